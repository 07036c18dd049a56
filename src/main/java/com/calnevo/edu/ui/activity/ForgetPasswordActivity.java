/*
 * One screen serves both password reset and sign-up, chosen by the type extra: "forget" selects
 * reset, and any other value selects registration. The user enters a phone number, a password
 * twice and an SMS code. getPhoneCode checks the number, starts a 60 second countdown that
 * disables the code button, and requests the code. The apply button validates the inputs in a
 * fixed order and stops at the first failure with a toast. It then calls getForGetPwd or register,
 * and both finish the screen on success and toast the server message on failure.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.MyCountDownTimer;
import com.calnevo.edu.utils.StringUtils;
import com.calnevo.edu.utils.ToastUtil;

//忘记密码
//注册页面
public class ForgetPasswordActivity extends BaseActivity {
    private LinearLayout tvBack;
    private TextView tvTitle;
    //获取验证码按钮
    private TextView mTvGetCode;
    /**
     * Set only in getPhoneCode, so it stays null until the first code request, which is why
     * onDestroy checks it.
     */
    private MyCountDownTimer mCountDownTimer;
    //倒计时进行中
    private boolean mCounting;
    //申请按钮
    private TextView mTvApply;
    private EditText mEtCode;
    private EditText mEtCheckPwd;
    private EditText mEtPwd;
    private EditText mEtPhone;
    /**
     * Read from the type extra in onCreate. It is compared with "forget" both for the title and to
     * pick the request sent on apply.
     */
    private String mType;
    private String mPhone;
    private String mEtCodes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // The launching Intent must carry the type extra; without it mType is null and this equals
        // call throws NullPointerException.
        tvTitle.setText(mType.equals("forget") ? "忘记密码" : "注册");

    }

    @Override
    public int layoutId() {
        return R.layout.forget_password_activity;
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_left_actions:
                finish();
                break;

            case R.id.tvGetCode:
                getPhoneCode();
                break;

            case R.id.tv_apply:
                // Passwords are trimmed before checking, but the phone and code are taken exactly
                // as typed.
                String mEtPwds = mEtPwd.getText().toString().trim();
                String mCheckPwd = mEtCheckPwd.getText().toString().trim();
                mPhone = mEtPhone.getText().toString();
                mEtCodes = mEtCode.getText().toString();
                // Checks run in this order and stop at the first failure, so only one toast
                // appears. The length check accepts 6 to 18 characters inclusive. A matching
                // 5-character password and a matching 19-character one both reach it and get the
                // same message.
                if (TextUtils.isEmpty(mEtPwds)) {
                    ToastUtil.showToast(application,"密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mCheckPwd)) {
                    ToastUtil.showToast(application,"确认密码不能为空");
                    return;
                }

                if (!mEtPwds.equals(mCheckPwd)) {
                    ToastUtil.showToast(application,"两次输入密码不一致");
                    return;
                }
                if (mEtPwds.length() < 6 || mEtPwds.length() > 18) {
                    ToastUtil.showToast(application,"密码最低限制为6位");
                    return;
                }
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showToast(application,"手机号码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(mEtCodes)) {
                    ToastUtil.showToast(application,"验证码不能为空");
                    return;
                }
                // The phone format is not checked again here; only getPhoneCode requires a leading
                // 1 and exactly 11 characters.
                if (mType.equals("forget")) {
                    //忘记密码
                    getForGetPwd(mPhone, mEtPwds, mEtCodes);
                } else {
                    //注册
                    register(mPhone, mEtPwds, mEtCodes);
                }
                break;

            case R.id.ivClearPhone:
                mEtPhone.setText("");
                break;

            case R.id.ivClearPwd:
                mEtPwd.setText("");
                break;

            case R.id.ivClearPwd2:
                mEtCheckPwd.setText("");
                break;
        }
    }

    /**
     * Sends the three values through ApiService and closes the screen on success without a toast.
     * On failure it shows errMsg and keeps the form filled for another try.
     */
    private void register(String phone, String mEtPwds, String etCodes) {
        ApiService.apiService(application).register(phone,mEtPwds,etCodes,
                new ApiListener<CommonResp>() {
                    @Override
                    public void onSuccess(CommonResp commonResp) {
                        finish();
                    }

                    @Override
                    public void onFailure(CommonResp commonResp, String errMsg) {
                        ToastUtil.showToast(application,errMsg);
                    }
                });
    }

    /**
     * Same flow as register but for a password reset; it toasts 修改成功 before closing.
     */
    private void getForGetPwd(String phone, String mEtPwds, String etCodes) {
        ApiService.apiService(application).getForGetPwd(phone, mEtPwds, etCodes, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                ToastUtil.showToast(application,"修改成功");
                finish();
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application,errMsg);
            }
        });
    }

    /**
     * Rejects an empty number, then any number that does not start with 1 or is not exactly 11
     * characters long. An 11-character number beginning with 1 passes, while a 10-character one is
     * refused. The countdown starts and the button is disabled before the request is sent, so the
     * wait applies even if sending fails.
     */
    private void getPhoneCode() {
        mPhone = mEtPhone.getText().toString();
        if (StringUtils.isEmpty(mPhone)) {
            ToastUtil.showToast(application,"请输入手机号");
            return;
        }
        if (!mPhone.startsWith("1")||mPhone.length()!=11){
            ToastUtil.showToast(application,"请检查手机号输入是否正确");
            return;
        }
        // 60 * 1000 gives 60000 ms. onTick divides the remaining time by 1000 with integer
        // division, so 59500 ms left is shown as (59s)重新获取.
        mCountDownTimer = new MyCountDownTimer(60 * 1000);
        mCountDownTimer.setCountDownTimerListener(new MyCountDownTimer.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCode.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
            }



            @Override
            public void onFinish() {
                // When the countdown ends, the button becomes clickable again with its normal
                // colour and the text 重新获取.
                mCounting = false;
                mTvGetCode.setClickable(true);
                mTvGetCode.setTextColor(getResources().getColor(R.color.subject_color));
                mTvGetCode.setText("重新获取");
            }
        });
        // Disabled while the countdown runs. The phone field's text watcher also sets clickability
        // when that text changes outside a countdown.
        mTvGetCode.setTextColor(getResources().getColor(R.color.get_code));
        mTvGetCode.setClickable(false);
        mCounting = true;
        mCountDownTimer.start();


        //获取验证码
        ApiService.apiService(application).getPhoneCode(mPhone,new ApiListener<CommonResp>(){

            @Override
            public void onSuccess(CommonResp commonResp) {
                ToastUtil.showToast(application,"发送验证码成功");
            }


            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application,"发送验证码失败");
            }
        });
    }

    @Override
    public void initUI() {
        tvBack = (LinearLayout) this.findViewById(R.id.action_bar_left_actions);
        tvTitle = (TextView) this.findViewById(R.id.action_title);
        mTvGetCode = (TextView) this.findViewById(R.id.tvGetCode);
        mTvApply = (TextView) this.findViewById(R.id.tv_apply);
        mEtCode = (EditText) this.findViewById(R.id.etCode);
        mEtCheckPwd = (EditText) this.findViewById(R.id.etCheckPwd);
        mEtPwd = (EditText) this.findViewById(R.id.etPwd);
        mEtPhone = (EditText) this.findViewById(R.id.etPhone);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the code button for lengths 2 through 11 and greys it out otherwise, so
                // 1 or 12 characters disable it. Nothing changes while a countdown is running.
                if (mCounting) {
                    return;
                }
                if (s.length() > 1 && s.length() < 12) {
                    mTvGetCode.setClickable(true);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.subject_color));
                } else {
                    mTvGetCode.setClickable(false);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_999));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested. Otherwise the
        // timer's onFinish is called directly.
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
        }
    }

    @Override
    public void setOnClickListener() {
        // Back, apply, the code button and the three clear icons all route to noDoubleClick. The
        // clear icons empty the phone, password or confirmation field.
        tvBack.setOnClickListener(this);
        mTvApply.setOnClickListener(this);
        this.findViewById(R.id.tvGetCode).setOnClickListener(this);
        this.findViewById(R.id.ivClearPhone).setOnClickListener(this);
        this.findViewById(R.id.ivClearPwd).setOnClickListener(this);
        this.findViewById(R.id.ivClearPwd2).setOnClickListener(this);
    }
}
