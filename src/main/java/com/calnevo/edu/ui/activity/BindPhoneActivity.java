/*
 * Binds a phone number to the account with an SMS code, then routes the user onward. tvGetCode
 * validates the number and calls getCode, which starts a 60-second countdown on the button and
 * requests the code. tvOk validates the number and the code, then calls bindPhone. bindPhone saves
 * the user id and the returned token and opens the set-password screen, the profile-completion screen or
 * MainActivity, depending on the response flags. The MainActivity path also calls getUserInfo,
 * which stores the profile locally and refreshes the application's auth info.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.BindPhoneBean;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.MyCountDownTimer;
import com.calnevo.edu.utils.ToastUtil;

public class BindPhoneActivity extends BaseActivity {
    private EditText mEtPhone, mEtCode;
    private TextView mTvGetCode;
    /**
     * Holds the last phone number read from the input; it is set again on every get-code or OK
     * tap.
     */
    private String mPhone;

    @Override
    public int layoutId() {
        return R.layout.bind_phone_activity;
    }

    @Override
    public void initUI() {
        mEtCode = (EditText) findViewById(R.id.etPhoneCode);
        // The phone input is the view with id etPwd01; ivClearPwd1 clears this field.
        mEtPhone = (EditText) findViewById(R.id.etPwd01);
        mTvGetCode = (TextView) findViewById(R.id.tvGetCode);
        TextView textView = (TextView) findViewById(R.id.tvCenterTitle);
        textView.setText("绑定手机号");
    }

    @Override
    public void setOnClickListener() {
        findViewById(R.id.ivClearPwd1).setOnClickListener(this);
        findViewById(R.id.tvGetCode).setOnClickListener(this);
        findViewById(R.id.tvOk).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ivClearPwd1:
                mEtPhone.setText("");
                break;
            case R.id.tvGetCode:
                //获取手机号
                mPhone = mEtPhone.getText().toString();
                // Only emptiness, the leading "1" and a length of exactly 11 characters are
                // checked, with no trimming. An 11-character entry starting with 1 passes; 10
                // characters or a leading 2 fails.
                if (TextUtils.isEmpty(mPhone) || !mPhone.startsWith("1") || mPhone.length() != 11) {
                    ToastUtil.showToast(application, "请输入正确的手机号");
                    return;
                }
                //获取验证码
                getCode(mPhone);
                break;
            case R.id.tvOk:
                //获取手机号
                mPhone = mEtPhone.getText().toString();
                //获取验证码
                String code = mEtCode.getText().toString();
                // The same phone check runs again because the field may have changed since the
                // code was requested; the code only has to be non-empty.
                if (TextUtils.isEmpty(mPhone) || !mPhone.startsWith("1") || mPhone.length() != 11) {
                    ToastUtil.showToast(application, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(application, "请输入验证码");
                    return;
                }
                //绑定手机号
                bindPhone(mPhone, code);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String mPhone, String code) {
        ApiService.apiService(application).bindPhone(mPhone, code, new ApiListener<BindPhoneBean>() {
            @Override
            public void onSuccess(BindPhoneBean loginBean) {
                // With null data nothing happens: no navigation, no finish and no message.
                BindPhoneBean.DataBean data = loginBean.data;
                if (data != null) {
                    Locautils.saveID("" + data.userInfo.id);
                    Locautils.saveToken(loginBean.data.token);
                    // The branches are checked in order, so a missing password wins over
                    // incomplete info. The infoIsNotFull flag is forwarded as the "info" extra so
                    // that SetPwdActivity receives it too.
                    if (data.passwordIsNull) {
                        //跳转设置密码
                        Intent intent = new Intent(application, SetPwdActivity.class);
                        intent.putExtra("info", data.infoIsNotFull);
                        startActivity(intent);
                    } else {
                        if (data.infoIsNotFull) {
                            // Marks the profile as incomplete and stores the user id before
                            // opening EditUserInfoActivity.
                            Locautils.saveIsInfo(false);
                            Locautils.saveID("" + data.userInfo.id);
                            //跳转完善信息
                            Intent intent = new Intent(application, EditUserInfoActivity.class);
                            startActivity(intent);
                        } else {
                            // Starts an asynchronous profile fetch; the lines after it run right
                            // away with the data from the bind response.
                            getUserInfo();
                            Locautils.saveIsInfo(true);
                            application.setAuthInfo(data.userInfo.phone, data.userInfo.nickname, data.userInfo.pic, data.userInfo.gender, data.token);
                            //跳转页面
                            Intent intent = new Intent(application, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Runs for all three branches, so this screen is closed whenever data is
                    // present.
                    finish();
                }
            }

            @Override
            public void onFailure(BindPhoneBean commonResp, String errorMsg) {
                ToastUtil.showToast(application, errorMsg);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {
                UserInfoResp.DataBean data = userInfoResp.getData();
                if (data != null) {
                    //保存本地
                    Locautils.saveID("" + data.getUserInfo().getId());
                    // Stores the cicada balance from the financial part of the response alongside
                    // the user fields.
                    Locautils.saveCica(data.getUserFinancial().getBalanceCicadas());
                    Locautils.saveImId(userInfoResp.getData().getUserInfo().getImId());
                    Locautils.saveUserSig(userInfoResp.getData().getUserInfo().getUserSig());
                    Locautils.savePic(userInfoResp.getData().getUserInfo().getPic());
                    Locautils.savePhone(userInfoResp.getData().getUserInfo().getPhone());
                    Locautils.saveName(userInfoResp.getData().getUserInfo().getNickname());
                    Locautils.saveBrithday(userInfoResp.getData().getUserInfo().getBirthday());
                    Locautils.saveShareUrl(userInfoResp.getData().getUserInfo().getQrCodeUrl());
                    // Uses the token saved by bindPhone, read back through Locautils.getToken.
                    application.setAuthInfo(userInfoResp.getData().getUserInfo().getPhone(),
                            userInfoResp.getData().getUserInfo().getNickname(),
                            userInfoResp.getData().getUserInfo().getPic(),
                            userInfoResp.getData().getUserInfo().getGender(),
                            Locautils.getToken());
                    //跳转页面
                    Intent intent = new Intent(application, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(UserInfoResp userInfoResp, String errorMsg) {
                // Shows the server error; the token saved by bindPhone stays stored.
                ToastUtil.showToast(application, errorMsg);
            }
        });
    }

    /**
     * The button is disabled and the countdown started before the SMS request is sent, so a failed
     * request still leaves the button locked until the timer finishes.
     */
    private void getCode(String mPhone) {
        //获取验证码
        //验证码CountDownTimer
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000);
        //启动验证码的倒计时

        myCountDownTimer.setCountDownTimerListener(new MyCountDownTimer.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 45,300 ms remaining displays "(45s)重新获取".
                mTvGetCode.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its color once the 60 seconds are over; this
                // is the only place the button is unlocked.
                mTvGetCode.setClickable(true);
                mTvGetCode.setTextColor(getResources().getColor(R.color.subject_color));
                mTvGetCode.setText("重新获取");
            }
        });
        mTvGetCode.setTextColor(getResources().getColor(R.color.get_code));
        mTvGetCode.setClickable(false);
        myCountDownTimer.start();
        ApiService.apiService(application).getPhoneCode(mPhone, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                ToastUtil.showToast(application, "发送验证码成功");
            }

            @Override
            public void onFailure(CommonResp commonResp, String errorMsg) {
                ToastUtil.showToast(application, "发送验证码失败");
            }
        });
    }

}
