/*
 * Wallet screen that shows the user's cicada-coin balance and credit, reloading both from
 * getUserInfo every time the activity resumes. Taps are routed to the detail list, recharge, the
 * two explanatory web pages and MakeMoneyActivity. Every clickable view registers the activity as
 * its listener, and noDoubleClick dispatches on the view id.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.ui.web.WebViewActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 钱包：知了币，学分
 */
public class WalletActivity extends BaseActivity {

    private TextView tvBack, tvTitle, tvRight, tvRecharge, tvCicada, tvCredit;
    private Intent mIntent;
    /**
     * Formats to at most two decimals without trailing zeros: 12.5 stays "12.5", 3.456 becomes
     * "3.46" and 10.0 becomes "10".
     */
    private NumberFormat mNf = new DecimalFormat("#.##");
    /**
     * mMCredit holds the credit from the last successful user-info load. It is 0 until then, so
     * MakeMoneyActivity receives "0" if it is opened before the first response.
     */
    private double mMCredit, mCicada;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tvTitle and tvRight are assigned in initUI, so these lines depend on initUI having run
        // during super.onCreate.
        tvTitle.setText("钱包");
        tvRight.setText("明细");
        tvRight.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the balances whenever the user comes
        // back, for example from RechargeActivity.
        loadUserInfo();
    }

    private void loadUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {
                // The cicada balance that is displayed and saved locally comes from userFinancial,
                // while the credit comes from userInfo.
                Locautils.saveCica(userInfoResp.getData().getUserFinancial().getBalanceCicadas());
                UserInfoResp.DataBean data = userInfoResp.getData();
                UserInfoResp.DataBean.UserInfoBean userInfo = data.getUserInfo();
                mMCredit = userInfo.getCredit();
                mCicada = userInfo.getCicada();
                mNf = new DecimalFormat("#.##");
                tvCicada.setText(mNf.format(data.getUserFinancial().getBalanceCicadas()));
                tvCredit.setText(mNf.format(mMCredit));
            }

            @Override
            public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                // On failure the previous values stay on screen, and only the server's message is
                // shown as a toast.
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.wallet_activity;
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvRight:
                mIntent = new Intent(this, WalletRecordActivity2.class);
                startActivity(mIntent);
                break;
            case R.id.tvRecharge:
                mIntent = new Intent(this, RechargeActivity.class);
                startActivity(mIntent);

                break;
            case R.id.fl_wallet:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/cicada.html");
                mIntent.putExtra("webTitle", "知了币");
                startActivity(mIntent);
                break;
            case R.id.fl_cicada:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/credit.html");
                mIntent.putExtra("webTitle", "学分");
                startActivity(mIntent);
                break;
            case R.id.tvmakeMoney:
                mIntent = new Intent(this, MakeMoneyActivity.class);
                // Passes the credit as the formatted string rather than the double, so the
                // receiver gets the same text shown in tvCredit.
                mIntent.putExtra("Credit", mNf.format(mMCredit));
                startActivity(mIntent);
                break;
        }
    }


    @Override
    public void initUI() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        tvCicada = (TextView) findViewById(R.id.tvCicada);
        tvCredit = (TextView) findViewById(R.id.tvCredit);

    }


    @Override
    public void setOnClickListener() {
        // Each view registers the activity itself as its listener, and taps are handled in
        // noDoubleClick by view id. A new clickable view therefore needs both a registration here
        // and a case there.
        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        findViewById(R.id.fl_wallet).setOnClickListener(this);
        findViewById(R.id.fl_cicada).setOnClickListener(this);
        findViewById(R.id.tvmakeMoney).setOnClickListener(this);
    }
}
