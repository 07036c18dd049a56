/*
 * Tests that sign in through AppTest, drive real screens under Robolectric by tapping rows, wheel
 * dialogs and popups, and then check that the server kept the input, either by launching the
 * screen again or by asking the backend directly with call. The helpers do small jobs for the
 * tests. pick works one wheel dialog, row lays out a list so its children exist, grantStorage
 * comes before any photo picking, and uploaded and shares poll state so waitUntil can wait on it.
 * Locautils keeps the token and avatar path between steps, so signIn must run before call or any
 * screen that loads the profile.
 */
package com.calnevo.edu;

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
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.ui.activity.FeedHistoryActivity;
import com.calnevo.edu.ui.activity.InviteActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.NewSignInActivity;
import com.calnevo.edu.ui.activity.PlatformFeedbackActivity;
import com.calnevo.edu.ui.activity.ShareRecordActivity;
import com.calnevo.edu.ui.activity.UserInfoActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.wxapi.WXEntryActivity;
import com.cncoderx.wheelview.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Edit the profile and avatar, invite friends, sign in daily, platform feedback. */
public class ProfileTest extends AppTest {

    /**
     * Taps the row, takes the newest dialog as the wheel it opened, turns its wheel to the index
     * and confirms. The dialog is returned so a caller can check that it closed. If the tap shows
     * no dialog with these ids, the lookups fail with an exception.
     */
    private static Dialog pick(Activity a, int row, int index) {
        click(a, row);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheel)).setCurrentIndex(index);
        click(d.findViewById(R.id.tv_confirm));
        return d;
    }

    /** A row of a list on screen, laid out as the screen would show it. */
    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // A measure with unspecified size and a layout into a 1000×2000 box make the RecyclerView
        // create and bind children. Without this pass getChildAt returns null. The position is a
        // child index, which matches the adapter position only while the list sits at its top.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(position);
    }

    static void grantStorage() {
        // The grant goes to the application shadow, so the gallery and camera pickers open without
        // stopping at a permission request. Call it before the tap that opens a picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void editProfileIsSavedAndShownAgain() throws Exception {
        // signIn returns the phone number, and the profile screen shows it in tvPhone once the
        // profile has loaded. Waiting for it makes sure the default gender comes from the server.
        String phone = signIn();
        UserInfoActivity a = launch(UserInfoActivity.class, null);
        waitUntil(() -> phone.equals(text(a, R.id.tvPhone)));
        assertEquals("男", text(a, R.id.tvGender));
        // a change of mind: the gender wheel is cancelled and nothing changes
        click(a, R.id.rlGender);
        Dialog gender = ShadowDialog.getLatestDialog();
        click(gender.findViewById(R.id.tv_cancel));
        assertFalse(gender.isShowing());
        assertEquals("男", text(a, R.id.tvGender));

        // Gender index 1 gives 女. A confirm must also dismiss the dialog.
        assertFalse(pick(a, R.id.rlGender, 1).isShowing());
        assertEquals("女", text(a, R.id.tvGender));
        pick(a, R.id.rlGrade, 2);
        assertEquals("三年级", text(a, R.id.tvGrade));
        // The birthday dialog has separate wheels. Month index 2 and day index 4 are zero-based,
        // so the text ends in -03-05. The year is left alone, so only the suffix is checked.
        click(a, R.id.rlBirthday);
        Dialog ymd = ShadowDialog.getLatestDialog();
        ((WheelView) ymd.findViewById(R.id.wheelM)).setCurrentIndex(2);
        ((WheelView) ymd.findViewById(R.id.wheelD)).setCurrentIndex(4);
        click(ymd.findViewById(R.id.tvOk));
        String birthday = text(a, R.id.tvBirthday);
        assertTrue(birthday, birthday.endsWith("-03-05"));
        click(a, R.id.rlSubject03);
        // The subject level opens as a PopupWindow, not a dialog, so it is read from the
        // application's latest popup. Index 2 gives 一般.
        PopupWindow level = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) level.getContentView().findViewById(R.id.wheel)).setCurrentIndex(2);
        click(level.getContentView().findViewById(R.id.tvOk));
        assertEquals("一般", text(a, R.id.tvSubject03));
        type(a, R.id.et_school_name, "第二中学");

        // the avatar: gallery, upload, then sent with the save
        grantStorage();
        // The head tap opens a sheet, and tv_top is the option handed to pickPhoto.
        click(a, R.id.iv_head);
        pickPhoto(a, ShadowDialog.getLatestDialog().findViewById(R.id.tv_top));
        assertNull(shadowOf(a).getNextStartedActivityForResult());   // one tap, one gallery
        // The upload ends asynchronously. The stored avatar path turns into one containing cert/
        // once the backend has the file.
        waitUntil(() -> Locautils.getPic().contains("cert/"));
        String pic = Locautils.getPic();

        click(a, R.id.tvSave);
        waitToast("保存成功");
        assertTrue(a.isFinishing());

        // A fresh screen reads everything back from the server. tvSubject01 was never touched, so
        // it still shows the placeholder 请选择.
        UserInfoActivity b = launch(UserInfoActivity.class, null);
        waitUntil(() -> "女".equals(text(b, R.id.tvGender)));
        assertEquals("三年级", text(b, R.id.tvGrade));
        assertEquals(birthday, text(b, R.id.tvBirthday));
        assertEquals("第二中学", text(b, R.id.tvSchoolName));
        assertEquals("一般", text(b, R.id.tvSubject03));
        assertEquals("请选择", text(b, R.id.tvSubject01));
        assertEquals(pic, call("user/getUserInfo").getAsJsonObject("data").getAsJsonObject("userInfo").get("pic").getAsString());

        // a later visit changes 数学 only: 英语 stays
        click(b, R.id.rlSubject02);
        ((WheelView) popupView(R.id.wheel)).setCurrentIndex(0);
        click(popupView(R.id.tvOk));
        assertEquals("优秀", text(b, R.id.tvSubject02));
        click(b, R.id.tvSave);
        waitUntil(b::isFinishing);
        UserInfoActivity c = launch(UserInfoActivity.class, null);
        waitUntil(() -> "一般".equals(text(c, R.id.tvSubject03)));
        assertEquals("优秀", text(c, R.id.tvSubject02));
        // Both saved levels are in subjectLevelList, so the second save added to the first instead
        // of replacing it.
        assertEquals(2, call("user/getUserInfo").getAsJsonObject("data").getAsJsonArray("subjectLevelList").size());
    }

    /** The main screen on its Me tab, with the profile loaded (which stores the share link and avatar). */
    static MainActivity meTab() {
        // The header shows 学生 followed by the part of the phone number from its eighth character
        // on. For 13800001234 that is 学生1234.
        String phone = signIn();
        // setup runs create, start and resume, and the window-focus change is delivered as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        click(main, R.id.llTab04);
        waitUntil(() -> ("学生" + phone.substring(7)).equals(text(main, R.id.tv_user_name_1)));
        return main;
    }

    @Test
    public void avatarFromMeHeader() throws Exception {
        // The old path is kept so the wait below can tell when the new upload has replaced it.
        MainActivity main = meTab();
        String before = Locautils.getPic();
        grantStorage();
        click(main, R.id.iv_user_header);
        // a change of mind first: the sheet is closed and no picker opens
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.tv_cancle));
        assertFalse(sheet.isShowing());
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        // The loop above drops any picker starts left in the queue, so the pick below answers the
        // picker opened by this second tap.
        click(main, R.id.iv_user_header);
        pickPhoto(main, ShadowDialog.getLatestDialog().findViewById(R.id.tv_top));
        waitUntil(() -> !before.equals(Locautils.getPic()));
        String pic = Locautils.getPic();
        assertTrue(pic, pic.contains("cert/"));
        // The backend must hold a file under the part of the path from cert/ on, which shows the
        // upload reached storage.
        assertNotNull(backend.file(pic.substring(pic.indexOf("cert/"))));
        assertEquals(pic, call("user/getUserInfo").getAsJsonObject("data").getAsJsonObject("userInfo").get("pic").getAsString());
    }

    @Test
    public void signInOncePerDay() {
        // A first sign-in shows 1天 and 5 coins. Exactly one of the seven day labels gets the
        // text333 colour, marking today.
        signIn();
        NewSignInActivity a = launch(NewSignInActivity.class, null);
        click(a, R.id.tv_sign);
        waitToast("签到成功");
        waitUntil(() -> "已签到".equals(text(a, R.id.tv_sign)));
        assertEquals("1天", text(a, R.id.tv_sign_day));
        assertEquals("5", text(a, R.id.tv_get_zlb));
        int today = 0;
        for (int id : new int[]{R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6})
            if (((TextView) a.findViewById(id)).getCurrentTextColor() == a.getColor(R.color.text333)) today++;
        assertEquals(1, today);

        // again the same day
        NewSignInActivity b = launch(NewSignInActivity.class, null);
        // The new screen already reads 已签到 from the server. A second tap only shows a toast, and
        // the day count stays at 1天.
        waitUntil(() -> "已签到".equals(text(b, R.id.tv_sign)));
        click(b, R.id.tv_sign);
        waitToast("今日已签到");
        assertEquals("1天", text(b, R.id.tv_sign_day));
    }

    @Test
    public void platformFeedbackWithImages() throws Exception {
        signIn();
        grantStorage();
        // The main screen is built first, so the single-task intent sent after submitting has an
        // instance to return to.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        PlatformFeedbackActivity a = launch(PlatformFeedbackActivity.class, null);
        // Row 2 of the type list is the type later shown as 支付问题.
        click(row(a, R.id.rv, 2));
        // The grid grows by one cell per photo, so each pick uses the next cell's fiv.
        pickPhoto(a, row(a, R.id.no_sliding_gridView, 0).findViewById(R.id.fiv));
        pickPhoto(a, row(a, R.id.no_sliding_gridView, 1).findViewById(R.id.fiv));
        // the gallery hands back the photo it was given as chosen, and no new one: nothing is added twice
        click(row(a, R.id.no_sliding_gridView, 2).findViewById(R.id.fiv));
        // mSelectList is read by reflection and passed back as the gallery's result. This is a
        // gallery that returns the current selection and nothing new, and the upload count must
        // stay at 2.
        Field chosen = PlatformFeedbackActivity.class.getDeclaredField("mSelectList");
        chosen.setAccessible(true);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult((List<LocalMedia>) chosen.get(a)));

        // a mistake: no description
        click(a, R.id.tv_apply);
        waitToast("反馈描述不能为空");
        // 121 characters is one over the limit. The field is cut to 120 and a toast is shown.
        StringBuilder tooLong = new StringBuilder();
        for (int k = 0; k < 121; k++) tooLong.append('字');
        type(a, R.id.et_feedback, tooLong.toString());
        assertEquals("不得超过120字", lastToast());
        assertEquals("120/120", text(a, R.id.tv_num));
        // This text has 10 characters, so the counter reads 10/120.
        type(a, R.id.et_feedback, "付款后知了币没有到账");
        assertEquals("10/120", text(a, R.id.tv_num));
        // Submitting waits until both photos are in allLocationSelectedPicture.
        waitUntil(() -> uploaded(a) == 2);
        click(a, R.id.tv_apply);
        click(dialogWith(R.id.tv_submit).findViewById(R.id.tv_submit));   // the main screen behind may show its own dialogs
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the one main screen comes back to the front with the tab the event chose (课表)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        // The launch mode is single task, so the intent reaches the existing main screen as a new
        // intent through a pause, stop, restart and resume. Pager item 2 is the 课表 tab.
        main.pause().stop().newIntent(again).restart().resume();
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.vp)).getCurrentItem());

        FeedHistoryActivity history = launch(FeedHistoryActivity.class, null);
        waitUntil(() -> ((RecyclerView) history.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        View item = row(history, R.id.rv, 0);
        assertEquals("支付问题", ((TextView) item.findViewById(R.id.tvtype)).getText().toString());
        assertEquals("付款后知了币没有到账", ((TextView) item.findViewById(R.id.tv_desc)).getText().toString());
        // imageList comes back as a string that holds a JSON array, so it is parsed a second time.
        JsonObject sent = call("feedback/getFeedbackList?userType=0&pageNum=1&pageSize=10")
                .getAsJsonObject("data").getAsJsonArray("dataList").get(0).getAsJsonObject();
        assertEquals("支付问题", sent.get("typeName").getAsString());
        assertEquals("付款后知了币没有到账", sent.get("description").getAsString());
        JsonArray images = JsonParser.parseString(sent.get("imageList").getAsString()).getAsJsonArray();
        assertEquals(2, images.size());
        assertNotNull(backend.file(images.get(0).getAsString()));
    }

    /**
     * Reads the size of the activity's private allLocationSelectedPicture list by reflection. A
     * reflection failure is rethrown unchecked, so this can be used inside a waitUntil condition.
     */
    private static int uploaded(Activity a) {
        try {
            Field f = a.getClass().getDeclaredField("allLocationSelectedPicture");
            f.setAccessible(true);
            return ((List<?>) f.get(a)).size();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void inviteFriendsAndShare() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.tv_invite_gift);
        // The gift tap starts ShareRecordActivity. waitStarted returns that intent so the same
        // screen can be launched from it.
        ShareRecordActivity a = launch(ShareRecordActivity.class, waitStarted(main));
        waitUntil(() -> text(a, R.id.tvInviteFriend).equals("好友注册即可获得20知了币"));
        assertEquals("新用户注册即享50知了币大礼包", text(a, R.id.registerAcquireCicada));
        assertEquals("邀请：0 人", text(a, R.id.tvInviteCount));
        click(a, R.id.tvInviteBt);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.iv_wechat));
        assertFalse(share.isShowing());

        // WeChat reports back through WXEntryActivity: first a share the person cancelled, then one sent
        assertTrue(fromWeChat(-2).isFinishing());
        waitToast("取消了微信分享");
        assertTrue(fromWeChat(0).isFinishing());
        waitUntil(() -> shares() == 1);
        click(a, R.id.llInvite);
        // The invite list counts the one share but no registration.
        InviteActivity invite = launch(InviteActivity.class, shadowOf(a).getNextStartedActivity());
        waitUntil(() -> text(invite, R.id.tvInviteCount).equals("总邀请人数：1 人"));
        assertEquals("注册人数（以下显示）：0 人", text(invite, R.id.tvRegisterCount));
    }

    /** WXEntryActivity started as WeChat starts it after a share, with the share's result code. */
    private static WXEntryActivity fromWeChat(int errCode) {
        // Builds a SendMessageToWX.Resp whose transaction comes from the code, for example t-2,
        // and writes it into a Bundle. The extras the SDK reads from an incoming intent are added
        // to it, with a checksum from the SDK's own routine over the content, version and package,
        // so WXEntryActivity takes it as a reply.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "t" + errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wx";
        int sdk = 0x27000D00;
        return launch(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 2)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm")));
    }

    private static int shares() {
        try {
            // Checked exceptions from call are rethrown unchecked, so this can be polled inside
            // waitUntil.
            return call("user/getInvitedStatisticRecord?pageNum=1&pageSize=10").getAsJsonObject("data").get("shareUserCount").getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The backend answer to a GET of path as the signed-in app would ask it. */
    static JsonObject call(String path) throws Exception {
        // The token header comes from Locautils, so signIn must have run first. On an error
        // status, getInputStream throws an IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestProperty("token", Locautils.getToken());
        try (InputStream in = c.getInputStream()) {
            // The whole body is decoded as UTF-8 and must be a JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
