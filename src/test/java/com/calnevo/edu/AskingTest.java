/*
 * Drives the instant-question form InputDaliInfoActivity against the shared backend helper. Each
 * test fills the form, submits it, and checks two things: the dialogs the screen shows and the
 * order record the backend stores. Teachers act through backend calls that take, reject or quit an
 * order, or set a teacher offline. The screen's countdowns are fired by advancing the main looper
 * clock with idle. The fields uid and taken carry state from setup and from a test into teardown,
 * which releases the teacher who took an order and puts teacher 1 back online.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.ui.activity.DayiDaTingActivity;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.WhiteBoardActivity;
import com.calnevo.edu.utils.Locautils;
import com.cncoderx.wheelview.WheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

/** Asking a question now, waiting for a teacher, and the re-match offers. */
public class AskingTest extends AppTest {
    /**
     * uid is the signed-in student; taken is the id of an order a teacher accepted during the
     * test, left 0 when none was, so teardown knows whether a teacher must quit.
     */
    private int uid, taken;

    @Before
    public void signedInWithCoins() {
        uid = backend.userId(signIn());
        backend.confirmPayment(backend.placeOrder(uid, 2)); // 500 + 20 coins, above the 500 the form freezes
        // Granted up front so the screens' permission checks pass without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** The teachers are free and online again for the other tests (the stand-in lives for the whole run). */
    @After
    public void teachersBack() {
        // Undoes setTeacherOnline(1, false) from inviteOnDutyTeacher; it runs whatever the test
        // did.
        backend.setTeacherOnline(1, true);
        // Ends the taken order so its teacher is no longer busy when later tests invite or match
        // that teacher.
        if (taken != 0) backend.teacherQuit(taken);
    }

    @Test
    public void askNow_fromBanner_teacherTakesOrderAndRoomOpens() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // MainActivity must have loaded the user's IM id before the order goes out, because the
        // room is started from main, not from the form.
        waitUntil(() -> !Locautils.getImid().isEmpty());
        InputDaliInfoActivity a = launch(InputDaliInfoActivity.class, new Intent(main, InputDaliInfoActivity.class));
        // The first dialog the form shows is the network notice; tv_check below dismisses it.
        assertTrue(text(dialog(), R.id.tv_seven_notice).contains("网络处于良好状态"));
        idle(3);
        click(dialog().findViewById(R.id.tv_check));

        click(a, R.id.rb04); // 物理
        // Wheel index 7 is 初二, and the stored gradeId is the index plus one: 8. In
        // inviteOnDutyTeacher, index 8 gives 9 in the same way.
        click(a, R.id.rlGrade);
        ((WheelView) popupView(R.id.wheel)).setCurrentIndex(7);
        click(popupView(R.id.tvOk));
        assertEquals("初二", text(a, R.id.tvGradeName));
        assertEquals(View.GONE, a.findViewById(R.id.rbType02).getVisibility()); // junior grades: professional teachers only
        click(a, R.id.rbLevel03);
        type(a, R.id.etContent, "这道阅读题怎么做");
        // Typed content alone is not enough: without a photo the commit stops at a toast and no
        // order is sent.
        click(a, R.id.tv_commit);
        waitToast("图片不能空");

        pickPhoto(a, addButton(a));
        // The commit needs the photo's upload address, which arrives asynchronously in mUrlMap.
        waitUntil(() -> !urls(a).isEmpty());
        click(a, R.id.tv_commit);
        waitUntil(AskingTest::waiting);
        // The record mirrors the choices: rb04 gives subjectId 4, rbLevel03 gives teacherLevel 3,
        // and with rbType02 hidden the type stays 1.
        int id = backend.lastQuestion(uid);
        JsonObject q = backend.orderRecord(id);
        assertEquals(8, q.get("gradeId").getAsInt());
        assertEquals(4, q.get("subjectId").getAsInt());
        assertEquals(1, q.get("teacherType").getAsInt());
        assertEquals(3, q.get("teacherLevel").getAsInt());

        // taken is set inside the same call so teardown releases teacher 1 even if a later
        // assertion fails.
        assertTrue(backend.takeOrder(taken = id, 1));
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the loop drains earlier starts
        // until the room's intent appears.
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(WhiteBoardActivity.class.getName()));
        Intent room = started[0];
        assertEquals(1, room.getIntExtra("teacherId", 0));
        assertEquals(id, room.getIntExtra("SolveQuestionRecordId", 0));
        // Teacher 1 charges 40 coins a minute.
        assertEquals(40, room.getIntExtra("price", 0));
        assertEquals(12f, room.getFloatExtra("floor", 0), 0); // 500 coins / 40 a minute
        // 0 marks a fresh entry into the room; a resumed session enters with 1.
        assertEquals(0, room.getIntExtra("incomeRoom", -1));
        // The form closes once the room is started.
        assertTrue(a.isFinishing());
    }

    @Test
    public void inviteOnDutyTeacher_offlineOffersRematchOfSameKind() throws Exception {
        DayiDaTingActivity hall = launch(DayiDaTingActivity.class, null);
        RecyclerView rv = hall.findViewById(R.id.rv);
        // The hall lists two teachers; the click below waits for both rows.
        waitUntil(() -> rv.getChildCount() == 2);
        click(rv.getChildAt(0).findViewById(R.id.tv_invite_teacher_dayi));
        // The invite button opens the form with that teacher's id and type in the intent.
        Intent invite = shadowOf(hall).getNextStartedActivity();
        assertEquals(1, invite.getIntExtra("teacherId", 0));
        assertEquals(1, invite.getIntExtra("teacherType", 0));

        // Teacher 1 goes offline after the invite but before the commit, so the named order is
        // refused.
        backend.setTeacherOnline(1, false);
        InputDaliInfoActivity a = launch(InputDaliInfoActivity.class, invite);
        click(a, R.id.rlGrade);
        ((WheelView) popupView(R.id.wheel)).setCurrentIndex(8);
        click(popupView(R.id.tvOk));
        assertEquals("初三", text(a, R.id.tvGradeName));
        pickPhoto(a, addButton(a));
        waitUntil(() -> !urls(a).isEmpty());
        click(a, R.id.tv_commit);
        waitUntil(() -> "老师已离线".equals(text(dialog(), R.id.tv_hint)));
        // The refused order leaves no question record behind.
        assertEquals(0, backend.lastQuestion(uid));
        click(dialog().findViewById(R.id.tv_cancle)); // 匹配同等级老师
        // The rematch sends a new, unnamed order (teacherId 0) that keeps the teacher's type, the
        // level and the subject from the label.
        waitUntil(() -> backend.lastQuestion(uid) != 0);
        JsonObject q = backend.orderRecord(backend.lastQuestion(uid));
        assertEquals(0, q.get("teacherId").getAsInt());
        assertEquals(1, q.get("teacherType").getAsInt());
        assertEquals(3, q.get("teacherLevel").getAsInt());
        assertEquals(3, q.get("subjectId").getAsInt()); // 英语 from the teacher's label
        // Grade 9 comes from wheel index 8 plus one.
        assertEquals(9, q.get("gradeId").getAsInt());
    }

    @Test
    public void busyTeacher_showsItsDialog_cancelSendsNothing() throws Exception {
        // A second student whose phone number is derived from uid: uid 5 gives 13710000005,
        // distinct for each uid.
        String[] other = backend.signUp("137" + (10_000_000 + uid));
        backend.confirmPayment(backend.placeOrder(Integer.parseInt(other[0]), 2));
        // Teacher 2 takes that other student's order and is then busy; taken lets teardown release
        // teacher 2.
        assertTrue(backend.takeOrder(taken = otherQuestion(other), 2));

        Intent invite = new Intent(RuntimeEnvironment.getApplication(), InputDaliInfoActivity.class)
                .putExtra("teacherId", 2).putExtra("teacherType", 2).putExtra("label", "[\"小学\",\"数学\"]");
        InputDaliInfoActivity a = launch(InputDaliInfoActivity.class, invite);
        pickPhoto(a, addButton(a));
        waitUntil(() -> !urls(a).isEmpty());
        click(a, R.id.tv_commit);
        waitUntil(() -> "老师正在答疑中".equals(text(dialog(), R.id.tv_hint)));
        assertEquals(null, lastToast()); // 18 reaches the dialog only, not the failure toast
        click(dialog().findViewById(R.id.tv_check)); // 取消
        idle(1);
        // Cancelling sends no order and leaves the form open for another try.
        assertEquals(0, backend.lastQuestion(uid));
        assertFalse(a.isFinishing());
    }

    @Test
    public void noTeacherIn30Seconds_offersRepriceThenKeepWaiting() throws Exception {
        openQuestion();
        int first = backend.lastQuestion(uid);
        // 31 seconds passes the 30-second wait on the paused main looper, so the timeout fires
        // without real waiting.
        idle(31);
        assertTrue(text(dialog(), R.id.tv_time).contains("15 - 30"));
        click(dialog().findViewById(R.id.tv_check)); // 继续等待: the same order, a new countdown, the offer again
        idle(31);
        assertTrue(text(dialog(), R.id.tv_time).contains("15 - 30"));
        // Keeping the wait reuses the first order instead of sending a new one.
        assertEquals(first, backend.lastQuestion(uid));

        click(dialog().findViewById(R.id.tv_cancle)); // 同意: this order cancelled, a new one at any level
        waitUntil(AskingTest::waiting);
        int second = backend.lastQuestion(uid);
        assertTrue(second != first);
        // Status 4 is the cancelled state these tests check for; teacherLevel -1 is the any-level
        // order.
        assertEquals(4, backend.orderRecord(first).get("orderStatus").getAsInt());
        assertEquals(-1, backend.orderRecord(second).get("teacherLevel").getAsInt());

        idle(31); // after agreeing, the next timeout asks whether to keep waiting
        assertEquals("老师正在接单中，请耐心等候 ", text(dialog(), R.id.tv_hint));
        click(dialog().findViewById(R.id.tv_check)); // 否
        waitUntil(() -> backend.orderRecord(second).get("orderStatus").getAsInt() == 4);
    }

    @Test
    public void teacherRejects_rematchAtSameLevel() throws Exception {
        launch(MainActivity.class, null); // it consumes the user's RabbitMQ queue
        waitUntil(() -> !Locautils.getImid().isEmpty());
        openQuestion();
        int first = backend.lastQuestion(uid);
        assertTrue(backend.rejectOrder(first));
        waitUntil(() -> "订单已被老师拒绝".equals(text(dialog(), R.id.tv_hint)));
        click(dialog().findViewById(R.id.tv_cancle)); // 匹配同等级老师
        waitUntil(() -> backend.lastQuestion(uid) != first);
        JsonObject q = backend.orderRecord(backend.lastQuestion(uid));
        assertEquals(1, q.get("teacherType").getAsInt());
        // Level 2 carries over from openQuestion's rbLevel02.
        assertEquals(2, q.get("teacherLevel").getAsInt());
        waitUntil(() -> backend.orderRecord(first).get("orderStatus").getAsInt() == 4); // the rejected order is cancelled
    }

    @Test
    public void cancelledWait_askingAgainSendsTheSamePhoto() throws Exception {
        InputDaliInfoActivity a = openQuestion();
        int first = backend.lastQuestion(uid);
        click(dialog().findViewById(R.id.tv_cancle)); // 取消: the order is cancelled, the form stays
        waitUntil(() -> backend.orderRecord(first).get("orderStatus").getAsInt() == 4);
        // The photo's address is still in mUrlMap after the cancel, so asking again needs no new
        // pick.
        waitUntil(() -> !urls(a).isEmpty());
        click(a, R.id.tv_commit);
        waitUntil(AskingTest::waiting);
        // The repeat ask creates a new order, not a reopened one.
        assertTrue(backend.lastQuestion(uid) != first);
    }

    /** An open question from the banner: grade 初二, a level-2 professional teacher, one photo; waiting. */
    private InputDaliInfoActivity openQuestion() throws Exception {
        InputDaliInfoActivity a = launch(InputDaliInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), InputDaliInfoActivity.class));
        click(a, R.id.rlGrade);
        ((WheelView) popupView(R.id.wheel)).setCurrentIndex(7);
        click(popupView(R.id.tvOk));
        click(a, R.id.rbLevel02);
        pickPhoto(a, addButton(a));
        waitUntil(() -> !urls(a).isEmpty());
        click(a, R.id.tv_commit);
        waitUntil(AskingTest::waiting);
        return a;
    }

    /** Another student's question to teacher 2, sent as the app sends it; returns its id. */
    private static int otherQuestion(String[] idToken) throws Exception {
        // Posts the same form fields the app sends, authorised by the other user's token header;
        // idToken holds the user id and then the token, as signUp returned them.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "solvequestion/addQuestion").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("token", idToken[1]);
        // The image list is percent-encoded because the body is form-urlencoded.
        c.getOutputStream().write("teacherId=2&gradeId=3&subjectId=2&questionImageUrl=%5B%22x%22%5D&enableCloseCamera=1".getBytes());
        // Reading the reply completes the request; HttpURLConnection throws an IOException here on
        // an HTTP error status, which fails the test.
        c.getInputStream().readAllBytes();
        // The new order's id is read back from the backend instead of being parsed from the reply.
        return backend.lastQuestion(Integer.parseInt(idToken[0]));
    }

    /** The waiting dialog of an open question is up. */
    private static boolean waiting() {
        // The hint text tells the waiting dialog apart from the offline, busy and reject dialogs,
        // which use the same tv_hint view.
        return dialog().isShowing() && "正在为您匹配优秀的老师,请耐心等待...".equals(text(dialog(), R.id.tv_hint));
    }

    private static Dialog dialog() {
        // Robolectric's record of the most recently shown dialog, or null if none has been shown
        // yet.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        TextView v = d.findViewById(id);
        // Returns null when the dialog has no such view, so callers comparing with equals keep
        // waiting instead of throwing.
        return v == null ? null : v.getText().toString();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due in that span, so countdowns and
        // delayed posts fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The grid's last cell is the add-photo button. */
    private static View addButton(InputDaliInfoActivity a) {
        RecyclerView grid = a.findViewById(R.id.gridView);
        // Idling first lets the grid lay out its cells before the last child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv);
    }

    /** The upload addresses the screen has collected so far. */
    private static Map<?, ?> urls(InputDaliInfoActivity a) {
        try {
            // mUrlMap is private, so it is read by reflection; any reflection failure fails the
            // test as an assertion.
            Field f = InputDaliInfoActivity.class.getDeclaredField("mUrlMap");
            f.setAccessible(true);
            return (Map<?, ?>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
