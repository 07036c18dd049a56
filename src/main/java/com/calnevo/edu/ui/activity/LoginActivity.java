/*
 * Runs the login screen: a two-page pager switches between phone-code login and password login,
 * with a privacy dialog shown on every launch. Both login paths check the phone, the code or
 * password and the agreement checkbox before calling ApiService. The shared success handler stores
 * the user id and token through Locautils. It then routes to SetPwdActivity, EditUserInfoActivity
 * or, through getUserInfo, to MainActivity. Clicks from both pages and the dialog go to one
 * noDoubleClick switch. WeChat login only sends an auth request here; the reply is handled
 * elsewhere.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.LoginResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.ui.web.WebViewActivity;
import com.calnevo.edu.utils.CusViewPager;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Md5Utils;
import com.calnevo.edu.utils.MyCountDownTimer;
import com.calnevo.edu.utils.PressHandle;
import com.calnevo.edu.utils.SharedPreferencesUtils;
import com.calnevo.edu.utils.StringUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.DialogUtils;
import com.calnevo.edu.view.MyViewPager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {

    /**
     * Only declared here; never assigned or read in this class.
     */
    private ImageView ivLogin;
    /**
     * Adapter wrapper around vp. Page order follows addView calls: index 0 is the code page and
     * index 1 is the password page.
     */
    private CusViewPager cusViewPager;
    /**
     * Reused by every navigation handler and overwritten on each use, so it holds only the last
     * Intent started.
     */
    private Intent mIntent;
    private CheckBox cbByCode, cbByPwd;
    private TextView tvGetCode;
    private EditText etPhoneByCode, etCode, etPhoneByPwd, etPwd;
    private PressHandle pressHandle = new PressHandle(this);
    /**
     * MMKV key whose stored boolean is read into showed in onCreate.
     */
    public static final String KEY = "key";
    /**
     * Assigned only in initUI.
     */
    private MyViewPager vp;
    private boolean showed = false;
    /**
     * Kept as a field so the dialog's own button lambdas can check isShowing and dismiss it.
     */
    private DialogUtils mCancleDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the key was never written. Only setShowed writes true.
        showed = MMKV.defaultMMKV().decodeBool(KEY, false);
        // Relies on vp having already been assigned by initUI, the only place it is set. Otherwise
        // this and the next line would act on null.
        cusViewPager = new CusViewPager(vp);
        // Turns off swiping so pages change only through the llPasswordLogin and llCodeLogin
        // handlers.
        vp.setScrollble(false);
        LayoutInflater lf = LayoutInflater.from(this);
        // Inflated with a null parent because the pager adapter, not a container, attaches these
        // page views.
        View viewCode = lf.inflate(R.layout.code_login_view, null);
        View viewPwd = lf.inflate(R.layout.password_login_view, null);
        cusViewPager.addView(viewCode);
        cusViewPager.addView(viewPwd);
        // Must follow both addView calls so the pager shows the two pages just added.
        cusViewPager.notifyDataSetChanged();
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        //透明隐藏
        hideBottomUIMenu();
        // Must run before or alongside setUI because both only wire the inflated page views. Every
        // listener is this activity, so all clicks land in noDoubleClick.
        setOnClick(viewCode, viewPwd);
        setUI(viewCode, viewPwd);
        // Shown on every onCreate with no check of showed or the stored agreement flag.
        showInfoDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Persists the flag read back in onCreate on the next launch.
     */
    private void setShowed() {
        MMKV.defaultMMKV().encode(KEY, true);
    }

    private void showInfoDialog() {
        // Non-cancelable, so back or outside taps cannot close it. Only the two bound buttons
        // dismiss it.
        mCancleDialog = new DialogUtils.Builder(this)
                .view(R.layout.dialog_privacy_info)
                .gravity(Gravity.CENTER)
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .addViewOnclick(R.id.tv_check, v -> {
                    // Starts the SDKs that wait for consent, then records the consent under
                    // SP_USER_AGREEMENT.
                    Application.getIntance().initSDKAfterUserAgree();
                    SharedPreferencesUtils.getInstance(application).putBoolean("SP_USER_AGREEMENT", true);
                    // Guards against calling dismiss on a dialog that is no longer showing.
                    if (mCancleDialog.isShowing()) {
                        mCancleDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_cancle, v -> {
                    // This branch records that consent was declined and starts no SDKs.
                    if (mCancleDialog.isShowing()) {
                        mCancleDialog.dismiss();
                    }
                    SharedPreferencesUtils.getInstance(application).putBoolean("SP_USER_AGREEMENT", false);
                }).build();
        mCancleDialog.show();

        // findViewById works here only after show(), once the dialog's layout has been inflated.
        View tvAd1 = mCancleDialog.findViewById(R.id.tv_agreement1);

        tvAd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                // Uses the same URL and title as the tv_user_agreement case in noDoubleClick, but
                // can open while the dialog is still up.
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/server.html");
                mIntent.putExtra("webTitle", "用户协议");
                startActivity(mIntent);
            }
        });
        View tvAd2 = mCancleDialog.findViewById(R.id.tv_agreement2);
        tvAd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                // Mirrors the tv_privace case in noDoubleClick.
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/privacy.html");
                mIntent.putExtra("webTitle", "隐私政策");
                startActivity(mIntent);
            }
        });
    }

    /**
     * Changes system bar visibility based on the API level. API 11 and below fall through both
     * branches and change nothing.
     */
    private void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From API 19, hides the navigation and status bars in sticky immersive mode. A swipe
            // shows them briefly, and they hide again without a listener.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Caches the inputs of each page. The code page supplies phone, code, checkbox and get-code
     * button; the password page supplies phone, password and checkbox.
     */
    private void setUI(View view1, View view2) {
        etPhoneByCode = view1.findViewById(R.id.etPhoneByCode);
        etCode = view1.findViewById(R.id.etCode);
        etPhoneByPwd = view2.findViewById(R.id.etPhoneByPwd);
        etPwd = view2.findViewById(R.id.etPwd);
        cbByCode = view1.findViewById(R.id.cbByCode);
        cbByPwd = view2.findViewById(R.id.cbByPwd);
        tvGetCode = view1.findViewById(R.id.tvGetCode);
        // Registered here rather than in setOnClick; it still dispatches to the tvGetCode case.
        tvGetCode.setOnClickListener(this);
    }

    /**
     * Several ids (ivWechat, ivQQ, ivWeibo) exist on both pages. Both copies are wired, so one
     * switch case serves both.
     */
    private void setOnClick(View view1, View view2) {
        view1.findViewById(R.id.llPasswordLogin).setOnClickListener(this);
        view1.findViewById(R.id.ivWechat).setOnClickListener(this);
        view2.findViewById(R.id.tv_intimacy).setOnClickListener(this);
        view2.findViewById(R.id.ivWechat).setOnClickListener(this);
        view2.findViewById(R.id.tv_user).setOnClickListener(this);
        view2.findViewById(R.id.llCodeLogin).setOnClickListener(this);
        view1.findViewById(R.id.ivCodeLogin).setOnClickListener(this);
        view2.findViewById(R.id.ivPwdLogin).setOnClickListener(this);
        view2.findViewById(R.id.tvForget).setOnClickListener(this);
        view2.findViewById(R.id.tvRegister).setOnClickListener(this);
        view1.findViewById(R.id.ivClear).setOnClickListener(this);
        view2.findViewById(R.id.ivClearPwd).setOnClickListener(this);
        view2.findViewById(R.id.ivClearByPwd).setOnClickListener(this);
        view1.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        view1.findViewById(R.id.tv_privace).setOnClickListener(this);
        view1.findViewById(R.id.ivQQ).setOnClickListener(this);
        view1.findViewById(R.id.ivWeibo).setOnClickListener(this);
        view2.findViewById(R.id.ivQQ).setOnClickListener(this);
        view2.findViewById(R.id.ivWeibo).setOnClickListener(this);
    }

    @Override
    public int layoutId() {
        return R.layout.login_activity;
    }

    /**
     * Left empty because onCreate wires listeners on the inflated pages through setOnClick and
     * setUI.
     */
    @Override
    public void setOnClickListener() {

    }

    @Override
    public void initUI() {
        vp = findViewById(R.id.vp);
    }

    @Override
    public void noDoubleClick(View v) {
        // Dispatches by view id. Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.llPasswordLogin:
                // The false argument jumps without a scroll animation.
                vp.setCurrentItem(1, false);
                break;
            case R.id.llCodeLogin:
                vp.setCurrentItem(0, false);
                break;
            case R.id.ivCodeLogin:
                codeLogin();
                break;
            case R.id.ivPwdLogin:
                passwordLogin();
                break;
            case R.id.ivClear:
                etPhoneByCode.setText("");
                break;
            case R.id.ivClearByPwd:
                etPhoneByPwd.setText("");
                break;
            case R.id.ivClearPwd:
                etPwd.setText("");
                break;
            // Two id pairs share each case: the code-page and password-page links both open the
            // same agreement or privacy page.
            case R.id.tv_user_agreement://用户协议
            case R.id.tv_user:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/server.html");
                mIntent.putExtra("webTitle", "用户协议");
                startActivity(mIntent);
                break;
            case R.id.tv_privace://隐私政策
            case R.id.tv_intimacy:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/privacy.html");
                mIntent.putExtra("webTitle", "隐私政策");
                startActivity(mIntent);
                break;
            case R.id.tvForget:
                // ForgetPasswordActivity serves both reset and registration; the type extra tells
                // it which, "forget" or "register".
                mIntent = new Intent(this, ForgetPasswordActivity.class);
                mIntent.putExtra("type", "forget");
                startActivity(mIntent);
                break;
            case R.id.tvRegister:
                mIntent = new Intent(this, ForgetPasswordActivity.class);
                mIntent.putExtra("type", "register");
                startActivity(mIntent);
                break;
            case R.id.ivQQ:
                ToastUtil.showToast(application, "功能尚在开发中");
                break;
            case R.id.ivWechat:
                initWxChat();
                break;
            case R.id.ivWeibo:
                ToastUtil.showToast(application, "功能尚在开发中");
                break;
            case R.id.tvGetCode:  //获取手机验证码
                getPhoneCode();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when handlePress returns false, meaning pressHandle
        // did not consume the press.
        if (!pressHandle.handlePress(KeyEvent.KEYCODE_BACK)) {
            super.onBackPressed();
        }
    }

    private void initWxChat() {
        // Stops with a toast when the WeChat client is missing, so no request is sent.
        if (!Application.mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(application, "您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. The SDK returns state in its auth response, so the receiver
        // can match the reply to this request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        Application.mWxApi.sendReq(req);
    }

    /**
     * Sends a verification code to the code-page phone number and starts a 60-second lockout on
     * the button.
     */
    private void getPhoneCode() {
        String etPhone = "";
        etPhone = etPhoneByCode.getText().toString();  //手机号输入框
        if (StringUtils.isEmpty(etPhone)) {
            ToastUtil.showToast(application, "请输入手机号");
            return;
        }
        // Only the length is checked, not the digits. For example "1381234567" has 10 characters
        // and is rejected.
        if (etPhone.length() != 11) {
            ToastUtil.showToast(application, "请输入正确的手机号码");
            return;
        }

        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000);
        myCountDownTimer.setCountDownTimerListener(new MyCountDownTimer.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. With 42,500 ms left, the label reads "(42s)重新获取".
                String time = "(" + millisUntilFinished / 1000 + "s)重新获取";
                tvGetCode.setText(time);
            }

            @Override
            public void onFinish() {
                // Re-enables the button that was made unclickable before start().
                tvGetCode.setClickable(true);
                tvGetCode.setTextColor(getResources().getColor(R.color.subject_color));
                tvGetCode.setText("重新获取");
            }
        });
        tvGetCode.setTextColor(getResources().getColor(R.color.get_code));
        // Disabled before the request is sent, so repeated taps during the countdown cannot send
        // more codes. The countdown runs whether or not the request succeeds.
        tvGetCode.setClickable(false);
        myCountDownTimer.start();
        ApiService.apiService(application).getPhoneCode(etPhone, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp entity) {
                ToastUtil.showToast(application, "发送验证码成功");
            }

            @Override
            public void onFailure(CommonResp entity, String msg) {
                // Failure only shows a toast. The button stays locked until the timer finishes.
                ToastUtil.showToast(application, "发送验证码失败");
            }
        });
    }

    /**
     * 验证码登录
     */
    private void codeLogin() {
        // Runs the checks in order (phone empty, phone length, code empty, agreement box) and
        // stops at the first failure with a toast.
        String phone = "", code = "";
        phone = etPhoneByCode.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(application, "请输入手机号");
            return;
        }
        if (phone.length() != 11) {
            ToastUtil.showToast(application, "请输入正确的手机号码");
            return;
        }
        code = etCode.getText().toString();
        if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(application, "请输入验证码");
            return;
        }
        // The agreement checkbox is checked last, so input errors are reported before a missing
        // consent.
        if (!cbByCode.isChecked()) {
            ToastUtil.showToast(application, "请同意用户协议和隐私政策");
            return;
        }
        // The registration id from Locautils is sent with the phone and code.
        ApiService.apiService(application).loginByPhone(phone, code, Locautils.getRegisterId(), new ApiListener<LoginResp>() {
            @Override
            public void onSuccess(LoginResp entity) {
                LoginResp.DataBean dataBean = entity.getData();
                // A null data block ends the callback with no navigation and no message.
                if (dataBean != null) {
                    LoginResp.DataBean.UserInfoBean userInfoBean = dataBean.getUserInfo();
                    // Id and token are saved before any branch, so all three destinations can read
                    // them from Locautils.
                    Locautils.saveID(userInfoBean.getId() + "");
                    Locautils.saveToken(entity.getData().getToken());
                    // A missing password takes priority. SetPwdActivity gets the token and the
                    // incomplete-info flag so it can continue to profile setup. This activity is
                    // not finished on this path.
                    if (dataBean.isPasswordIsNull()) {
                        Intent mIntent = new Intent(application, SetPwdActivity.class);
                        mIntent.putExtra("token", entity.getData().getToken());
                        mIntent.putExtra("info", dataBean.isInfoIsNotFull());
                        startActivity(mIntent);
                    } else if (dataBean.isInfoIsNotFull()) {
                        Locautils.saveIsInfo(false);
                        Intent mIntent = new Intent(application, EditUserInfoActivity.class);
                        startActivity(mIntent);
                    } else {
                        Locautils.saveIsInfo(true);
                        // Starts an async profile fetch whose success also opens MainActivity and
                        // finishes this activity. Meanwhile the lines below set auth info from the
                        // login response and navigate at once.
                        getUserInfo();
                        application.setAuthInfo(userInfoBean.getPhone(), userInfoBean.getNickname(), userInfoBean.getPic(), userInfoBean.getGender(), dataBean.getToken());
                        Intent mIntent = new Intent(application, MainActivity.class);
                        startActivity(mIntent);
                        LoginActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(LoginResp entity, String msg) {
                // Shows the server's message as-is.
                ToastUtil.showToast(application, msg);
            }
        });

    }

    /**
     * 密码登录
     */
    private void passwordLogin() {
        // Same check order as codeLogin, with the password in place of the code.
        String phone = "", password = "";
        phone = etPhoneByPwd.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(application, "请输入手机号");
            return;
        }
        if (phone.length() != 11) {
            ToastUtil.showToast(application, "请输入正确的手机号码");
            return;
        }
        password = etPwd.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtil.showToast(application, "请输入密码");
            return;
        }
        if (!cbByPwd.isChecked()) {
            ToastUtil.showToast(application, "请同意用户协议和隐私政策");
            return;
        }
        // The password is sent as an MD5 hash from Md5Utils, never as typed.
        ApiService.apiService(application).loginByPassword(phone, Md5Utils.md5(password), Locautils.getRegisterId(), new ApiListener<LoginResp>() {
            @Override
            public void onSuccess(LoginResp entity) {
                LoginResp.DataBean dataBean = entity.getData();
                if (dataBean != null) {
                    LoginResp.DataBean.UserInfoBean userInfoBean = dataBean.getUserInfo();
                    Locautils.saveID(entity.getData().getUserInfo().getId() + "");
                    Locautils.saveToken(entity.getData().getToken());
                    // Unlike the code-login path, no token extra is passed here; only the info
                    // flag.
                    if (dataBean.isPasswordIsNull()) {
                        Intent mIntent = new Intent(application, SetPwdActivity.class);
                        mIntent.putExtra("info", dataBean.isInfoIsNotFull());
                        startActivity(mIntent);
                    } else if (dataBean.isInfoIsNotFull()) {
                        Locautils.saveIsInfo(false);
                        // Repeats the id save from above. The stored value is the same.
                        Locautils.saveID(entity.getData().getUserInfo().getId() + "");
                        Intent mIntent = new Intent(application, EditUserInfoActivity.class);
                        startActivity(mIntent);
                    } else {
                        // Same routing as in codeLogin: both this async call and the lines below
                        // open MainActivity.
                        getUserInfo();
                        Locautils.saveIsInfo(true);
                        application.setAuthInfo(userInfoBean.getPhone(), userInfoBean.getNickname(), userInfoBean.getPic(), userInfoBean.getGender(), dataBean.getToken());
                        Intent mIntent = new Intent(application, MainActivity.class);
                        startActivity(mIntent);
                        LoginActivity.this.finish();
                    }
                }

            }

            @Override
            public void onFailure(LoginResp entity, String msg) {
                ToastUtil.showToast(application, msg);
            }
        });

    }

    /**
     * Fetches the full profile and caches balance, IM id, user signature, picture, phone, name,
     * birthday and share URL in Locautils. MakeMoneyActivity later reads that share URL.
     */
    private void getUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp entity) {
                UserInfoResp.DataBean dataBean = entity.getData();
                // With null data, nothing is cached and no navigation happens.
                if (dataBean != null) {
                    Locautils.saveCica(dataBean.getUserFinancial().getBalanceCicadas());
                    Locautils.saveImId(entity.getData().getUserInfo().getImId());
                    Locautils.saveUserSig(entity.getData().getUserInfo().getUserSig());
                    Locautils.savePic(entity.getData().getUserInfo().getPic());
                    Locautils.savePhone(entity.getData().getUserInfo().getPhone());
                    Locautils.saveName(entity.getData().getUserInfo().getNickname());
                    Locautils.saveBrithday(entity.getData().getUserInfo().getBirthday());
                    Locautils.saveShareUrl(entity.getData().getUserInfo().getQrCodeUrl());
                    // Uses the token stored earlier in the login callback, because this response
                    // supplies none.
                    application.setAuthInfo(entity.getData().getUserInfo().getPhone(), entity.getData().getUserInfo().getNickname(),
                            entity.getData().getUserInfo().getPic(), entity.getData().getUserInfo().getGender(), Locautils.getToken());
                    Intent mIntent = new Intent(application, MainActivity.class);
                    startActivity(mIntent);
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onFailure(UserInfoResp entity, String msg) {
                ToastUtil.showToast(application, msg);
            }
        });
    }

}
