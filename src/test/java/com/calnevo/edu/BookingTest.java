/*
 * Covers the booking screens: open and named appointment Q&A from the OrderQAActivity list, deep
 * tutoring on an exam point in ExamClassActivity, and spoken-English practice in
 * OrderSpokePracticeActivity. Each test buys a coin package through the backend when it needs
 * coins, then walks the form through its validation toasts in order. After publishing, it reads
 * the stored record back through backend.lastQuestion or lastAppointment to check the fields the
 * screen sent. The shared helpers pick a time two days ahead, find a grid's add-photo cell and
 * read dialog texts.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.ui.activity.ExamClassActivity;
import com.calnevo.edu.ui.activity.OrderQAActivity;
import com.calnevo.edu.ui.activity.OrderSpokePracticeActivity;
import com.calnevo.edu.ui.activity.SpecialOrderQAActivity;
import com.cncoderx.wheelview.WheelView;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Appointment Q&A, deep tutoring, spoken-English practice. */
public class BookingTest extends AppTest {

    @Test
    public void appointmentQA_openRequest_publishedAndBothScreensClose() throws Exception {
        int uid = withCoins(2); // 520 coins, above the 300 the form freezes
        OrderQAActivity list = launch(OrderQAActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.rv);
        // More than one row means the header and at least one teacher have loaded.
        waitUntil(() -> rv.getChildCount() > 1);
        click(((android.view.ViewGroup) rv.getChildAt(0)).getChildAt(0)); // the header: 预约答疑 with no teacher
        // The header starts the form with no teacher; jump_key selects the open variant, whose
        // title is checked next.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("order_answer_message", next.getStringExtra("jump_key"));
        SpecialOrderQAActivity a = launch(SpecialOrderQAActivity.class, next);
        assertEquals("预约答疑信息", text(a, R.id.tvTitle));

        click(a, R.id.tv_publish);
        waitToast("添加正确的时间");
        pickTime(a, R.id.rl_select_time);
        type(a, R.id.et_content, "二次函数的顶点怎么求");
        // Validation runs in order: the time first, then the photo. Content typed without a photo
        // still fails on the photo.
        click(a, R.id.tv_publish);
        waitToast("图片不能空");
        pickPhoto(a, addButton(a, R.id.gv_photo));
        // Publishing waits for the upload address in the screen's map.
        waitUntil(() -> !a.getMUrlMap().isEmpty());
        click(a, R.id.tv_publish);

        // Both the stored question and the success dialog must exist before either is read.
        waitUntil(() -> backend.lastQuestion(uid) != 0 && ShadowDialog.getLatestDialog() != null);
        JsonObject r = backend.orderRecord(backend.lastQuestion(uid));
        assertEquals("二次函数的顶点怎么求", r.get("description").getAsString());
        // pickTime chose hour index 0, which the test expects to be 09:00 on this form.
        assertTrue(r.get("officeHours").getAsString().endsWith(" 09:00:00"));
        assertTrue(text(dialog(), R.id.tv_play_time).startsWith("上课时间："));
        // Back home closes the form and the list behind it.
        click(dialog().findViewById(R.id.tv_back_home));
        assertTrue(a.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void appointmentQA_namedTeacher_needsCoins() throws Exception {
        signIn(); // no coins
        OrderQAActivity list = launch(OrderQAActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitUntil(() -> rv.getChildCount() > 1);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh);
        // A refresh starts and the list is scrolled away before the reload lands, then scrolled
        // back; the test then expects row 1 to carry its booking button again.
        refresh.autoRefresh();
        rv.scrollBy(0, 2000);   // scrolled before the teachers come back
        waitUntil(() -> !refresh.isRefreshing() && rv.getChildCount() > 1);
        rv.scrollToPosition(0);
        waitUntil(() -> rv.getChildAt(1) != null && rv.getChildAt(1).findViewById(R.id.tv_pay_attention) != null);
        click(rv.getChildAt(1).findViewById(R.id.tv_pay_attention)); // 去约课 with the first online teacher
        Intent next = shadowOf(list).getNextStartedActivity();
        SpecialOrderQAActivity a = launch(SpecialOrderQAActivity.class, next);
        assertEquals("指定预约答疑", text(a, R.id.tvTitle));
        assertEquals("Tom", text(a, R.id.tv_teacher_select));
        assertEquals("* 40", text(a, R.id.tv_money));   // Tom's price per minute

        // Wheel index 7 is 初二, as in the instant form.
        click(a, R.id.rl_select_grade);
        ((WheelView) popupView(R.id.wheel)).setCurrentIndex(7);
        click(popupView(R.id.tvOk));
        assertEquals("初二", text(a, R.id.tv_grade_select));
        pickTime(a, R.id.rl_select_time);
        type(a, R.id.et_content, "完形填空");
        pickPhoto(a, addButton(a, R.id.gv_photo));
        waitUntil(() -> !a.getMUrlMap().isEmpty());
        // Even with every field filled, the named order is refused at publish when the student has
        // no coins.
        click(a, R.id.tv_publish);
        waitToast("知了币不足，请先充值");
    }

    @Test
    public void deepTutoring_examPointBooked() throws Exception {
        int uid = withCoins(4); // 2150 coins, above the 1200 frozen
        // Teacher 2 is named through the intent alone.
        ExamClassActivity a = launch(ExamClassActivity.class, new Intent().putExtra("teacherId", 2));
        // The checks run in order: the time first, then the exam point.
        click(a, R.id.tv_publish);
        waitToast("请选择时间");
        pickTime(a, R.id.rl_select_time_2);
        click(a, R.id.tv_publish);
        waitToast("请选择考点");

        // The point popup is created by the screen; the row is opened only once it exists.
        waitUntil(() -> a.getSelectGradePointPopup() != null);
        click(a, R.id.rl_select_test_point);
        ((WheelView) popupView(R.id.wheel1)).setCurrentIndex(1); // 图形与几何
        ((WheelView) popupView(R.id.wheel2)).setCurrentIndex(1);
        click(popupView(R.id.tvOk));
        assertEquals("圆的周长", text(a, R.id.tv_select_examination));
        click(a, R.id.tv_publish);

        waitUntil(() -> backend.lastAppointment(uid) != 0 && ShadowDialog.getLatestDialog() != null);
        JsonObject r = backend.orderRecord(backend.lastAppointment(uid));
        // The test expects 22 as the stored point for 圆的周长.
        assertEquals(22, r.get("examinationSite").getAsInt());
        assertEquals(2, r.get("teacherId").getAsInt());
        // The class start ends at 12:00:00, the time the test expects from pickTime's first hour
        // on this screen.
        assertTrue(text(dialog(), R.id.tv_play_time_start).matches("开播时间 \\d{4}年\\d\\d月\\d\\d日 12:00:00"));
        click(dialog().findViewById(R.id.tv_i_know));
        assertTrue(a.isFinishing());
    }

    @Test
    public void spokenPractice_themeThenCustomTheme() throws Exception {
        int uid = withCoins(3); // 1060 coins: a Chinese teacher (600 frozen), not a native one (1200)
        OrderSpokePracticeActivity a = launch(OrderSpokePracticeActivity.class, null);
        click(a, R.id.rl_select_grade);
        ((WheelView) popupView(R.id.wheel)).setCurrentIndex(7); // 初二: the junior themes
        click(popupView(R.id.tvOk));
        RecyclerView themes = a.findViewById(R.id.rv_tag);
        // Waiting for all four junior themes means the list has loaded before one is picked.
        waitUntil(() -> themes.getChildCount() == 4);
        a.findViewById(R.id.rb_teacher_major).performClick(); // a radio button has no click listener of its own
        // Choosing the major teacher freezes 600 of the 1060 coins.
        assertEquals("600", text(a, R.id.tv_freeze_money));
        click(a, R.id.tv_publish);
        waitToast("请选择时间");
        pickTime(a, R.id.rl_select_time);
        // The second theme's text is kept so the record's themeId can be checked against it
        // through themeName.
        TextView second = themes.getChildAt(1).findViewById(R.id.tv_theme);
        String picked = second.getText().toString();
        click(second);
        click(a, R.id.tv_publish);
        waitUntil(() -> backend.lastAppointment(uid) != 0);
        JsonObject r = backend.orderRecord(backend.lastAppointment(uid));
        assertEquals(picked, themeName(r));
        // teacherType 2 follows the rb_teacher_major choice.
        assertEquals(2, r.get("teacherType").getAsInt());

        // The first order's id is kept so the wait below catches the second order, not the first.
        int first = r.get("id").getAsInt();
        click(a, R.id.tv_custom_edit);
        // Switching to a custom theme and publishing with its field empty is refused with a toast.
        click(a, R.id.tv_publish);
        waitToast("请输入主题");
        type(a, R.id.et_custom_part, "My Hobby");
        click(a, R.id.tv_publish);
        waitUntil(() -> backend.lastAppointment(uid) != first);
        assertEquals("My Hobby", backend.orderRecord(backend.lastAppointment(uid)).get("customTheme").getAsString());
        // Only the second booking's success dialog is checked and dismissed.
        assertTrue(text(dialog(), R.id.tv_play_time_start).startsWith("开播时间 "));
        click(dialog().findViewById(R.id.tv_i_know));
        assertTrue(a.isFinishing());
    }

    /** A signed-in student who bought the given coin package (paid as the payment notice would confirm it). */
    private static int withCoins(int goodsId) {
        int uid = backend.userId(signIn());
        backend.confirmPayment(backend.placeOrder(uid, goodsId));
        return uid;
    }

    private static String themeName(JsonObject order) {
        // Maps the four themeIds the test expects for junior themes to their titles; any other id
        // gives null, and the assertion then fails.
        String id = order.get("themeId").getAsString();
        return java.util.Map.of("11", "Travel Plans", "12", "Healthy Life", "13", "Future Jobs", "14", "Festivals").get(id);
    }

    /** Opens the time popup and picks the day after tomorrow at its first hour, minute 00. */
    private static void pickTime(android.app.Activity a, int row) {
        click(a, row);
        WheelView day = popupView(R.id.wheelD);
        // The day wheel's last item is taken as the day after tomorrow.
        day.setCurrentIndex(day.getItemSize() - 1);
        ((WheelView) popupView(R.id.wheelH)).setCurrentIndex(0);
        ((WheelView) popupView(R.id.wheelM)).setCurrentIndex(0);
        click(popupView(R.id.tvOk));
    }

    private static View addButton(android.app.Activity a, int grid) {
        RecyclerView rv = a.findViewById(grid);
        // Waits until the grid has laid out at least one cell; the last cell holds the add-photo
        // view.
        waitUntil(() -> rv.getChildCount() > 0);
        return rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.fiv);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        // Casts at once, so a missing view throws, unlike the null-tolerant text in AskingTest.
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
