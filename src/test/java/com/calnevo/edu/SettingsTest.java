/*
 * Robolectric tests of the signed-in app's message centre, Q&A history, study footprint, settings
 * screens, password change and log-out, run against a test backend. Each test first calls the
 * inherited signIn, which leaves the token and user id in Locautils. It then seeds server state,
 * either through backend helper calls or by posting the same form requests the app sends (post).
 * Then it launches activities and polls with waitUntil until lists, views or toasts show that
 * state. session chains order, question, take and end into one finished question and returns its
 * id, which the complaint and history tests build on.
 */
package com.calnevo.edu;

import static com.calnevo.edu.ProfileTest.call;
import static com.calnevo.edu.ProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.ui.activity.AboutActivity;
import com.calnevo.edu.ui.activity.DayiRecordActivity;
import com.calnevo.edu.ui.activity.FAQActivity;
import com.calnevo.edu.ui.activity.FeedHistoryActivity;
import com.calnevo.edu.ui.activity.LoginActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.ManYiDuActivity;
import com.calnevo.edu.ui.activity.PrivateActivity;
import com.calnevo.edu.ui.activity.ServiceActivity;
import com.calnevo.edu.ui.activity.SetActivity;
import com.calnevo.edu.ui.activity.SetPasswordActivity;
import com.calnevo.edu.ui.activity.StudyInterestFootActivity;
import com.calnevo.edu.ui.comment.ComplainActivity;
import com.calnevo.edu.ui.web.WebViewActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Md5Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Message centre and complaint results, Q&A history, study footprint, settings and log-out. */
public class SettingsTest extends AppTest {

    /** A form POST to the backend as the signed-in app sends it. */
    static void post(String path, String... kv) throws Exception {
        // Arguments alternate key and value, so k steps by two and an odd count fails at kv[k +
        // 1]; only values are URL-encoded, e.g. ("a", "1", "b", "2 3") gives "a=1&b=2+3".
        StringBuilder body = new StringBuilder();
        for (int k = 0; k < kv.length; k += 2)
            body.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        // The backend identifies the student by this header, so post only works after signIn has
        // stored a token.
        c.setRequestProperty("token", Locautils.getToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the status code completes the exchange; only HTTP 200 is checked, not any
        // resultCode in the body.
        assertEquals(200, c.getResponseCode());
    }

    /** A paid-for instant question that teacher 2 took and that ended (complained about or not); its id. */
    static int session(boolean complain) throws Exception {
        // Parsing fails if no user id was stored, so session needs a prior signIn.
        int uid = Integer.parseInt(Locautils.getID());
        // The order is placed and its payment confirmed before the question is posted, so the
        // question is a paid one.
        assertTrue(backend.confirmPayment(backend.placeOrder(uid, 2)));
        post("solvequestion/addQuestionTypeLevel", "teacherType", "2", "teacherLevel", "2", "gradeId", "5", "subjectId", "2",
                "questionImageUrl", "[\"content/q1\"]", "description", "鸡兔同笼", "enableCloseCamera", "0");
        // The id is read back from the backend, because the add request's response is not parsed
        // by post.
        int id = backend.lastQuestion(uid);
        assertTrue(backend.takeOrder(id, 2));
        // The flag picks the ending: arbitration for a complaint, a normal finish otherwise, both
        // with the same record id and time.
        post(complain ? "solvequestion/orderApplyArbitrate" : "solvequestion/orderFinish", "solveQuestionRecordId", "" + id, "time", "5");
        return id;
    }

    /**
     * Counts the adapter's items rather than laid-out children, so off-screen rows count too; it
     * assumes the list already has an adapter.
     */
    private static int rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void complaintResultInMessageCentre() throws Exception {
        signIn();
        int id = session(true);
        // The student's comment with its two label ids is stored before the complaint is judged in
        // the student's favour.
        post("solvequestion/comment", "solveQuestionRecordId", "" + id, "comment", "老师讲得太快", "score", "10", "label", "[9,10]", "type", "0");
        assertTrue(backend.judgeComplaint(id, true, 30));

        ServiceActivity a = launch(ServiceActivity.class, null);
        // Waits for more than two messages, so the complaint result has arrived alongside the
        // others.
        waitUntil(() -> rows(a, R.id.rv_content) > 2);
        View result = row(a, R.id.rv_content, 0);
        assertEquals("您的投诉成立，费用已退回并获得补偿。", ((TextView) result.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvCheckDetail).getVisibility());
        // a system message has no detail to open
        View system = row(a, R.id.rv_content, rows(a, R.id.rv_content) - 1);
        assertEquals(View.GONE, system.findViewById(R.id.tvCheckDetail).getVisibility());
        click(system.findViewById(R.id.llRoot));
        // A click that opens nothing leaves no started intent, so null proves the system row is
        // inert.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        click(result.findViewById(R.id.llRoot));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), open.getComponent().getClassName());
        // Launching with the captured intent hands ComplainActivity the extras the message row put
        // in.
        ComplainActivity c = launch(ComplainActivity.class, open);
        waitUntil(() -> "投诉成立".equals(text(c, R.id.tvStatus)));
        assertEquals("老师讲得太快", text(c, R.id.tvContent));
        LinearLayout types = c.findViewById(R.id.llType);
        // Two type entries, as many as the label ids posted in the comment above.
        assertEquals(2, types.getChildCount());
        assertTrue(text(c, R.id.tvComplaint).contains("投诉老师"));
    }

    @Test
    public void qaHistoryListsTheTeachers() throws Exception {
        signIn();
        DayiRecordActivity empty = launch(DayiRecordActivity.class, null);
        // Waiting for zero rows would pass at once, so the looper is idled a full second to let
        // the empty load finish first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rows(empty, R.id.rv));
        // Both sessions go to teacher 2, one finished and one complained about, so the first row
        // reports two answers.
        session(false);
        session(true);
        DayiRecordActivity a = launch(DayiRecordActivity.class, null);
        waitUntil(() -> rows(a, R.id.rv) == 2);
        View first = row(a, R.id.rv, 0);
        assertEquals("李老师", ((TextView) first.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("已为你答疑 2 次", ((TextView) first.findViewById(R.id.tv_introduce)).getText().toString());
        // The teacher's label field is itself a JSON string holding an array, so it is parsed a
        // second time before taking the first entry.
        String label = JsonParser.parseString(call("teacher/getTeacherInfo?teacherId=2").getAsJsonObject("data")
                .get("label").getAsString()).getAsJsonArray().get(0).getAsString();
        assertEquals(label, ((TextView) first.findViewById(R.id.tv_tag1)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_tag3).getVisibility());
        click(first.findViewById(R.id.iv_pic));
        // Tapping the avatar must pass the teacher id along, here 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("teacherId", 0));
    }

    @Test
    public void studyFootprintShowsWatchedVideos() throws Exception {
        signIn();
        StudyInterestFootActivity empty = launch(StudyInterestFootActivity.class, null);
        // An empty view set on the adapter shows the first, empty load has completed.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) empty.findViewById(R.id.rv)).getAdapter()).getEmptyView() != null);
        int uid = Integer.parseInt(Locautils.getID());
        assertTrue(backend.confirmPayment(backend.placeOrder(uid, 1)));
        // Video 4 is watched before video 2, so the footprint's first row must be video 2, the
        // most recent.
        post("cicada/useShortVideo", "shortVideoId", "4");
        post("cicada/useShortVideo", "shortVideoId", "2");
        StudyInterestFootActivity a = launch(StudyInterestFootActivity.class, null);
        waitUntil(() -> rows(a, R.id.rv) == 2);
        // The expected title comes from the detail endpoint, so seed data changes do not break the
        // check.
        String last = call("shortvideo/getShortVideoDetail?shortVideoId=2").getAsJsonObject("data").getAsJsonObject("shortVideoInfo")
                .get("shortVideoTitle").getAsString();
        assertEquals(last, ((TextView) row(a, R.id.rv, 0).findViewById(R.id.tv_introduce)).getText().toString());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        signIn();
        SetActivity set = launch(SetActivity.class, null);
        // The two arrays are parallel: entry k of rows must open entry k of screens, so they need
        // the same length and order.
        int[] rows = {R.id.rl_about, R.id.rl_private, R.id.rl_set_pwd, R.id.rl_feed_history, R.id.rl_manyidu, R.id.rl_faq};
        Class<?>[] screens = {AboutActivity.class, PrivateActivity.class, SetPasswordActivity.class, FeedHistoryActivity.class,
                ManYiDuActivity.class, FAQActivity.class};
        for (int k = 0; k < rows.length; k++) {
            click(set, rows[k]);
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against only its own launch.
            assertEquals(screens[k].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }

        AboutActivity about = launch(AboutActivity.class, null);
        click(about, R.id.rl_code);
        waitToast("当前为最新版本");
        click(about, R.id.rl_privacy);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("webTitle"));

        ManYiDuActivity survey = launch(ManYiDuActivity.class, null);
        RadioGroup rg = survey.findViewById(R.id.rg);
        // Choosing the second option is stored by the backend as the value 8 in this user's survey
        // list.
        rg.check(rg.getChildAt(1).getId());
        click(survey, R.id.tv_submit);
        waitToast("感谢您的评价");
        assertEquals("[8]", backend.surveys(Integer.parseInt(Locautils.getID())).toString());

        FAQActivity faq = launch(FAQActivity.class, null);
        click(faq, R.id.rl_dayi);
        assertEquals("答疑匹配机制", shadowOf(faq).getNextStartedActivity().getStringExtra("webTitle"));
    }

    @Test
    public void changePasswordBySmsCode() throws Exception {
        String phone = signIn();
        // The password screen asks for a code for the saved phone, so the phone must be stored
        // before launch.
        Locautils.savePhone(phone);
        SetPasswordActivity a = launch(SetPasswordActivity.class, null);
        type(a, R.id.etPwd01, "abc");
        click(a, R.id.tvOk);
        // Checks run in order: length first, then matching entries, then the SMS code, so each bad
        // input is fixed before the next step is tried.
        waitToast("密码不能小于6位");
        type(a, R.id.etPwd01, "abc12345");
        type(a, R.id.etPwd02, "abc12346");
        click(a, R.id.tvOk);
        waitToast("两次输入密码不一致");
        type(a, R.id.etPwd02, "abc12345");
        click(a, R.id.tvGetCode);
        waitToast("发送验证码成功");
        // Picks a code certain to differ from the one sent: 111111 if the real code is 000000,
        // else 000000.
        type(a, R.id.etPhoneCode, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
        click(a, R.id.tvOk);
        waitToast("验证码错误");
        type(a, R.id.etPhoneCode, backend.smsCode(phone));
        click(a, R.id.tvOk);
        waitToast("修改成功");
        assertTrue(a.isFinishing());
        // Logging in with the MD5 of the new password answers resultCode 10, which shows the
        // server stored it.
        assertEquals("10", call("login/password?phone=" + phone + "&password=" + Md5Utils.md5("abc12345")).get("resultCode").getAsString());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        signIn();
        // Kept so the old token can be replayed after log-out.
        String token = Locautils.getToken();
        // MainActivity runs underneath so the test can see log-out finish it and send the user to
        // login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        SetActivity set = launch(SetActivity.class, null);
        click(set, R.id.tv_logout);
        waitUntil(set::isFinishing);
        // Polls main's started intents, skipping none-yet results, until the login screen is the
        // one launched.
        waitUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(main.isFinishing());
        assertEquals("", Locautils.getToken());
        // Restoring the old token and calling the API again gets resultCode 14, so log-out also
        // revoked it on the server.
        Locautils.saveToken(token);
        assertEquals("14", call("user/getUserInfo").get("resultCode").getAsString());
    }
}
