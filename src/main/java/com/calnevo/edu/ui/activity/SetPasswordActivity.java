/*
 * Lets the user set a login password, confirmed by an SMS code sent to the locally stored phone
 * number. getPhoneCode starts a 60-second countdown that disables the code button, then requests
 * the code. updatePassword checks both password fields and the 6-character code locally, sends the
 * MD5 hash of the password together with the code, and closes the screen on success. onDestroy
 * cancels any countdown that is still running.
 */
package com.calnevo.edu.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Md5Utils;
import com.calnevo.edu.utils.MyCountDownTimer;
import com.calnevo.edu.utils.StringUtils;
import com.calnevo.edu.utils.ToastUtil;

public class SetPasswordActivity extends BaseActivity {

    private EditText etPwd01,etPwd02,etPhoneCode;
    private TextView tvOk,tvBack,tvTitle,tvGetCode;
    private ImageView ivClearPwd,ivClearPwd2;
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle must already have been bound by initUI before this line; otherwise setText would
        // throw.
        tvTitle.setText("设置登录密码");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch tvGetCode once the activity is gone.
        // The timer is null if no code was requested.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: empty password, fewer
     * than 6 characters, empty confirmation, mismatch, then a code that is not exactly 6
     * characters. For example, "abc12" stops at the length check. There is no upper length check.
     */
    private void updatePassword() {
        String password01 = etPwd01.getText().toString();
        if (StringUtils.isEmpty(password01)) {
            ToastUtil.showToast(SetPasswordActivity.this, "请输入6到18位密码");
            return;
        }
        if (password01.length() < 6) {
            ToastUtil.showToast(SetPasswordActivity.this, "密码不能小于6位");
            return;
        }
        String password02 = etPwd02.getText().toString();
        if (StringUtils.isEmpty(password02)) {
            ToastUtil.showToast(SetPasswordActivity.this, "请再次输入密码");
            return;
        }
        if (!password01.equals(password02)) {
            ToastUtil.showToast(SetPasswordActivity.this, "两次输入密码不一致");
            return;
        }
        String phoneCode = etPhoneCode.getText().toString();
        if (phoneCode == null) {
            ToastUtil.showToast(SetPasswordActivity.this, "请输入验证");
            return;
        }
        if (phoneCode.length() != 6) {
            ToastUtil.showToast(SetPasswordActivity.this, "请输入6位验证码");
            return;
        }
        // The password is sent only as its MD5 hash. The code is sent exactly as typed.
        ApiService.apiService(application).setPassword(Md5Utils.md5(password01), phoneCode, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                // The toast uses the application context, so it still shows after finish closes
                // this screen.
                ToastUtil.showToast(application,"修改成功");
                finish();
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application,errMsg);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.set_password_activity;
    }

    @Override
    public void noDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvGetCode:
                getPhoneCode();
                break;
            case R.id.tvOk:
                updatePassword();
                break;
            case R.id.ivClearPwd:
                etPwd01.setText("");
                break;
            case R.id.ivClearPwd2:
                etPwd02.setText("");
                break;
        }
    }

    private void getPhoneCode() {
        // Each call creates a new 60,000 ms timer. The button is made unclickable below and is
        // only clickable again in onFinish.
        myCountDownTimer = new MyCountDownTimer(1000 * 60);
        myCountDownTimer.setCountDownTimerListener(new MyCountDownTimer.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, because integer division truncates. For example,
                // 59,500 ms left is shown as 59 seconds.
                tvGetCode.setText("(" + (millisUntilFinished / 1000)+"s)重新获取");
            }

            @Override
            public void onFinish() {
                tvGetCode.setClickable(true);//设置点击
                tvGetCode.setTextColor(getColor(R.color.subject_color));
                tvGetCode.setText("重新获取");
            }
        });
        // The button is greyed out and disabled before the timer and the request start. The
        // countdown runs whether or not the request succeeds.
        tvGetCode.setTextColor(getColor(R.color.get_code));
        tvGetCode.setClickable(false);
        myCountDownTimer.start();
        Log.i("TAG", "getPhoneCode: "+Locautils.getPhone());
        // The phone number comes from local storage, not from anything entered on this screen.
        ApiService.apiService(application).getPhoneCode(Locautils.getPhone(), new ApiListener<CommonResp>() {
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
        tvBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvGetCode = findViewById(R.id.tvGetCode);
        etPwd01 = findViewById(R.id.etPwd01);
        etPwd02 = findViewById(R.id.etPwd02);
        etPhoneCode = findViewById(R.id.etPhoneCode);
        tvOk = findViewById(R.id.tvOk);
        ivClearPwd = findViewById(R.id.ivClearPwd);
        ivClearPwd2 = findViewById(R.id.ivClearPwd2);
    }

    @Override
    public void setOnClickListener() {
        // Each button gets the activity as its listener. The switch in noDoubleClick has a case
        // for every one of these ids.
        tvBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivClearPwd.setOnClickListener(this);
        ivClearPwd2.setOnClickListener(this);
    }
}
