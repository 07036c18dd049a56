/*
 * Exercises the My-classes tab, the all-bookings and replay lists, and a booking's detail screens
 * against the test backend. The tests also call `backend` directly to propose teachers, start
 * classes and confirm payments. bookQa and bookSpoken make bookings through the app's own
 * ApiService calls after deposit has raised the balance to at least 1000 coins. confirm and finish
 * then move a booking through the teacher, start and settle steps that the real screens would
 * send. Each API helper blocks on a flag array that its ApiListener sets, and any API failure
 * fails the test with the server's message. find and row locate a visible TextView by its exact
 * text and climb to the clickable ancestor, so taps land where a user's would.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.base.BaseResp;
import com.calnevo.edu.ui.activity.ActivityCancelClass1;
import com.calnevo.edu.ui.activity.ActivityCancelClass2;
import com.calnevo.edu.ui.activity.AllClassActivity;
import com.calnevo.edu.ui.activity.AllOrderClassActivity;
import com.calnevo.edu.ui.activity.TeacherStatusActivity;
import com.calnevo.edu.ui.activity.WhiteBoardActivity2;
import com.calnevo.edu.ui.fragment.MyClassFragment;
import com.calnevo.edu.ui.fragment.lesson.ActivityOrderDayi;
import com.calnevo.edu.ui.fragment.lesson.LessonDetailActivity;
import com.calnevo.edu.ui.live.LiveRecordActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.MyInnerPainter;
import com.necer.calendar.Miui9Calendar;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** The My-classes tab, all bookings and replays, and a booking's detail: cancel, confirm, enter. */
public class MyClassesTest extends AppTest {

    /** A plain screen hosting MyClassFragment, as MainActivity's tab 2 does. */
    public static class Host extends BaseActivity {
        @Override public int layoutId() { return R.layout.dialog_wait; }
        /**
         * Unlike MoneyTest's Host, this one adds nothing itself; each test commits MyClassFragment
         * into it after launch.
         */
        @Override public void initUI() { }
        @Override public void setOnClickListener() { }
        @Override public void noDoubleClick(View v) { }
    }

    // ---------------------------------------------------------------- the My-classes tab

    @Test
    public void myClassesTabMarksClassDaysAndListsThePickedDay() {
        signIn();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // bookQa returns the new booking's id as read from the backend, kept here to check the
        // detail intent.
        int qa = bookQa(tomorrow + " 10:00:00");
        bookSpoken(tomorrow + " 15:00:00");
        Host host = launch(Host.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyClassFragment()).commitNow();
        Miui9Calendar calendar = host.findViewById(R.id.miui9Calendar);
        RecyclerView rv = host.findViewById(R.id.rv);
        // The cast assumes the fragment installs a MyInnerPainter. Tomorrow's ISO date must be
        // among its marked dates, and the list must hold at least two items before the exact count
        // is checked.
        waitUntil(() -> ((MyInnerPainter) calendar.getCalendarPainter()).getCheckedDates().contains(tomorrow.toString())
                && rv.getAdapter().getItemCount() >= 2);
        settle();
        // one booked and one replay section, though onResume and the calendar's first change both load; today has
        // no class: the booked section stays hidden
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNull(find(rv, "预约答疑"));

        // The grid opens on the current month, so when tomorrow falls in the next month (on a
        // month's last day, tomorrow is the 1st) the calendar is paged right first.
        if (tomorrow.getMonthOfYear() != LocalDate.now().getMonthOfYear()) click(host, R.id.iv_to_right);
        tap(calendar, tomorrow);
        waitUntil(() -> find(rv, "口语对练") != null && find(rv, "预约答疑") != null);
        // No teacher has been proposed, so the booking shows the matching text.
        assertNotNull(find(rv, "正在匹配老师..."));

        // row climbs from the title text to the clickable row that owns it.
        click(row(find(rv, "预约答疑")));
        Intent detail = waitStarted(host);
        assertEquals(ActivityOrderDayi.class.getName(), detail.getComponent().getClassName());
        // The id travels as a String extra, not an int.
        assertEquals(String.valueOf(qa), detail.getStringExtra("key_class_id"));
        assertEquals("1", detail.getStringExtra("key_type"));
        // tv_order_more opens the full booking list.
        click(host, R.id.tv_order_more);
        assertEquals(AllOrderClassActivity.class.getName(), waitStarted(host).getComponent().getClassName());
    }

    @Test
    public void allBookingsAndReplaysOpenTheirScreens() {
        signIn();
        // All three bookings share one slot two days ahead.
        String when = LocalDate.now().plusDays(2) + " 09:00:00";
        int lesson = bookSpoken(when);
        int recorded = bookQa(when);
        // recorded goes through teacher, start, recording and settlement as Q&A; plain is spoken
        // practice, settled without a recording.
        finish(recorded, true, true);
        int plain = bookSpoken(when);
        finish(plain, false, false);

        AllOrderClassActivity all = launch(AllOrderClassActivity.class, null);
        waitUntil(() -> find(all.findViewById(R.id.rv), "口语对练") != null);
        // lesson is the only spoken booking still open, and the id check below proves that row was
        // the one tapped.
        click(row(find(all.findViewById(R.id.rv), "口语对练")));
        Intent detail = waitStarted(all);
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(lesson), detail.getStringExtra("key_class_id"));
        // "2" is the spoken-practice type, the same number confirm sends for this kind.
        assertEquals("2", detail.getStringExtra("key_class_type"));

        AllClassActivity replays = launch(AllClassActivity.class, null);
        // find walks the whole window, and because it stops at views that are not visible, only
        // the tab currently shown is searched.
        View root = replays.getWindow().getDecorView();
        waitUntil(() -> find(root, "预约答疑") != null);
        click(row(find(root, "预约答疑")));
        Intent play = waitStarted(replays);
        assertEquals(LiveRecordActivity.class.getName(), play.getComponent().getClassName());
        // The replay URL is the backend base URL followed by files/record/<id>.mp4; booking 12
        // would give files/record/12.mp4.
        assertEquals(backend.baseUrl() + "files/record/" + recorded + ".mp4", play.getStringExtra("url"));
        assertEquals(recorded, play.getIntExtra("roomId", 0));

        // The 约课 tab lists the spoken-practice replays.
        click(row(find(replays.findViewById(R.id.tab), "约课")));
        waitUntil(() -> find(root, "口语对练") != null);
        // a class that was never recorded has nothing to play: the tap does nothing
        click(row(find(root, "口语对练")));
        // null here means no activity was started by the tap.
        assertNull(shadowOf(replays).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- a booking's detail

    @Test
    public void bookingWithoutTeacherIsCancelledAtOnce() {
        signIn();
        int qa = bookQa(LocalDate.now().plusDays(1) + " 11:00:00");
        ActivityOrderDayi screen = launch(ActivityOrderDayi.class, detailIntent(ActivityOrderDayi.class, qa, "key_type", "1"));
        // A visible tv_no_teacher means no teacher has been proposed; in that state the button
        // reads 取消预约 and cancels directly.
        waitUntil(() -> screen.findViewById(R.id.tv_no_teacher).getVisibility() == View.VISIBLE);
        assertEquals("取消预约", text(screen, R.id.tv_enter_live_room));
        click(screen, R.id.tv_enter_live_room);
        // A successful cancel shows a dialog rather than a toast; its tv_content carries the
        // result.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("取消成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // a second tap: the booking is cancelled already, the server refuses
        click(screen, R.id.tv_enter_live_room);
        waitToast("当前订单无法取消");
        // The success dialog is still the latest, and confirming it finishes the screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void proposedTeacherIsConfirmedThenCancelledWithThePenalty() {
        signIn();
        // The balance that deposit's top-up gives; the final check expects exactly 200 less, 1060
        // - 200 = 860.
        int coinsBefore = 1060;
        int lesson = bookSpoken(LocalDate.now().plusDays(1) + " 16:30:00");
        // Teacher 2 is proposed on the backend; true means the backend accepted.
        assertTrue(backend.proposeTeacher(lesson, 2));
        // The controller is kept so the screen can later be paused and resumed to reload.
        ActivityController<LessonDetailActivity> shown = Robolectric.buildActivity(LessonDetailActivity.class,
                detailIntent(LessonDetailActivity.class, lesson, "key_class_type", "2")).setup();
        LessonDetailActivity detail = shown.get();
        // teacher proposed, not yet confirmed: the teacher row stays hidden behind 确认老师
        waitUntil(() -> detail.findViewById(R.id.ll_teacher_info) != null && detail.findViewById(R.id.ll_teacher_info).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_confirm_teacher).getVisibility());
        click(detail, R.id.tv_confirm_teacher);
        Intent status = waitStarted(detail);
        assertEquals(TeacherStatusActivity.class.getName(), status.getComponent().getClassName());
        // Teacher and booking ids travel as int extras here, unlike the String key_class_id.
        assertEquals(2, status.getIntExtra("teacher_id", 0));
        assertEquals(lesson, status.getIntExtra("id", 0));

        TeacherStatusActivity teacher = launch(TeacherStatusActivity.class, status);
        // Waits for the teacher's name to load before confirming.
        waitUntil(() -> "李老师".equals(text(teacher, R.id.tv_teacher_name)));
        click(teacher, R.id.tv_confirm_recommend);
        waitToast("确认成功");
        assertTrue(teacher.isFinishing());

        // back on the detail: confirmed, cancelling now goes through the penalty notice
        shown.pause().resume();
        waitUntil(() -> detail.findViewById(R.id.ll_teacher_info).getVisibility() == View.VISIBLE);
        // On a confirmed lesson, sign_status opens the penalty notice instead of cancelling
        // directly.
        click(detail, R.id.sign_status);
        Intent notice = waitStarted(detail);
        assertEquals(ActivityCancelClass1.class.getName(), notice.getComponent().getClassName());
        ActivityCancelClass1 one = launch(ActivityCancelClass1.class, notice);
        assertTrue(text(one, R.id.tv_fined).contains("扣除200知了币"));
        click(one, R.id.tv_fined_cancel_clss);
        Intent sure = waitStarted(one);
        assertEquals(ActivityCancelClass2.class.getName(), sure.getComponent().getClassName());
        ActivityCancelClass2 two = launch(ActivityCancelClass2.class, sure);
        click(two, R.id.tv_cancel_order_class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("取消成功，已扣除200知了币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(two.isFinishing());
        // The detail screen is never finished by this test; it closes through the event named in
        // the message.
        assertTrue("CancelClassEvent closes the detail", detail.isFinishing());
        assertEquals(coinsBefore - 200, coins());

        // a confirmed Q&A booking: its cancel screen shows the same whole amount
        int qa = bookQa(LocalDate.now().plusDays(1) + " 11:30:00");
        assertTrue(backend.proposeTeacher(qa, 2));
        // Type 1 confirms a Q&A booking, with teacher 2.
        confirm(qa, 1, 2);
        ActivityOrderDayi dayi = launch(ActivityOrderDayi.class, detailIntent(ActivityOrderDayi.class, qa, "key_type", "1"));
        waitUntil(() -> dayi.findViewById(R.id.ll_teacher_info).getVisibility() == View.VISIBLE);
        click(dayi, R.id.tv_enter_live_room);
        assertTrue(text(launch(ActivityCancelClass1.class, waitStarted(dayi)), R.id.tv_fined).contains("扣除200知了币"));
    }

    @Test
    public void rejectingTheProposedTeacherCancelsTheBooking() {
        signIn();
        int qa = bookQa(LocalDate.now().plusDays(1) + " 12:00:00");
        assertTrue(backend.proposeTeacher(qa, 4));
        ActivityOrderDayi screen = launch(ActivityOrderDayi.class, detailIntent(ActivityOrderDayi.class, qa, "key_type", "1"));
        waitUntil(() -> screen.findViewById(R.id.tv_confirm_teacher).getVisibility() == View.VISIBLE);
        click(screen, R.id.tv_confirm_teacher);
        Intent status = waitStarted(screen);
        assertEquals(4, status.getIntExtra("teacher_id", 0));
        // order_type 1 marks the status screen as working on a Q&A booking.
        assertEquals(1, status.getIntExtra("order_type", 0));
        TeacherStatusActivity teacher = launch(TeacherStatusActivity.class, status);
        // A second screen for the same status intent is opened before the rejection, so it later
        // acts on stale data.
        TeacherStatusActivity stale = launch(TeacherStatusActivity.class, status);
        click(teacher, R.id.tv_confirm_recommend_no);
        waitToast("取消成功");
        assertTrue(teacher.isFinishing());
        // the same teacher confirmed from a screen left open: the booking is gone
        click(stale, R.id.tv_confirm_recommend);
        waitToast("当前订单无法确认老师");
        // The refused confirm leaves this screen open.
        assertTrue(!stale.isFinishing());
    }

    @Test
    public void startedClassesOpenTheClassroom() {
        signIn();
        String when = LocalDate.now().plusDays(1) + " 18:00:00";
        int qa = bookQa(when);
        int lesson = bookSpoken(when);
        // Each booking is proposed, confirmed (type 1 for Q&A, 2 for spoken) and started, and each
        // backend step must succeed.
        for (int id : new int[]{qa, lesson}) {
            assertTrue(backend.proposeTeacher(id, 2));
            confirm(id, id == qa ? 1 : 2, 2);
            assertTrue(backend.startClass(id));
        }
        ActivityOrderDayi dayi = launch(ActivityOrderDayi.class, detailIntent(ActivityOrderDayi.class, qa, "key_type", "1"));
        waitUntil(() -> "请进入课堂上课".equals(text(dayi, R.id.tv_time_open_class)));
        assertEquals("进入课堂", text(dayi, R.id.tv_enter_live_room));
        click(dayi, R.id.tv_enter_live_room);
        Intent room = waitStarted(dayi);
        assertEquals(WhiteBoardActivity2.class.getName(), room.getComponent().getClassName());
        assertEquals(2, room.getIntExtra("teacherId", 0));
        assertEquals(qa, room.getIntExtra("SolveQuestionRecordId", 0));
        // A Q&A room opens with type 0 and a price of 20.
        assertEquals(0, room.getIntExtra("type", -1));
        assertEquals(20, room.getIntExtra("price", 0));
        assertEquals(uid(), room.getIntExtra("userId", 0));
        assertEquals("a first entry, not a re-entry", 0, room.getIntExtra("incomeRoom", -1));

        LessonDetailActivity detail = launch(LessonDetailActivity.class, detailIntent(LessonDetailActivity.class, lesson, "key_class_type", "2"));
        waitUntil(() -> "进入直播".equals(text(detail, R.id.sign_status)));
        click(detail, R.id.sign_status);
        room = waitStarted(detail);
        assertEquals(WhiteBoardActivity2.class.getName(), room.getComponent().getClassName());
        // For spoken practice the teacherId extra is lesson + 40000, not the proposed teacher 2;
        // lesson 7 would give 40007.
        assertEquals(lesson + 40000, room.getIntExtra("teacherId", 0));
        assertEquals(lesson, room.getIntExtra("SolveQuestionRecordId", 0));
        assertEquals(1, room.getIntExtra("type", -1));
        assertEquals(uid(), room.getIntExtra("userId", 0));
    }

    // ---------------------------------------------------------------- helpers

    private static ApiService api() {
        // Looked up anew on each call with the test Application.
        return ApiService.apiService((com.calnevo.edu.application.Application) RuntimeEnvironment.getApplication());
    }

    /**
     * The signed-in id is stored as a string; parseInt throws if it is not numeric.
     */
    private static int uid() { return Integer.parseInt(Locautils.getID()); }

    private static int coins() {
        // got starts at -1 and becomes the balance, or -2 on failure, so the wait ends either way;
        // cicada is cast to int, dropping any fraction.
        int[] got = {-1};
        api().getUserInfo(new ApiListener<com.calnevo.edu.api.resp.UserInfoResp>() {
            @Override public void onSuccess(com.calnevo.edu.api.resp.UserInfoResp r) { got[0] = (int) r.data.userInfo.cicada; }
            @Override public void onFailure(com.calnevo.edu.api.resp.UserInfoResp r, String msg) { got[0] = -2; }
        });
        waitUntil(() -> got[0] != -1);
        return got[0];
    }

    /** The deposit gate stays: the new user pays for 1060 coins first (Alipay's notice through the stand-in). */
    private static void deposit() {
        // Tops up only below 1000 coins, so several bookings in one test deposit once; the payment
        // is confirmed on the backend directly.
        if (coins() < 1000) assertTrue(backend.confirmPayment(backend.placeOrder(uid(), 3)));
    }

    /** A Q&A booking with no teacher named, as SpecialOrderQAActivity sends it. */
    private static int bookQa(String officeHours) {
        deposit();
        boolean[] done = {false};
        // listener(done) throws on failure, so a refused booking fails the test.
        api().appointmentAnswering(7, "[]", 0, officeHours, 0, "几何证明题", listener(done));
        waitUntil(() -> done[0]);
        // The booking id is read back from the backend, because the API response is not kept.
        return backend.lastQuestion(uid());
    }

    /** A spoken-practice class with a Chinese teacher (20 coins a minute), as OrderSpokePracticeActivity sends it. */
    private static int bookSpoken(String officeHours) {
        deposit();
        boolean[] done = {false};
        api().appointmentSpokePractice(officeHours, 7, 1, "NOCUSTOM", "2", 0, listener(done));
        waitUntil(() -> done[0]);
        // As with bookQa, the new id comes from the backend, as the user's latest appointment.
        return backend.lastAppointment(uid());
    }

    private static void confirm(int id, int type, int teacherId) {
        // All three values go as strings keyed by name; callers pass type 1 for Q&A and 2 for
        // spoken practice.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("orderId", String.valueOf(id));
        map.put("type", String.valueOf(type));
        map.put("teacherId", String.valueOf(teacherId));
        boolean[] done = {false};
        api().confirmByUserIdForTeacherId(map, listener(done));
        waitUntil(() -> done[0]);
    }

    /** The class is held and settled as the classroom and MainActivity's end dialog send it. */
    private static void finish(int id, boolean qa, boolean recorded) {
        // Proposes, confirms and starts first, because recording and settlement come after a class
        // has begun.
        assertTrue(backend.proposeTeacher(id, 2));
        confirm(id, qa ? 1 : 2, 2);
        assertTrue(backend.startClass(id));
        // done[0] gates the recording step and done[1] the settlement.
        boolean[] done = {false, false};
        if (recorded) api().startRecord(id, id, listener(done));
        else done[0] = true;
        waitUntil(() -> done[0]);
        // listener(done, 1) sets the second flag, so the two steps are waited for separately.
        if (qa) api().answerOrderFinish(String.valueOf(id), "5", listener(done, 1));
        else api().appointOrderFinish(String.valueOf(id), "5", listener(done, 1));
        waitUntil(() -> done[1]);
    }

    private static <T extends BaseResp> ApiListener<T> listener(boolean[] done) { return listener(done, 0); }

    private static <T extends BaseResp> ApiListener<T> listener(boolean[] done, int k) {
        return new ApiListener<T>() {
            // Success only sets done[k]; failure throws AssertionError with the server's message
            // from inside the callback.
            @Override public void onSuccess(T data) { done[k] = true; }
            @Override public void onFailure(T data, String msg) { throw new AssertionError(msg); }
        };
    }

    private static Intent detailIntent(Class<? extends Activity> type, int id, String typeKey, String typeValue) {
        // key_class_id is always a String here, while the type key differs by screen: key_type for
        // Q&A, key_class_type for lessons.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("key_class_id", String.valueOf(id)).putExtra(typeKey, typeValue);
    }

    /** The shown TextView under root with exactly this text, or null. */
    private static TextView find(View root, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there; a hidden
        // tab's list is skipped this way.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is on the full text, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            List<View> kids = new ArrayList<>();
            // Children are gathered first and then searched depth-first in child order, so the
            // first match in that order wins.
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) kids.add(((ViewGroup) root).getChildAt(k));
            for (View kid : kids) {
                TextView t = find(kid, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The nearest ancestor (or the view) a tap is meant for: one with a click listener. */
    private static View row(View v) {
        // v must be non-null, so a failed find stops here with a clear assertion.
        assertNotNull(v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** A finger tap on a day of the calendar grid (Sunday first, month view, rows of 50 dp). */
    private static void tap(Miui9Calendar calendar, LocalDate day) {
        LocalDate first = day.withDayOfMonth(1);
        // The cell index counts from the grid's first cell, Sunday first. Joda's getDayOfWeek runs
        // from 1 (Monday) to 7 (Sunday), so % 7 makes Sunday 0; in a month starting on a Wednesday
        // (3), the 10th is at 9 + 3 = 12, which is row 1, column 5.
        int index = day.getDayOfMonth() - 1 + first.getDayOfWeek() % 7;
        // 50 dp per row, converted to pixels by the screen density.
        float rowHeight = 50 * calendar.getResources().getDisplayMetrics().density;
        // Aims at the centre of the cell: the column width is the calendar's width divided by 7.
        float x = (index % 7 + 0.5f) * calendar.getWidth() / 7, y = (index / 7 + 0.5f) * rowHeight;
        long t = SystemClock.uptimeMillis();
        // DOWN then UP at the same point, 50 ms apart, so the calendar sees a tap rather than a
        // drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
