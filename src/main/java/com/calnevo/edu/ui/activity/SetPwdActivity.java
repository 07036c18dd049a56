/*
 * Lets a user set a password or skip that step, then moves on to EditUserInfoActivity or
 * MainActivity depending on the boolean "info" extra. Confirm checks that both fields are filled
 * and equal, sends the MD5 hash through fillPwd, and navigates only if the request succeeds. Skip
 * navigates the same way without sending a request. Both paths finish this activity.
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
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Md5Utils;
import com.calnevo.edu.utils.ToastUtil;

public class SetPwdActivity extends BaseActivity {

    private TextView tvRight, mTvTitle, tvBack;
    private EditText mEtPwd01, mEtPwd02;
    private Intent mIntent;
    private String token;
    /**
     * When true, the screen moves on to EditUserInfoActivity. When false, it saves the is-info
     * flag and opens MainActivity.
     */
    private boolean info;

    @Override
    public int layoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void noDoubleClick(View view) {
        switch (view.getId()){
            case R.id.tvOk:
                String stringPwd01 = mEtPwd01.getText().toString();
                String stringPwd02 = mEtPwd02.getText().toString();
                // Only emptiness and equality are checked, so any non-empty matching pair is sent.
                if (TextUtils.isEmpty(stringPwd01)){
                    ToastUtil.showToast(application, "密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(stringPwd02)){
                    ToastUtil.showToast(application, "确认密码不能为空");
                    return;
                }
                if (!stringPwd01.equals(stringPwd02)){
                    ToastUtil.showToast(application, "两次密码不一致,请检查");
                    return;
                }
                ApiService.apiService(application).fillPwd(Md5Utils.md5(stringPwd01), new ApiListener<CommonResp>() {
                    @Override
                    public void onSuccess(CommonResp commonResp) {
                        // Uses the same routing as the skip button, but only after the server
                        // accepts the password. On failure the user stays here and sees the error
                        // message.
                        if (info) {
                            mIntent = new Intent(SetPwdActivity.this, EditUserInfoActivity.class);
                            startActivity(mIntent);
                        } else {
                            // The flag is saved before MainActivity is started.
                            Locautils.saveIsInfo(true);
                            mIntent = new Intent(SetPwdActivity.this, MainActivity.class);
                            startActivity(mIntent);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(CommonResp commonResp, String errMsg) {
                        ToastUtil.showToast(application, errMsg);
                    }
                });
                break;
            case R.id.tvRight:
                if (info){
                    mIntent = new Intent(SetPwdActivity.this, EditUserInfoActivity.class);
                    startActivity(mIntent);
                }else {
                    Locautils.saveIsInfo(true);
                    mIntent = new Intent(SetPwdActivity.this, MainActivity.class);
                    startActivity(mIntent);
                }
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initUI() {
        mEtPwd01 = findViewById(R.id.etPwd01);
        mEtPwd02 = findViewById(R.id.etPwd02);
        mTvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tvRight);
        tvBack = findViewById(R.id.iv_back);
        // The right-hand title view is made visible and used as the skip action.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("跳过");
        mTvTitle.setText("设置密码");
        token = getIntent().getStringExtra("token");
        // Defaults to true when the extra is absent, so skipping or saving then leads to
        // EditUserInfoActivity.
        info = getIntent().getBooleanExtra("info",true);
    }

    @Override
    public void setOnClickListener() {
        tvRight.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        findViewById(R.id.tvOk).setOnClickListener(this);
    }
}
