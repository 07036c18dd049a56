/*
 * Tests the Q&A home nested in MainActivity's fragments, the recommended and followed teacher
 * lists, teacher search with its hot words and history, and one teacher's profile with its booking
 * entries. Each test signs in and then waits with waitUntil for the asynchronous loads. A follow
 * counts as stored only when its label changes or stays changed after a reload. The small helpers
 * share the job of finding views. fragment finds a fragment by type, row returns a bound row by
 * adapter position, rowText and tag read labels, teachers builds the intent for a list type, and
 * count finds a pager page by its adapter type.
 */
package com.calnevo.edu;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.adapter.ApplyAdapter;
import com.calnevo.edu.adapter.PersonCommentAdapter;
import com.calnevo.edu.adapter.TeacherJumpBean;
import com.calnevo.edu.ui.activity.ExamClassActivity;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.OrderSpokePracticeActivity;
import com.calnevo.edu.ui.activity.RecommendTeacherActivity;
import com.calnevo.edu.ui.activity.SpecialOrderQAActivity;
import com.calnevo.edu.ui.activity.TeacherInfoActivity;
import com.calnevo.edu.ui.activity.TeacherSearchActivity;
import com.calnevo.edu.ui.activity.TeacherSearchHomeActivity;
import com.calnevo.edu.ui.fragment.lesson.LiveClassInClassFragment;
import com.calnevo.edu.ui.fragment.onetoone.OneToOneHomeFragment;
import com.calnevo.edu.ui.fragment.onetoone.QATutorFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Q&A home and teachers: recommended, followed, search with hot words and history, profile. */
public class QaHomeTest extends AppTest {

    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        // Takes the first attached fragment of the type. get() throws NoSuchElementException if
        // there is none.
        return fm.getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** The view of the row at this adapter position, once laid out with the screen's answers (it loads twice). */
    private static View row(RecyclerView rv, int position) {
        // After settle, one 16 ms frame of the main looper lets a changed row be bound again.
        // Lookup by adapter position, not by child index, stays correct after the list scrolls.
        settle();
        // one frame, so a changed row is laid out and bound again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        // Each call looks the row up again, so a waitUntil that polls this sees the row as it was
        // bound last.
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    private static String tag(ViewGroup flow, int i) {
        // Assumes each child of the flow is a TextView, in the order shown.
        return ((TextView) flow.getChildAt(i)).getText().toString();
    }

    private static Intent teachers(String jumpType) {
        Bundle b = new Bundle();
        // JUMP_TYPE chooses the list, RECOMMEND or PAY_ATTENTION, and the intent is built by the
        // Kotlin companion's makeIntent.
        b.putString(RecommendTeacherActivity.JUMP_TYPE, jumpType);
        return RecommendTeacherActivity.Companion.makeIntent(RuntimeEnvironment.getApplication(), b);
    }

    @Test
    public void qaHomeShowsBannerTeachersVideosAndFollows() {
        signIn();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        Fragment home = fragment(a.getSupportFragmentManager(), OneToOneHomeFragment.class);
        // The Q&A page is a child fragment of the home fragment, so it is found through the home
        // fragment's child manager.
        View qa = fragment(home.getChildFragmentManager(), QATutorFragment.class).getView();
        RecyclerView grid = qa.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> videos = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        waitUntil(() -> videos.getData().size() == 6 && qa.findViewById(R.id.rv_teacher) != null);
        RecyclerView teachers = qa.findViewById(R.id.rv_teacher);
        Banner<?, ?> banner = qa.findViewById(R.id.banner);
        // The teacher list appears only once the page has loaded. The test then waits for three
        // teachers and two real banner pages.
        waitUntil(() -> teachers.getAdapter().getItemCount() == 3 && banner.getRealCount() == 2);
        assertEquals("Tom", rowText(teachers, 0, R.id.tv_user_name));
        assertEquals("关注", rowText(teachers, 0, R.id.tv_pay_attention));
        click(row(teachers, 0).findViewById(R.id.tv_pay_attention));
        waitUntil(() -> "已关注".equals(rowText(teachers, 0, R.id.tv_pay_attention)));
        // a pull-down reloads from the server: the follow was stored, the grid is replaced, not doubled
        SmartRefreshLayout refresh = qa.findViewById(R.id.refresh);
        // A refresh reloads from the server. The video count staying at 6 shows the list was
        // replaced, and the label staying 已关注 shows the follow was stored.
        refresh.autoRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(6, videos.getData().size());
        waitUntil(() -> "已关注".equals(rowText(teachers, 0, R.id.tv_pay_attention)));
        // six videos fit one page of ten: the stand-in says last page, so there is nothing more to load
        assertFalse(refresh.autoLoadMore());
        click(row(teachers, 0).findViewById(R.id.tv_pay_attention));
        waitUntil(() -> "关注".equals(rowText(teachers, 0, R.id.tv_pay_attention)));
        // Row 1 is the teacher with id 2, sent as the teacherId extra.
        click(row(teachers, 1).findViewById(R.id.iv_teacher));
        Intent profile = waitStarted(a);
        assertEquals(TeacherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("teacherId", 0));

        // the grade switch: nine grades; a pick shows on both home tabs and is the one the ask and booking screens take
        TextView tab0 = home.getView().findViewById(R.id.tv_grade);
        // tab1 is the grade label of the live-class fragment, the second home tab.
        TextView tab1 = fragment(a.getSupportFragmentManager(), LiveClassInClassFragment.class).getView().findViewById(R.id.tv_grade);
        click(tab0);
        RecyclerView grades = popupView(R.id.rv);
        assertEquals(9, grades.getAdapter().getItemCount());
        for (String grade : new String[]{"三年级", "初一"}) {
            // In the nine-row grade list, row 2 is 三年级 and row 6 is 初一. Each pick must show on
            // both tabs and in both screens launched afterwards.
            click(row(grades, grade.equals("初一") ? 6 : 2));
            assertEquals(grade, tab0.getText().toString());
            assertEquals(grade, tab1.getText().toString());
            assertEquals(grade, text(launch(InputDaliInfoActivity.class, null), R.id.tvGradeName));
            assertEquals(grade, text(launch(OrderSpokePracticeActivity.class, null), R.id.tv_grade_select));
        }
    }

    @Test
    public void recommendedAndFollowedTeachers() {
        signIn();
        // Row 1 of the three recommended teachers is 李老师, whom this test follows.
        RecommendTeacherActivity r = launch(RecommendTeacherActivity.class, teachers(RecommendTeacherActivity.RECOMMEND));
        assertEquals("推荐老师", text(r, R.id.tvTitle));
        RecyclerView list = r.findViewById(R.id.mRecycle);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("李老师", rowText(list, 1, R.id.tvName));
        click(row(list, 1).findViewById(R.id.tv_pay_attention));
        waitUntil(() -> "已关注".equals(rowText(list, 1, R.id.tv_pay_attention)));
        // The right icon opens the search home.
        click(r, R.id.iv_right);
        assertEquals(TeacherSearchHomeActivity.class.getName(), waitStarted(r).getComponent().getClassName());

        RecommendTeacherActivity f = launch(RecommendTeacherActivity.class, teachers(RecommendTeacherActivity.PAY_ATTENTION));
        assertEquals("关注老师", text(f, R.id.tvTitle));
        RecyclerView followed = f.findViewById(R.id.mRecycle);
        // The followed list then holds only her.
        waitUntil(() -> followed.getAdapter().getItemCount() == 1);
        assertEquals("李老师", rowText(followed, 0, R.id.tv_teacher_name));
        assertTrue(Integer.parseInt(rowText(followed, 0, R.id.tv_fans)) >= 81); // other tests may follow her too
        // Unfollowing from this list also turns the label back.
        click(row(followed, 0).findViewById(R.id.tv_pay_attention));
        waitUntil(() -> "关注".equals(rowText(followed, 0, R.id.tv_pay_attention)));
    }

    @Test
    public void teacherSearchFromHotWordsAndTyping() {
        signIn();
        TeacherSearchHomeActivity h = launch(TeacherSearchHomeActivity.class, null);
        TagFlowLayout hot = h.findViewById(R.id.hot_flow);
        // Four hot words arrive from the server, with 外教 second.
        waitUntil(() -> hot.getChildCount() == 4);
        assertEquals("外教", tag(hot, 1));
        // An empty search shows 请输入搜索内容. Tapping hot word 3 starts the search screen with 李老师 as
        // its key.
        click(h, R.id.tv_search);
        assertEquals("请输入搜索内容", lastToast());
        click(hot.getChildAt(3));
        Intent search = waitStarted(h);
        assertEquals("李老师", search.getStringExtra(TeacherSearchActivity.SEARCH_KEY));

        // Launched with the key, the search runs at once and finds one teacher.
        TeacherSearchActivity s = launch(TeacherSearchActivity.class, search);
        RecyclerView results = s.findViewById(R.id.recycleview);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("李老师", rowText(results, 0, R.id.tvName));
        type(s, R.id.et_search, "口语");
        click(s, R.id.tv_search);
        waitUntil(() -> "Tom".equals(rowText(results, 0, R.id.tvName)));
        assertEquals(1, results.getAdapter().getItemCount());
        // Input made only of spaces counts as empty, and the toast here is 输入搜索内容.
        type(s, R.id.et_search, "  ");
        click(s, R.id.tv_search);
        assertEquals("输入搜索内容", lastToast());
    }

    @Test
    public void searchHistoryKeepsTheNewestSixAndClears() {
        signIn();
        TeacherSearchActivity s = launch(TeacherSearchActivity.class, new Intent().putExtra(TeacherSearchActivity.SEARCH_KEY, "数学"));
        // There are seven distinct keys, and 数学 comes again at the end. The history keeps the six
        // newest, newest first. 数学 moves to the front instead of appearing twice, and 英语, the
        // oldest, drops out.
        for (String key : new String[]{"英语", "外教", "李老师", "王老师", "张老师", "物理", "数学"}) {
            type(s, R.id.et_search, key);
            click(s, R.id.tv_search);
        }
        TeacherSearchHomeActivity h = launch(TeacherSearchHomeActivity.class, null);
        TagFlowLayout history = h.findViewById(R.id.history_flow);
        waitUntil(() -> history.getChildCount() == 6);
        String[] newestFirst = {"数学", "物理", "张老师", "王老师", "李老师", "外教"};
        for (int i = 0; i < 6; i++) assertEquals(newestFirst[i], tag(history, i));
        // Tapping history tag 1 starts a search for 物理.
        click(history.getChildAt(1));
        assertEquals("物理", waitStarted(h).getStringExtra(TeacherSearchActivity.SEARCH_KEY));
        click(h, R.id.clear_history);
        waitUntil(() -> history.getChildCount() == 0);
        // A new search home shows the hot words but no history, so the clear lasted past the
        // screen.
        TeacherSearchHomeActivity again = launch(TeacherSearchHomeActivity.class, null);
        waitUntil(() -> ((TagFlowLayout) again.findViewById(R.id.hot_flow)).getChildCount() == 4);
        assertEquals(0, ((TagFlowLayout) again.findViewById(R.id.history_flow)).getChildCount());
    }

    @Test
    public void teacherProfileTabsFollowAndBookingEntries() {
        signIn();
        // Teacher 1 is Tom. The tab taps move the pager to item 2 and then back to item 1.
        TeacherInfoActivity t = launch(TeacherInfoActivity.class, new Intent().putExtra("teacherId", 1));
        waitUntil(() -> "Tom".equals(text(t, R.id.tvTeacherName)));
        assertEquals("高级外教", text(t, R.id.tvLevel));
        assertEquals(View.VISIBLE, t.findViewById(R.id.tvLabel01).getVisibility());
        assertEquals("本科", text(t, R.id.tvEduBg));
        assertEquals("3", text(t, R.id.tvShortVideoCount));
        ViewPager vp = t.findViewById(R.id.vp);
        click(t, R.id.llTab02);
        assertEquals(2, vp.getCurrentItem());
        click(t, R.id.llTab01);
        assertEquals(1, vp.getCurrentItem());
        // The pager lists are found by adapter type: three ApplyAdapter rows and one
        // PersonCommentAdapter row.
        waitUntil(() -> count(vp, ApplyAdapter.class) == 3 && count(vp, PersonCommentAdapter.class) == 1);

        click(t, R.id.tv_attention);
        waitUntil(() -> "已关注".equals(text(t, R.id.tv_attention)));
        click(t, R.id.tv_attention);
        waitUntil(() -> "关注".equals(text(t, R.id.tv_attention)));

        // The ask entry sends jump_key and a TeacherJumpBean under key_teacher in jump_bundle,
        // holding name Tom, price 40 and id 1.
        click(t, R.id.tv_buy_001);
        Intent ask = waitStarted(t);
        assertEquals(SpecialOrderQAActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("answer_questions_appointment", ask.getStringExtra("jump_key"));
        TeacherJumpBean bean = (TeacherJumpBean) ask.getBundleExtra("jump_bundle").getSerializable("key_teacher");
        assertEquals("Tom", bean.getName());
        assertEquals(40, bean.getPrice());
        assertEquals(1, bean.getTeacherId());
        // The other three entries send, in turn, a message jump_key, teacherType 1 for spoken
        // practice, and teacherId 1 for exam classes.
        click(t, R.id.tv_yydy);
        assertEquals("order_answer_message", waitStarted(t).getStringExtra("jump_key"));
        click(t, R.id.tv_kydl);
        Intent spoke = waitStarted(t);
        assertEquals(OrderSpokePracticeActivity.class.getName(), spoke.getComponent().getClassName());
        assertEquals(1, spoke.getIntExtra("teacherType", 0));
        click(t, R.id.tv_sdfd);
        Intent exam = waitStarted(t);
        assertEquals(ExamClassActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra("teacherId", 0));
    }

    /** Rows of the list in this pager whose adapter is of this type (-1 if none). */
    private static int count(ViewGroup pager, Class<?> adapter) {
        // Scans the pager's children for a list with id rv whose adapter has the type. Returning
        // -1 lets waitUntil keep waiting until that page has been created.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv);
            if (rv != null && adapter.isInstance(rv.getAdapter())) return rv.getAdapter().getItemCount();
        }
        return -1;
    }
}
