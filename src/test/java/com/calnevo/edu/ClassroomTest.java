/*
 * Runs the classroom screens end to end. A student buys coins through the backend and creates an
 * order through the app's own ApiService. The order is taken or confirmed through the backend, and
 * the room intent is caught as MainActivity or a detail screen starts it. The remote teacher is
 * played by delivering custom commands to the listener on the shared TRTCCloud instance, while
 * SentCommands records what the app sends. Time is advanced on the main looper to run the session
 * clock, so billing can be checked in the settlement dialog and the balance: minutes are rounded
 * up, for example 2.5 billed as 3 and 3.1 as 4.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.SolveQuestionRecordDTO;
import com.calnevo.edu.api.resp.TDetailedAppointmentDto;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseResp;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.WhiteBoardActivity;
import com.calnevo.edu.ui.activity.WhiteBoardActivity2;
import com.calnevo.edu.ui.comment.CommentActivity;
import com.calnevo.edu.ui.fragment.lesson.ActivityOrderDayi;
import com.calnevo.edu.ui.fragment.lesson.LessonDetailActivity;
import com.calnevo.edu.utils.Locautils;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The instant session in WhiteBoardActivity (settle, rate, complain, resume) and the booked classes in
 * WhiteBoardActivity2, with the rules they rest on: the balance limits the minutes, a class under 3 minutes
 * cannot be ended. The teacher is outside the app: the tests send the teacher's commands into the TRTC stand-in.
 */
@Config(shadows = ClassroomTest.SentCommands.class)
public class ClassroomTest extends AppTest {

    /** Test-only: keeps the custom commands the app sends into the room, as the teacher receives them. */
    @Implements(TRTCCloud.class)
    public static class SentCommands {
        /**
         * Static so the shadow and the tests share it; student() clears it before each test, so it
         * holds one test's commands.
         */
        static final List<String> sent = new ArrayList<>();

        /**
         * Replaces the real send: the payload is parsed as JSON, only its msg field is kept, and
         * true reports success so the app carries on.
         */
        @Implementation
        protected boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
            sent.add(JSON.parseObject(new String(data, StandardCharsets.UTF_8)).getString("msg"));
            return true;
        }
    }

    /**
     * One image list, used both as the question's images and as the argument of the teacher's 开始审题
     * command.
     */
    private static final String IMAGES = "[\"http://127.0.0.1/files/seed/q1.png\"]";
    private int uid;
    private final List<ActivityController<?>> rooms = new ArrayList<>();

    @Before
    public void student() {
        SentCommands.sent.clear();
        uid = backend.userId(signIn());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The rooms end with the test, as when the system destroys them (their save timer stops). */
    @After
    public void leave() {
        // pause, stop and destroy run in lifecycle order; the idle afterwards runs the work they
        // posted.
        for (ActivityController<?> c : rooms) c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of this type the given one started (waiting for it). */
    private static Intent started(Activity from, Class<?> type) {
        Intent[] got = new Intent[1];
        waitUntil(() -> {
            // Each getNextStartedActivity call removes what it returns, so intents of other types
            // are dropped; popping stops once a match is found.
            for (Intent i; got[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Calls the app's ApiService as a screen does and waits for the answer. */
    @SuppressWarnings("unchecked")
    private static <T extends BaseResp> T api(BiConsumer<ApiService, ApiListener<T>> call) {
        Object[] got = new Object[1];
        // ApiService is built on the application as the screens build it; the listener keeps
        // either the response or the failure message.
        call.accept(ApiService.apiService((Application) RuntimeEnvironment.getApplication()), new ApiListener<T>() {
            public void onSuccess(T data) { got[0] = data; }
            public void onFailure(T data, String msg) { got[0] = msg; }
        });
        waitUntil(() -> got[0] != null);
        // A failure leaves a String, which fails here with the server's message as the assertion
        // text.
        assertTrue(String.valueOf(got[0]), got[0] instanceof BaseResp);
        return (T) got[0];
    }

    /** A paid coin package (test-only payment notice). */
    private void coins(int goodsId) {
        // confirmPayment must report success, or the test stops here before any balance
        // arithmetic.
        assertTrue(backend.confirmPayment(backend.placeOrder(uid, goodsId)));
    }

    /** Coins bought plus gift coins (gift coins are spent first). */
    private static int balance() {
        UserInfoResp.DataBean.UserFinancialBean f = ((UserInfoResp) api(ApiService::getUserInfo)).getData().getUserFinancial();
        // Both parts are summed: package 3 gives 1000 bought plus 60 gift, so 1060.
        return (int) (f.getBalanceCicadas() + f.getBalanceGiveCicadas());
    }

    /** The remote teacher sends a custom command into the room. */
    private static void teacher(String msg, String arg) {
        Map<String, String> m = new HashMap<>();
        m.put("msg", msg);
        m.put("imageURL", arg);
        // The same JSON shape the app's own commands carry, with msg and imageURL.
        byte[] bytes = JSON.toJSONString(m).getBytes(StandardCharsets.UTF_8);
        // Delivered to the listener the room registered on the shared instance, as if from remote
        // user t; the idle then runs what the room posts to the main thread.
        TRTCCloud.sharedInstance(null).getListener().onRecvCustomCmdMsg("t", 1, 0, bytes);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void minutes(double n) {
        // Fractional minutes become whole seconds: 2.5 gives 150, 3.1 gives 186.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds((long) (n * 60)));
    }

    /** The classroom screen, shown in its window as on a device (the chronometer runs only while shown). */
    private <T extends Activity> T enter(Class<T> type, Intent intent) {
        // setup creates, starts, resumes and shows the activity; the controller is kept for
        // teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        rooms.add(c);
        T a = c.get();
        // The decor view is told it is visible, so views that track window visibility start.
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The join toast confirms the room has entered before the test drives it.
        waitToast("加入房间成功");
        return a;
    }

    private static void assertContains(String part, String text) {
        assertTrue(text, text.contains(part));
    }

    private static String dialogText(int id) {
        // The dialog is found by a view it holds, and that view's text is returned.
        return ((TextView) dialogWith(id).findViewById(id)).getText().toString();
    }

    /** An instant question asked as InputDaliInfoActivity asks it; a teacher of that type takes it. */
    private int askAndTake(int teacherType) {
        // The arguments follow InputDaliInfoActivity's call, with IMAGES as the question's images.
        api((s, l) -> s.addQuestionTypeLevel(teacherType, 2, 5, 2, IMAGES, "这道题怎么做", 1, l));
        int id = backend.lastQuestion(uid);
        // Type 1 goes to teacher 1 at 40 coins a minute, anything else to teacher 2 at 20, as the
        // floors and bills in these tests show.
        assertTrue(backend.takeOrder(id, teacherType == 1 ? 1 : 2));
        return id;
    }

    /** The shell after sign-in: it loads the user (balance, IM account) and listens to the broker. */
    private MainActivity shell() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user signature appears once MainActivity has loaded this user, so the shell is ready
        // before any order is made.
        waitUntil(() -> ("sig_u" + uid).equals(Locautils.getUserSig()));
        return main;
    }

    /** The teacher reviews the question and starts answering. */
    private static void answeringStarts() {
        teacher("开始审题", IMAGES);
        teacher("结束审题", "1");
    }

    private static void rate(Activity comment, int stars, int... labels) {
        ((RatingBar) comment.findViewById(R.id.rb)).setRating(stars);
        int[] boxes = {R.id.cbLabel01, R.id.cbLabel02, R.id.cbLabel03, R.id.cbLabel04};
        // Labels are indexes 0 to 3 into the four boxes; each click toggles one box, so repeating
        // an index would uncheck it.
        for (int i : labels) click(comment, boxes[i]);
    }

    @Test
    public void instantSessionSettlesAndIsRated() throws Exception {
        coins(3);
        MainActivity main = shell();
        askAndTake(2);
        Intent in = started(main, WhiteBoardActivity.class);
        assertEquals(50f, in.getFloatExtra("floor", 0), 0);  // 1000 coins (and 60 gift coins) at 20 a minute
        WhiteBoardActivity room = enter(WhiteBoardActivity.class, in);
        // Leaving before the teacher starts answering is refused with a toast.
        room.onBackPressed();
        assertEquals("答疑还未开始，请耐心等待", lastToast());
        answeringStarts();
        // Once answering starts, the complaint button is enabled.
        assertTrue(room.findViewById(R.id.tv_complaint).isEnabled());
        // The second camera button toggles the local preview; each toggle sends a command that
        // appears in the list checked below.
        click(room, R.id.ll_camera);
        click(room, R.id.ivCamera2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_03).getVisibility());
        click(room, R.id.ivCamera2);
        assertEquals(View.GONE, room.findViewById(R.id.iv_03).getVisibility());
        minutes(2.5);
        // The teacher asks for the next question; the picked photo is uploaded and announced with
        // 下一题图片.
        teacher("下一题", "");
        pickPhoto(room, room.findViewById(R.id.ll_ablum));
        waitUntil(() -> SentCommands.sent.contains("下一题图片"));
        assertTrue(Locautils.getQuestionURL().contains("content/"));
        click(room, R.id.ll_exam);
        click(dialogWith(R.id.tv_cancle).findViewById(R.id.tv_sure));
        // The exact order of everything the app sent: the two camera toggles, the next photo and
        // the exit.
        assertEquals(List.of("关闭摄像头", "开启摄像头", "下一题图片", "退出房间"), SentCommands.sent);
        assertTrue(room.isFinishing());
        // 2.5 minutes are billed as 3 at teacher 2's 20 coins a minute, which is 60.
        assertContains("答疑时长为3分钟,消耗60知了币", dialogText(R.id.tv_content_view));
        click(dialogWith(R.id.tv_sure).findViewById(R.id.tv_sure));
        Intent rating = started(main, CommentActivity.class);
        // type true opens CommentActivity as a rating, not a complaint.
        assertTrue(rating.getBooleanExtra("type", false));
        // Only the total is checked: 1060 - 60.
        assertEquals(1060 - 60, balance());
        CommentActivity comment = launch(CommentActivity.class, rating);
        rate(comment, 5);
        assertFalse("a rating without a label", comment.findViewById(R.id.tvCommit).isEnabled());
        // Labels 0 to 3 are clicked; the fourth is refused with a toast and stays unchecked.
        rate(comment, 5, 0, 1, 2, 3);
        assertEquals("最多只可以选择三个标签", lastToast());
        assertFalse(((CheckBox) comment.findViewById(R.id.cbLabel04)).isChecked());
        click(comment, R.id.tvCommit);
        waitToast("感谢您的评价~");
        assertTrue(comment.isFinishing());
    }

    @Test
    public void complaintInTheRoomEndsWithArbitrationAndSurvey() {
        coins(3);
        MainActivity main = shell();
        int id = askAndTake(2);
        WhiteBoardActivity room = enter(WhiteBoardActivity.class, started(main, WhiteBoardActivity.class));
        answeringStarts();
        // The complaint is made mid-session, 1.5 minutes in.
        minutes(1.5);
        click(room, R.id.ll_complaints);
        click(dialogWith(R.id.tv_cancle).findViewById(R.id.tv_sure));
        waitToast("您的投诉我们已经收到,我们会及时处理您的投诉");
        assertTrue(SentCommands.sent.contains("投诉"));
        // The dialog's comment button opens CommentActivity in complaint mode, type false.
        click(dialogWith(R.id.tv_comment).findViewById(R.id.tv_comment));
        Intent complain = started(main, CommentActivity.class);
        assertFalse(complain.getBooleanExtra("type", true));
        CommentActivity comment = launch(CommentActivity.class, complain);
        assertEquals("讲解有误", ((TextView) comment.findViewById(R.id.cbLabel01)).getText().toString());
        rate(comment, 1, 0);
        click(comment, R.id.tvCommit);
        waitUntil(comment::isFinishing);
        // Result code 10 is what the shell is fed below.
        assertEquals(10, shadowOf(comment).getResultCode());
        // orderStatus 9 is the arbitration state these tests expect after a complaint.
        assertEquals(9, ((SolveQuestionRecordDTO) api((s, l) -> s.getClassDetailSolveQuestion("" + id, l))).data.orderStatus);
        // The result is handed to MainActivity by hand, as if the complaint screen had returned to
        // it.
        shadowOf(main).receiveResult(complain, 10, null);
        assertEquals("感谢您的反馈", dialogText(R.id.tv_content_view));
    }

    @Test
    public void interruptedSessionIsResumedInTheRoom() {
        coins(3);
        MainActivity before = shell();
        askAndTake(2);
        started(before, WhiteBoardActivity.class);
        // the app died in the room, answering, 2:05 in; what the room had saved
        Locautils.saveQuestionImg(IMAGES);
        Locautils.saveQuestionUrl("1");
        Locautils.saveQuestionStatus(1);
        // 125 seconds, shown below as 00:02:05.
        Locautils.saveQuestionTime(125);
        // A fresh shell finds the saved session and offers to re-enter.
        MainActivity main = shell();
        assertContains("是否进入房间继续答疑", dialogText(R.id.tv_content_view));
        click(dialogWith(R.id.tv_sure).findViewById(R.id.tv_sure));
        Intent in = started(main, WhiteBoardActivity.class);
        // incomeRoom 1 marks a resumed entry, against 0 for a fresh one.
        assertEquals(1, in.getIntExtra("incomeRoom", 0));
        WhiteBoardActivity room = enter(WhiteBoardActivity.class, in);
        assertEquals("00:02:05", ((TextView) room.findViewById(R.id.timer)).getText().toString());
        // Status 1 was saved, so the room comes back answering: the teacher's video shows and
        // ending is enabled.
        assertEquals(View.VISIBLE, room.findViewById(R.id.left_video).getVisibility());
        assertTrue(room.findViewById(R.id.ll_exam).isEnabled());
    }

    @Test
    public void interruptedSessionCanBeEndedWithTheSavedMinutes() {
        coins(3);
        MainActivity before = shell();
        askAndTake(2);
        started(before, WhiteBoardActivity.class);
        // the app died in the room after 4 minutes
        Locautils.saveQuestionMiu(4);
        MainActivity main = shell();
        // The prompt's comment button ends the session instead of re-entering; the 4 saved minutes
        // at 20 coins cost 80.
        click(dialogWith(R.id.tv_comment).findViewById(R.id.tv_comment));
        assertContains("答疑时长为4分钟,消耗80知了币", dialogText(R.id.tv_content_view));
        click(dialogWith(R.id.tv_sure).findViewById(R.id.tv_sure));
        started(main, CommentActivity.class);
        assertEquals(1060 - 80, balance());
    }

    /** The balance limits the minutes: ⌊500/40⌋ = 12 (gift coins not counted); a recharge prompt two minutes before, then the hang-up. */
    @Test
    public void balanceLimitsTheMinutes() {
        // Package 2 gives 500 bought and 20 gift coins; teacher 1 charges 40 a minute.
        coins(2);
        MainActivity main = shell();
        askAndTake(1);
        WhiteBoardActivity room = enter(WhiteBoardActivity.class, started(main, WhiteBoardActivity.class));
        answeringStarts();
        // By 9.5 minutes the recharge prompt is up; dismissing it lets the session run on.
        minutes(9.5);
        assertFalse(room.isFinishing());
        click(dialogWith(R.id.tv_money).findViewById(R.id.tv_sure));
        // 2.5 more minutes reach the 12 that the balance covers, and the room hangs up.
        minutes(2.5);
        assertTrue(SentCommands.sent.contains("余额不足"));
        assertTrue(room.isFinishing());
        // 12 × 40 = 480.
        assertContains("答疑时长为12分钟,消耗480知了币", dialogText(R.id.tv_content_view));
    }

    private static String tomorrow() {
        // 24 hours ahead, in the date format the booking calls take.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
    }

    /** A booked Q&A with a confirmed teacher whose class has started. */
    private int bookedQuestion() {
        coins(3);
        // A booked Q&A for tomorrow; its id comes from the app's response.
        int id = ((SolveQuestionRecordDTO) api((s, l) -> s.appointmentAnswering(5, IMAGES, 0, tomorrow(), 2, "预约的题", l))).data.id;
        // Teacher 2 proposes, the student confirms through the app's call with type 1 for a Q&A,
        // then the class starts.
        assertTrue(backend.proposeTeacher(id, 2));
        Map<String, String> m = new HashMap<>();
        m.put("orderId", "" + id);
        m.put("type", "1");
        m.put("teacherId", "2");
        api((s, l) -> s.confirmByUserIdForTeacherId(m, l));
        assertTrue(backend.startClass(id));
        return id;
    }

    private static void end(WhiteBoardActivity2 room) {
        click(room, R.id.ll_end);
        // tv_finish sits in the dialog that also holds tv_go_on.
        click(dialogWith(R.id.tv_go_on).findViewById(R.id.tv_finish));
    }

    @Test
    public void bookedQuestionEndsAfterThreeMinutesAndIsConfirmed() {
        int id = bookedQuestion();
        MainActivity main = shell();
        // key_type 1 opens the Q&A variant of the detail screen for this order.
        Intent detail = new Intent(main, ActivityOrderDayi.class).putExtra("key_type", "1").putExtra("key_class_id", "" + id);
        ActivityOrderDayi order = launch(ActivityOrderDayi.class, detail);
        // This text shows once the detail screen has loaded a started class.
        waitUntil(() -> "请进入课堂上课".equals(text(order, R.id.tv_time_open_class)));
        click(order, R.id.tv_enter_live_room);
        Intent in = started(order, WhiteBoardActivity2.class);
        assertEquals(uid, in.getIntExtra("userId", 0));
        assertEquals(0, in.getIntExtra("incomeRoom", -1));
        WhiteBoardActivity2 room = enter(WhiteBoardActivity2.class, in);
        // Signals the teacher joining, as the room's listener would hear it.
        TRTCCloud.sharedInstance(null).getListener().onRemoteUserEnterRoom("t");
        end(room);
        // Under 3 minutes the end is refused and the room stays open.
        waitToast("时长未满3分钟");
        assertFalse(room.isFinishing());
        minutes(3.1);
        end(room);
        waitUntil(room::isFinishing);
        // 3.1 minutes billed as 4 at 20 coins a minute: 80.
        assertContains("答疑时长为4分钟,消耗80知了币", dialogText(R.id.tv_content_view));
        click(dialogWith(R.id.tv_sure).findViewById(R.id.tv_sure));
        // The balance is polled until the settlement shows in it.
        waitUntil(() -> balance() == 1060 - 80);
    }

    /** Complaining about a booked Q&A sends its id and minutes under their own names; the order goes to arbitration. */
    @Test
    public void bookedQuestionComplaintGoesToArbitration() {
        int id = bookedQuestion();
        WhiteBoardActivity2 room = bookedRoom(id);
        // The session is ended at 3.1 minutes, then the complaint is made from the settlement
        // dialog.
        minutes(3.1);
        end(room);
        click(dialogWith(R.id.tv_comment).findViewById(R.id.tv_comment));
        waitUntil(() -> ((SolveQuestionRecordDTO) api((s, l) -> s.getClassDetailSolveQuestion("" + id, l))).data.orderStatus == 9);
        // The complaint leaves the charge in place: 80 coins stay spent.
        assertEquals(1060 - 80, balance());
    }

    /** The teacher's "student out of money" command forces the hang-up; the minutes used are settled as usual. */
    @Test
    public void teacherHangsUpWhenTheStudentIsOutOfMoney() {
        WhiteBoardActivity2 room = bookedRoom(bookedQuestion());
        minutes(3.1);
        // 学生没钱 is the teacher's out-of-money command; the room finishes at once.
        teacher("学生没钱", "");
        assertTrue(room.isFinishing());
        assertContains("答疑时长为4分钟,消耗80知了币", dialogText(R.id.tv_content_view));
    }

    /** The booked Q&A room entered as ActivityOrderDayi enters it (shell running), and the teacher joins. */
    private WhiteBoardActivity2 bookedRoom(int id) {
        MainActivity main = shell();
        // Extras as ActivityOrderDayi passes them; floor 50 is 1000 coins at 20 a minute.
        Intent in = new Intent(main, WhiteBoardActivity2.class).putExtra("teacherId", 2).putExtra("imageUrl", IMAGES)
                .putExtra("SolveQuestionRecordId", id).putExtra("floor", 50f).putExtra("price", 20).putExtra("incomeRoom", 0)
                .putExtra("userId", uid).putExtra("office", tomorrow()).putExtra("type", 0);
        WhiteBoardActivity2 room = enter(WhiteBoardActivity2.class, in);
        TRTCCloud.sharedInstance(null).getListener().onRemoteUserEnterRoom("t");
        return room;
    }

    @Test
    public void oneToOneClassEndsAndIsComplainedAbout() {
        coins(4);
        // An exam-site booking for tomorrow; package 4 gives 2150 coins.
        int id = ((TDetailedAppointmentDto) api((s, l) -> s.appointmentExamSite(tomorrow(), 7, 11, 0, l))).data.getId();
        // Teacher 1 proposes, and the confirmation uses type 2 for this class kind.
        assertTrue(backend.proposeTeacher(id, 1));
        Map<String, String> m = new HashMap<>();
        m.put("orderId", "" + id);
        m.put("type", "2");
        m.put("teacherId", "1");
        api((s, l) -> s.confirmByUserIdForTeacherId(m, l));
        assertTrue(backend.startClass(id));
        MainActivity main = shell();
        LessonDetailActivity lesson = launch(LessonDetailActivity.class, new Intent(main, LessonDetailActivity.class)
                .putExtra("key_class_id", "" + id).putExtra("key_class_type", "2"));
        // The sign button reads 进入直播 once the class has started.
        waitUntil(() -> "进入直播".equals(text(lesson, R.id.sign_status)));
        click(lesson, R.id.sign_status);
        Intent in = started(lesson, WhiteBoardActivity2.class);
        // The test expects the room's teacherId extra to be the order id plus 40000.
        assertEquals(id + 40000, in.getIntExtra("teacherId", 0));
        WhiteBoardActivity2 room = enter(WhiteBoardActivity2.class, in);
        // The ll_vp area stays hidden for this class.
        assertEquals(View.GONE, room.findViewById(R.id.ll_vp).getVisibility());
        TRTCCloud.sharedInstance(null).getListener().onRemoteUserEnterRoom("t");
        // At 2 minutes the end is refused; 1.1 more makes 3.1, billed as 4.
        minutes(2);
        end(room);
        waitToast("时长未满3分钟");
        minutes(1.1);
        end(room);
        waitUntil(room::isFinishing);
        // 4 minutes at teacher 1's 40 coins a minute: 160.
        assertContains("答疑时长为4分钟,消耗160知了币", dialogText(R.id.tv_content_view));
        click(dialogWith(R.id.tv_comment).findViewById(R.id.tv_comment));
        waitUntil(() -> ((TDetailedAppointmentDto) api((s, l) -> s.getClassDetailAppoint("" + id, l))).data.getOrderStatus() == 9);
        // 2150 - 160 = 1990, still charged after the complaint.
        assertEquals(2150 - 160, balance());
    }
}
