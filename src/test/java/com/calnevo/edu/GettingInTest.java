/*
 * Drives the sign-in and sign-up screens through Robolectric against the test backend that AppTest
 * provides. Each test launches an activity, types and clicks as a person would, then checks the
 * Intent the screen started next, the toast it showed, and what Locautils or
 * SharedPreferencesUtils stored. The helpers build on each other: login() gets past the privacy
 * dialog, smsCode() makes the screen send a code and reads that code from the backend, and
 * started() waits for the next screen and checks which one it is. Each test makes its own phone
 * number with newPhone(), so accounts created in one test do not meet those of another.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.LoginResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.ui.activity.AdActivity;
import com.calnevo.edu.ui.activity.BindPhoneActivity;
import com.calnevo.edu.ui.activity.EditUserInfoActivity;
import com.calnevo.edu.ui.activity.ForgetPasswordActivity;
import com.calnevo.edu.ui.activity.LoginActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.SetPwdActivity;
import com.calnevo.edu.ui.activity.SpalshActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.SharedPreferencesUtils;
import com.calnevo.edu.wxapi.WXEntryActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** Getting in: first launch, log-in by SMS code, password and WeChat, register, reset, set a password, first profile. */
public class GettingInTest extends AppTest {

    /**
     * Raised on every newPhone() call, so two calls in the same microsecond still give different
     * numbers.
     */
    private static int seq;

    private static String newPhone() {
        // Builds an 11-digit number: "137" plus eight zero-padded digits, taken as (microseconds +
        // seq) modulo 100,000,000. For example, a sum of 1,234,567,890 leaves 34,567,890, which
        // gives "13734567890".
        return String.format("137%08d", (System.nanoTime() / 1000 + ++seq) % 100_000_000);
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Fails unless the next activity started from 'from' is exactly 'screen'. It returns the
        // Intent so the caller can launch it or read its extras.
        Intent i = waitStarted(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The login screen after the person accepts the privacy dialog. */
    private static LoginActivity login() {
        LoginActivity a = launch(LoginActivity.class, null);
        // tv_check is the agree button. The first-launch test shows that tapping it stores
        // SP_USER_AGREEMENT as true.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_check));
        return a;
    }

    /** Taps the screen's get-code button and reads the code as the person reads the SMS. */
    private static String smsCode(Activity a, String phone) {
        click(a, R.id.tvGetCode);
        // Waiting for the success toast means the backend has issued the code before
        // backend.smsCode reads it.
        waitToast("发送验证码成功");
        return backend.smsCode(phone);
    }

    private static void passwordLogIn(LoginActivity a, String phone, String password) {
        type(a, R.id.etPhoneByPwd, phone);
        type(a, R.id.etPwd, password);
        click(a, R.id.ivPwdLogin);
    }

    /** A new user (no password, no profile) signed in by SMS code and stored as LoginActivity stores it. */
    @SuppressWarnings("unchecked")
    private static void smsSignIn(String phone) {
        // A one-slot array, because the anonymous listeners can only write to an effectively final
        // local.
        LoginResp[] got = new LoginResp[1];
        ApiService api = ApiService.apiService(Application.app);
        // The code log-in runs only inside getPhoneCode's success callback, so the code is read
        // after it was sent. Both failure callbacks do nothing, so a failed call leaves got[0]
        // null and the wait below never sees it set.
        api.getPhoneCode(phone, new ApiListener<CommonResp>() {
            public void onSuccess(CommonResp r) {
                api.loginByPhone(phone, backend.smsCode(phone), "", new ApiListener<LoginResp>() {
                    public void onSuccess(LoginResp l) { got[0] = l; }
                    public void onFailure(LoginResp l, String msg) { }
                });
            }
            public void onFailure(CommonResp r, String msg) { }
        });
        waitUntil(() -> got[0] != null);
        // Saves the id and token the same way the log-in screen does, so later screens act as this
        // user.
        Locautils.saveID(got[0].getData().getUserInfo().getId() + "");
        Locautils.saveToken(got[0].getData().getToken());
    }

    @Test
    public void firstLaunchShowsIntroPagesThenLogInWithPrivacyConsent() throws Exception {
        setStatic(SharedPreferencesUtils.class, "instance", null); // it keeps the store of the first Application it met
        // On a first launch the splash starts AdActivity. tv_jump skips the intro pages, goes to
        // log-in and finishes the ad screen.
        SpalshActivity splash = launch(SpalshActivity.class, null);
        AdActivity ad = launch(AdActivity.class, started(splash, AdActivity.class));
        click(ad, R.id.tv_jump);
        LoginActivity login = launch(LoginActivity.class, started(ad, LoginActivity.class));
        assertTrue(ad.isFinishing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Consent is not stored merely because the dialog was shown.
        assertFalse(SharedPreferencesUtils.getInstance(login).getBoolean("SP_USER_AGREEMENT"));
        // 不同意 records no consent; the next log-in screen asks again
        click(privacy.findViewById(R.id.tv_cancle));
        assertFalse(privacy.isShowing());
        assertFalse(SharedPreferencesUtils.getInstance(login).getBoolean("SP_USER_AGREEMENT"));
        // Consent is still false, so a new log-in screen shows the dialog again. This time
        // tv_check stores true, and getInstance(login) reads the same store, since the instance
        // was reset once at the start.
        launch(LoginActivity.class, null);
        privacy = ShadowDialog.getLatestDialog();
        click(privacy.findViewById(R.id.tv_check));
        assertFalse(privacy.isShowing());
        assertTrue(SharedPreferencesUtils.getInstance(login).getBoolean("SP_USER_AGREEMENT"));
    }

    @Test
    public void laterLaunchCountsDownToLogInOrToMainWhenSignedInWithProfile() {
        // Marks the intro as already seen, so the splash goes straight to its countdown.
        MMKV.defaultMMKV().encode(SpalshActivity.FIRST_SHOWED, true);
        // With no one signed in, the countdown leads to the log-in screen. After signIn() from
        // AppTest, the same countdown leads to MainActivity.
        assertEquals(LoginActivity.class.getName(), afterCountDown().getComponent().getClassName());
        signIn();
        assertEquals(MainActivity.class.getName(), afterCountDown().getComponent().getClassName());
        // Waits until a non-empty share-picture value has been stored.
        waitUntil(() -> !Locautils.getShareUrlBitmap().isEmpty());
    }

    private static Intent afterCountDown() {
        SpalshActivity splash = launch(SpalshActivity.class, null);
        // Runs the main looper two seconds ahead so the splash's delayed start fires; otherwise
        // waitStarted would find nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = waitStarted(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void smsCodeLogInOfNewUserGoesOnToSetPassword() {
        String phone = newPhone();
        LoginActivity a = login();
        // Dropping the leading '1' leaves ten digits, for example "3734567890". The screen rejects
        // that with the wrong-number toast.
        type(a, R.id.etPhoneByCode, phone.substring(1));
        click(a, R.id.tvGetCode);
        waitToast("请输入正确的手机号码");
        type(a, R.id.etPhoneByCode, phone);
        type(a, R.id.etCode, smsCode(a, phone));
        // After a code is sent, the button turns into a countdown label.
        assertTrue(text(a, R.id.tvGetCode).endsWith("s)重新获取"));
        click(a, R.id.ivCodeLogin);
        // The first attempt without the agreement box ticked is refused; cbByCode ticks it.
        waitToast("请同意用户协议和隐私政策");
        a.findViewById(R.id.cbByCode).performClick();
        click(a, R.id.ivCodeLogin);
        // A new user has no password yet, so the code log-in goes on to SetPwdActivity with
        // info=true and the token that was just stored. The stored ID matches the backend's id for
        // this phone.
        Intent next = started(a, SetPwdActivity.class);
        assertTrue(next.getBooleanExtra("info", false));
        assertEquals(Locautils.getToken(), next.getStringExtra("token"));
        assertEquals(String.valueOf(backend.userId(phone)), Locautils.getID());
    }

    @Test
    public void passwordLogInOpensMain() {
        String phone = newPhone();
        // The test shows that an account from signUp accepts "123456" and refuses "654321".
        backend.signUp(phone);
        LoginActivity a = login();
        // llPasswordLogin switches to the password form. That form has its own agreement box,
        // ticked once before both attempts.
        click(a, R.id.llPasswordLogin);
        a.findViewById(R.id.cbByPwd).performClick();
        passwordLogIn(a, phone, "654321");
        waitToast("密码错误");
        passwordLogIn(a, phone, "123456");
        started(a, MainActivity.class);
        assertTrue(a.isFinishing());
        // the profile fetch starts the same one main screen again (singleTask)
        waitUntil(() -> ("u" + backend.userId(phone)).equals(Locautils.getImid()));
        started(a, MainActivity.class);
    }

    @Test
    public void weChatLogInWithoutClientThenCallbackBindsPhone() {
        String phone = newPhone();
        LoginActivity a = login();
        // The Robolectric device has no WeChat client, so the button only shows a toast. The test
        // then plays WeChat's reply by launching WXEntryActivity directly.
        click(a, R.id.ivWechat);
        waitToast("您还未安装微信客户端");
        // backend.wxCode issues an auth code for the open id "oWx"+phone, so both WeChat log-ins
        // below are for the same account.
        WXEntryActivity wx = launch(WXEntryActivity.class, weChatAuthAnswer(backend.wxCode("oWx" + phone)));
        BindPhoneActivity bind = launch(BindPhoneActivity.class, started(wx, BindPhoneActivity.class));
        // A number that starts with '2' is refused before any code is sent.
        type(bind, R.id.etPwd01, "2" + phone.substring(1));
        click(bind, R.id.tvGetCode);
        waitToast("请输入正确的手机号");
        type(bind, R.id.etPwd01, phone);
        type(bind, R.id.etPhoneCode, smsCode(bind, phone));
        click(bind, R.id.tvOk);
        assertTrue(started(bind, SetPwdActivity.class).getBooleanExtra("info", false));
        assertTrue(bind.isFinishing());
        int id = backend.userId(phone);
        assertEquals(String.valueOf(id), Locautils.getID());
        // the next WeChat log-in of this account, still without a password, keeps the id too
        Locautils.saveID("");
        started(launch(WXEntryActivity.class, weChatAuthAnswer(backend.wxCode("oWx" + phone))), SetPwdActivity.class);
        assertEquals(String.valueOf(id), Locautils.getID());
        // on the main screen the broker brings this user's messages
        launch(MainActivity.class, null);
        // The published "quit_answer" message makes the main screen show a dialog that holds
        // tvCall.
        assertTrue(backend.publish(id, "quit_answer", 0));
        assertNotNull(dialogWith(R.id.tvCall));
    }

    /** The Intent WeChat starts WXEntryActivity with after the person authorises the log-in (SendAuth.Resp). */
    private static Intent weChatAuthAnswer(String code) {
        // The auth answer carries the code the backend issued and the state string.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle b = new Bundle();
        // toBundle writes the answer's fields as extras.
        resp.toBundle(b);
        // content, sdk and pkg are each passed both as extras and to the checksum call, so
        // changing one of them means changing it in both places.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 638058496;
        return new Intent(Application.app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }

    @Test
    public void registerThenLogInAsksForTheProfile() {
        String phone = newPhone();
        LoginActivity a = login();
        click(a, R.id.llPasswordLogin);
        click(a, R.id.tvRegister);
        // The register link opens ForgetPasswordActivity, the same screen the reset test uses,
        // here titled 注册.
        ForgetPasswordActivity r = launch(ForgetPasswordActivity.class, started(a, ForgetPasswordActivity.class));
        assertEquals("注册", text(r, R.id.action_title));
        type(r, R.id.etPhone, phone);
        type(r, R.id.etPwd, "abc123");
        // The code field is still empty here, yet the toast is about the mismatch: the passwords
        // are checked before the code.
        type(r, R.id.etCheckPwd, "abc124");
        click(r, R.id.tv_apply);
        waitToast("两次输入密码不一致");
        type(r, R.id.etCheckPwd, "abc123");
        type(r, R.id.etCode, smsCode(r, phone));
        click(r, R.id.tv_apply);
        // On success the register screen finishes, leaving the log-in screen 'a' in front.
        waitUntil(r::isFinishing);
        a.findViewById(R.id.cbByPwd).performClick();
        passwordLogIn(a, phone, "abc123");
        // A new account has no profile, so the log-in leads to EditUserInfoActivity and isInfo
        // stays false.
        started(a, EditUserInfoActivity.class);
        assertFalse(Locautils.getIsInfo());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() {
        String phone = newPhone();
        backend.signUp(phone);
        LoginActivity a = login();
        click(a, R.id.llPasswordLogin);
        click(a, R.id.tvForget);
        ForgetPasswordActivity f = launch(ForgetPasswordActivity.class, started(a, ForgetPasswordActivity.class));
        assertEquals("忘记密码", text(f, R.id.action_title));
        type(f, R.id.etPhone, phone);
        // Five characters are refused with the six-character minimum toast, even though both
        // fields match.
        type(f, R.id.etPwd, "12345");
        type(f, R.id.etCheckPwd, "12345");
        click(f, R.id.tv_apply);
        waitToast("密码最低限制为6位");
        type(f, R.id.etPwd, "654321");
        type(f, R.id.etCheckPwd, "654321");
        type(f, R.id.etCode, smsCode(f, phone));
        click(f, R.id.tv_apply);
        waitToast("修改成功");
        assertTrue(f.isFinishing());
        a.findViewById(R.id.cbByPwd).performClick();
        passwordLogIn(a, phone, "654321");
        started(a, MainActivity.class);
    }

    @Test
    public void setPasswordGoesToProfileAndSkipGoesToMain() {
        String phone = newPhone();
        smsSignIn(phone);
        // With info=true and the token, setting a password leads to EditUserInfoActivity.
        SetPwdActivity s = launch(SetPwdActivity.class, new Intent(Application.app, SetPwdActivity.class)
                .putExtra("token", Locautils.getToken()).putExtra("info", true));
        type(s, R.id.etPwd01, "abc123");
        type(s, R.id.etPwd02, "abc12");
        click(s, R.id.tvOk);
        waitToast("两次密码不一致,请检查");
        type(s, R.id.etPwd02, "abc123");
        click(s, R.id.tvOk);
        started(s, EditUserInfoActivity.class);
        assertTrue(s.isFinishing());
        // With info=false the right button reads 跳过. Tapping it goes to MainActivity, and
        // afterwards getIsInfo() is true.
        SetPwdActivity skip = launch(SetPwdActivity.class, new Intent(Application.app, SetPwdActivity.class).putExtra("info", false));
        assertEquals("跳过", text(skip, R.id.tvRight));
        click(skip, R.id.tvRight);
        started(skip, MainActivity.class);
        assertTrue(Locautils.getIsInfo());
    }

    @Test
    public void completeProfileWithUploadedAvatarOpensMain() throws Exception {
        smsSignIn(newPhone());
        // Marks the profile as not done, so the edit screen treats this as the first profile.
        Locautils.saveIsInfo(false);
        EditUserInfoActivity e = launch(EditUserInfoActivity.class, null);
        // The screen asks for location first; the answer here is a refusal.
        answerPermission(e, Manifest.permission.ACCESS_FINE_LOCATION, false);
        type(e, R.id.etName, "小明!");
        // The name field keeps "小明" and drops the '!'.
        assertEquals("小明", text(e, R.id.etName));
        click(e, R.id.tvApply);
        // Applying without a school is refused with a toast.
        waitToast("请输入学校名称");
        type(e, R.id.et_shcool, "实验中学");
        // avatar: the photo sheet, the gallery (storage and camera allowed), the upload
        shadowOf(Application.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(e, R.id.iv_new_head);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_top));
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Once the chosen photo is uploaded, the avatar value becomes IMAGEURL + "cert/…".
        answerPicker(e, photo);
        waitUntil(() -> Locautils.getPic().startsWith(Application.IMAGEURL + "cert/"));
        click(e, R.id.rl_brithday);
        // Each picker popup's tvOk accepts the value it shows by default; for the level that is
        // 一年级.
        click(popupView(R.id.tvOk));
        click(e, R.id.rl_level);
        click(popupView(R.id.tvOk));
        click(e, R.id.rl_sex);
        click(popupView(R.id.tvOk));
        assertEquals("一年级", text(e, R.id.tv_level));
        String avatar = Locautils.getPic();
        click(e, R.id.tvApply);
        started(e, MainActivity.class);
        assertTrue(Locautils.getIsInfo());
        assertEquals("小明", Locautils.getName());
        assertEquals(avatar, Locautils.getPic());
        // The part of the stored avatar after IMAGEURL names the backend file, which must hold the
        // same bytes that were picked.
        assertArrayEquals(photo, backend.file(avatar.substring(Application.IMAGEURL.length())));
    }

    /** Answers the one gallery the tap opened with a photo, as a person would. */
    private static void answerPicker(Activity a, byte[] photo) throws Exception {
        // Both the path and the compress path point at the same temp file, so whichever one the
        // screen reads finds the photo.
        File f = File.createTempFile("photo", ".png");
        Files.write(f.toPath(), photo);
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        m.setCompressPath(f.getPath());
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), r.intent.getComponent().getClassName());
        // Fails if the tap opened more than one activity for a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Returns RESULT_OK with the payload PictureSelector builds for a one-item list.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(m)));
        // Robolectric also records a for-result start in the plain started queue. Popping it here
        // keeps later waitStarted calls from seeing the gallery Intent.
        shadowOf(a).getNextStartedActivity();
    }

    /** The system's permission prompt answered by the person. */
    private static void answerPermission(Activity a, String permission, boolean grant) {
        // The permission request shows up as a for-result start. It is answered with the names and
        // results extras of the platform's permission reply, for the one permission given, granted
        // or denied.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // Pops the matching plain started entry, as in answerPicker.
        shadowOf(a).getNextStartedActivity();
    }
}
