/*
 * Shows the user's daily sign-in state and lets them sign in for the day. Each time the screen
 * resumes, or a RecodeEvent arrives, loadSignRecord fetches the record. It writes the streak count
 * as three digits, the button label, the credit balance and the signed days of the week into the
 * views bound by initUI. A tap on the sign-in view sends a sign request only when the last loaded
 * record says today is not yet signed; on success it shows a dialog and reloads. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.calnevo.edu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.SignRecordResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.dialog.SignSuccessDialog;
import com.calnevo.edu.event.RecodeEvent;
import com.calnevo.edu.utils.ShareUtils;
import com.calnevo.edu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends BaseActivity {

    private TextView tvBack;
    private TextView tvSignIn;
    private TextView tvSignDay01, tvSignDay02, tvSignDay03;
    private TextView tvCreditCount, tvCount;
    private TextView tvAdd01, tvAdd02, tvAdd03, tvAdd04, tvAdd05, tvAdd06, tvAdd07;
    private TextView tvWeek01, tvWeek02, tvWeek03, tvWeek04, tvWeek05, tvWeek06, tvWeek07;

    /**
     * Both fields hold the values from the latest successful loadSignRecord; mTodayIsSign decides
     * in noDoubleClick whether a tap sends a sign request or only shows a toast.
     */
    private int mSignDay;
    private boolean mTodayIsSign;

    /**
     * Created once in onCreate and reused for every successful sign.
     */
    private SignSuccessDialog signSuccessDialog;

    /**
     * The visibility the layout gives the add labels, restored for days without a record.
     */
    private int mAddHiddenVisibility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration must pair with the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);

        signSuccessDialog = new SignSuccessDialog(this);
        mAddHiddenVisibility = tvAdd01.getVisibility();
        // The week views are used here, so initUI must have bound them by the time super.onCreate
        // returns; all seven start unselected and loadSignRecord sets each one on every load.
        tvWeek01.setSelected(false);
        tvWeek02.setSelected(false);
        tvWeek03.setSelected(false);
        tvWeek04.setSelected(false);
        tvWeek05.setSelected(false);
        tvWeek06.setSelected(false);
        tvWeek07.setSelected(false);

    }

    /**
     * Any posted RecodeEvent triggers a reload on the main thread, so the views can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(RecodeEvent event) {
        loadSignRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after the user returns from another
        // screen.
        loadSignRecord();
    }

    private void loadSignRecord() {
        ApiService.apiService(application).getSignRecord(new ApiListener<SignRecordResp>() {
            @Override
            public void onSuccess(SignRecordResp signRecordResp) {
                SignRecordResp.DataBean data = signRecordResp.getData();
                mSignDay = data.getSignDay();
                mTodayIsSign = data.isTodayIsSign();

                // Splits mSignDay into three digit views, zero-padded on the left: 7 gives 0,0,7;
                // 42 gives 0,4,2; 123 gives 1,2,3. The ranges don't overlap, so exactly one branch
                // runs, and for 1000 or more only the first three digits show.
                if (mSignDay < 10) {
                    tvSignDay01.setText("0");
                    tvSignDay02.setText("0");
                    tvSignDay03.setText("" + mSignDay);
                }

                if (mSignDay >= 10 && mSignDay < 100) {
                    tvSignDay01.setText("0");
                    tvSignDay02.setText(("" + mSignDay).substring(0, 1));
                    tvSignDay03.setText(("" + mSignDay).substring(1, 2));
                }

                if (mSignDay >= 100) {
                    tvSignDay01.setText(("" + mSignDay).substring(0, 1));
                    tvSignDay02.setText(("" + mSignDay).substring(1, 2));
                    tvSignDay03.setText(("" + mSignDay).substring(2, 3));
                }

                // The label reads "signed in" when today is already signed, otherwise the plain
                // "sign in" label.
                if (mTodayIsSign) {
                    tvSignIn.setText("已签到");
                } else {
                    tvSignIn.setText("签到");
                }

                tvCreditCount.setText("当前学分余额: " + data.getCreditCount());
                tvCount.setText(data.getCreditCount() + "");
                List<SignRecordResp.DataBean.SignRecordListBean> signRecordList = data.getSignRecordList();
                // Indexes the records by day of week; a later record with the same day replaces an
                // earlier one.
                Map<Integer, SignRecordResp.DataBean.SignRecordListBean> signMap = new HashMap<>();
                for (SignRecordResp.DataBean.SignRecordListBean sign : signRecordList) {
                    signMap.put(sign.getDayofweek(), sign);
                }

                // Days 0 to 6 map in order to tvAdd01..tvAdd07 and tvWeek01..tvWeek07. A day with
                // a record shows its add label and selects its week view. All are cleared first, so
                // days without a record keep nothing from an earlier load.
                for (TextView add : new TextView[]{tvAdd01, tvAdd02, tvAdd03, tvAdd04, tvAdd05, tvAdd06, tvAdd07}) {
                    add.setVisibility(mAddHiddenVisibility);
                }
                for (TextView week : new TextView[]{tvWeek01, tvWeek02, tvWeek03, tvWeek04, tvWeek05, tvWeek06, tvWeek07}) {
                    week.setSelected(false);
                }
                if (signMap.get(0) != null) {
                    tvAdd01.setVisibility(View.VISIBLE);
                    tvWeek01.setSelected(true);
                }
                if (signMap.get(1) != null) {
                    tvAdd02.setVisibility(View.VISIBLE);
                    tvWeek02.setSelected(true);
                }
                if (signMap.get(2) != null) {
                    tvAdd03.setVisibility(View.VISIBLE);
                    tvWeek03.setSelected(true);
                }
                if (signMap.get(3) != null) {
                    tvAdd04.setVisibility(View.VISIBLE);
                    tvWeek04.setSelected(true);
                }
                if (signMap.get(4) != null) {
                    tvAdd05.setVisibility(View.VISIBLE);
                    tvWeek05.setSelected(true);
                }
                if (signMap.get(5) != null) {
                    tvAdd06.setVisibility(View.VISIBLE);
                    tvWeek06.setSelected(true);
                }
                if (signMap.get(6) != null) {
                    tvAdd07.setVisibility(View.VISIBLE);
                    tvWeek07.setSelected(true);
                }
            }

            @Override
            public void onFailure(SignRecordResp signRecordResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.sign_in_activity;
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvSignIn:
                // Uses the flag from the last load, so a repeat sign is refused locally with a
                // toast instead of a request.
                if (mTodayIsSign) {
                    ToastUtil.showToast(this, "今日已签到");
                } else {
                    ApiService.apiService(application).sign(new ApiListener<CommonResp>() {
                        @Override
                        public void onSuccess(CommonResp commonResp) {
                            signSuccessDialog.show();
                            // The dialog's own share button is wired each time the dialog is
                            // shown, and sharing from it also closes the dialog.
                            signSuccessDialog.findViewById(R.id.tvShare).setOnClickListener(view -> {
                                new ShareUtils(SignInActivity.this);
                                signSuccessDialog.dismiss();
                            });
                            // Reloading after a successful sign updates mTodayIsSign and the
                            // counters, so the next tap is refused locally.
                            loadSignRecord();
                        }

                        @Override
                        public void onFailure(CommonResp commonResp, String errMsg) {
                            ToastUtil.showToast(application, errMsg);
                        }
                    });
                }

                break;
            // This is the share view in the activity layout; the dialog's share button is wired
            // separately in the sign success callback.
            case R.id.tvShare:
                new ShareUtils(SignInActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void initUI() {
        // The ibBack view is held as a TextView, so the layout must declare it as a TextView or a
        // subclass, or this assignment throws a ClassCastException.
        tvBack = findViewById(R.id.ibBack);
        tvSignIn = findViewById(R.id.tvSignIn);
        tvSignDay01 = findViewById(R.id.tvSignDay01);
        tvSignDay02 = findViewById(R.id.tvSignDay02);
        tvSignDay03 = findViewById(R.id.tvSignDay03);
        tvCreditCount = findViewById(R.id.tvCreditCount);
        tvCount = findViewById(R.id.tvCount);

        tvAdd01 = findViewById(R.id.tvAdd01);
        tvAdd02 = findViewById(R.id.tvAdd02);
        tvAdd03 = findViewById(R.id.tvAdd03);
        tvAdd04 = findViewById(R.id.tvAdd04);
        tvAdd05 = findViewById(R.id.tvAdd05);
        tvAdd06 = findViewById(R.id.tvAdd06);
        tvAdd07 = findViewById(R.id.tvAdd07);

        tvWeek01 = findViewById(R.id.tvWeek01);
        tvWeek02 = findViewById(R.id.tvWeek02);
        tvWeek03 = findViewById(R.id.tvWeek03);
        tvWeek04 = findViewById(R.id.tvWeek04);
        tvWeek05 = findViewById(R.id.tvWeek05);
        tvWeek06 = findViewById(R.id.tvWeek06);
        tvWeek07 = findViewById(R.id.tvWeek07);
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        // tvShare is looked up without a field, so it must exist in this layout, or this call
        // throws a NullPointerException.
        findViewById(R.id.tvShare).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
