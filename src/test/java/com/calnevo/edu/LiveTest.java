/*
 * Robolectric tests that drive the live-class screens end to end against the server reached
 * through `backend`, checking shown texts, started intents and server state such as orders and
 * viewer counts. Tab fragments are hosted in the small `Host` activity, and list contents are read
 * straight from the adapters' data. `clickItem`, `waitDialog` and `viewCount` turn asynchronous
 * layout, dialogs and HTTP lookups into values that `waitUntil` can poll.
 * `Application.userPermissionBean` is static and shared, so `signInWithVip` must finish before any
 * screen that checks membership is opened.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.api.resp.LiveHomeBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.event.LiveEvent;
import com.calnevo.edu.ui.activity.ActiveCardActivity;
import com.calnevo.edu.ui.activity.LiveSearchHomeActivity;
import com.calnevo.edu.ui.activity.RechargeVipActivity;
import com.calnevo.edu.ui.fragment.NewMeFragment;
import com.calnevo.edu.ui.fragment.adapter.LiveClassInClassAdapter;
import com.calnevo.edu.ui.fragment.lesson.LiveClassInClassFragment;
import com.calnevo.edu.ui.fragment.lesson.LiveSearchActivity;
import com.calnevo.edu.ui.fragment.lesson.SpokenPracticeActivity;
import com.calnevo.edu.ui.live.LiveCharityActivity;
import com.calnevo.edu.ui.live.LiveInClassActivity;
import com.calnevo.edu.ui.live.LiveRecordActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Live classes: the live tab and its search, a live's page, enrolment and payment, joining or replaying. */
public class LiveTest extends AppTest {

    /** Hosts one of the main shell's tab fragments, named by the extra "tab". */
    public static class Host extends BaseActivity {
        /**
         * Only a base layout is needed here, because the tab fragment is added to the window's
         * content root rather than into this layout.
         */
        @Override public int layoutId() { return R.layout.layout_no_data; }
        @Override public void initUI() {
            // Any other value of the extra, including a missing one, yields the live tab; calling
            // equals on the literal keeps a null extra from throwing.
            Fragment f = "me".equals(getIntent().getStringExtra("tab")) ? new NewMeFragment() : new LiveClassInClassFragment();
            // commitNow attaches the fragment before initUI returns, so tests can look up its
            // views right after launch.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        @Override public void setOnClickListener() { }
        @Override public void noDoubleClick(View v) { }
    }

    /**
     * Returns the launched host so a test can reach the tab's views through it.
     */
    private static Host tab(String name) {
        return launch(Host.class, new Intent().putExtra("tab", name));
    }

    /** A signed-in user who bought a VIP month card (paid through the billing notice); the Me tab then loads the permission. */
    static void signInWithVip() {
        // The account id of the freshly signed-in user is needed to place the order on the server
        // directly, without the app's payment screens.
        int uid = backend.userId(signIn());
        assertTrue(backend.confirmPayment(backend.placeOrder(uid, 101)));
        tab("me");
        // The null check comes first so the poll never dereferences a permission bean that has not
        // arrived yet.
        waitUntil(() -> Application.userPermissionBean != null && Application.userPermissionBean.data.permission);
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The cast assumes every list read here uses LiveClassInClassAdapter; an empty data list
        // gives an empty result, which tests compare as "[]".
        for (LiveHomeBean.DataBean.DataListBean b : ((LiveClassInClassAdapter) rv.getAdapter()).getData()) out.add(b.liveName);
        return out;
    }

    private static View page(Host host, int i) {
        ViewPager vp = host.findViewById(R.id.vp);
        // getView is null until that page's fragment has built its view, which is why the third
        // page is waited for before it is read.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    private static RecyclerView list(Host host, int i) {
        return page(host, i).findViewById(R.id.rv);
    }

    private static void clickItem(RecyclerView rv, int position) {
        // Scrolling first gives the position a chance to be bound;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        rv.scrollToPosition(position);
        waitUntil(() -> {
            // Each poll advances the main looper by 50 ms so that scrolling and layout can
            // actually run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // lets a frame lay the list out
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is looked up again after the wait, because the lambda cannot hand its result
        // back.
        click(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static SpokenPracticeActivity live(String id) {
        SpokenPracticeActivity a = launch(SpokenPracticeActivity.class, new Intent().putExtra("liveId", id));
        // A non-empty open-time text is the sign that the live's detail has loaded; the title
        // alone can be present before any data arrives.
        waitUntil(() -> a.findViewById(R.id.tv_lesson_title) != null && !text(a, R.id.tv_time_open_class).isEmpty());
        return a;
    }

    private static Dialog dialog() {
        // This is the most recently shown dialog in the whole app, so after a second click it is
        // the new dialog, not the earlier one.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the payment dialog (with) or the success dialog (without the Alipay row). */
    private static Dialog waitDialog(boolean payment) {
        // Comparing the rlZBF lookup with the flag tells the two dialogs apart: with payment=true
        // the row must be present, with false it must be absent. Both kinds carry tvLivePay, which
        // is also clicked to close the success dialog.
        waitUntil(() -> dialog() != null && dialog().isShowing() && (dialog().findViewById(R.id.rlZBF) != null) == payment
                && dialog().findViewById(R.id.tvLivePay) != null);
        return dialog();
    }

    /** The live's viewer count on the backend stand-in. */
    private static int viewCount(int liveId) throws Exception {
        // This is a direct HTTP GET to the server, bypassing the app; try-with-resources closes
        // the stream even when parsing fails.
        try (InputStream in = new URL(backend.baseUrl() + "live/getLiveDetail?liveId=" + liveId).openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A reply without data or viewCount throws, and callers polling inside lambdas catch
            // that and treat it as "not yet".
            return com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("viewCount").getAsInt();
        }
    }

    // ---- the live tab and its search

    @Test
    public void liveTabListsRecentPastAndRegisteredLivesAndOpensThem() {
        signIn();
        Host host = tab("live");
        // Page 0 holds the recent lives; its list is filled asynchronously, so the size is awaited
        // before the names are compared.
        RecyclerView recent = list(host, 0);
        waitUntil(() -> names(recent).size() == 2);
        assertEquals("[小学英语口语公开课, 初二物理浮力专题]", names(recent).toString());
        com.youth.banner.Banner<?, ?> banner = host.findViewById(R.id.banner);
        waitUntil(() -> banner.getAdapter() != null && banner.getRealCount() > 0);
        // The banner's ViewPager2 keeps its items in a RecyclerView as child 0, so clickItem can
        // press the banner's current item like any list row.
        clickItem((RecyclerView) banner.getViewPager2().getChildAt(0), banner.getCurrentItem());
        Intent web = waitStarted(host);   // the banner's page (redirect type 5)
        assertEquals(com.calnevo.edu.ui.web.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("直播课上新", web.getStringExtra("webTitle"));
        // Row 1 of the recent list is the second live, whose id "2" is checked in the started
        // intent.
        clickItem(recent, 1);
        Intent normal = waitStarted(host);
        assertEquals(SpokenPracticeActivity.class.getName(), normal.getComponent().getClassName());
        assertEquals("2", normal.getStringExtra("liveId"));

        ViewPager vp = host.findViewById(R.id.vp);
        vp.setCurrentItem(1);
        RecyclerView past = list(host, 1);
        waitUntil(() -> names(past).size() == 2);
        assertEquals("[公益课：数学思维启蒙, 阅读理解答题技巧]", names(past).toString());
        // The type1 filter cuts the past list from two entries to the single charity live, and
        // that live then opens LiveCharityActivity instead of the normal page.
        click(page(host, 1).findViewById(R.id.type1));   // 公益课: charity lives only
        waitUntil(() -> names(past).size() == 1);
        assertEquals("[公益课：数学思维启蒙]", names(past).toString());
        clickItem(past, 0);
        Intent charity = waitStarted(host);
        assertEquals(LiveCharityActivity.class.getName(), charity.getComponent().getClassName());
        // Charity lives receive their id inside a nested bundle, not as a plain extra.
        assertEquals("3", charity.getBundleExtra("bundle").getString("video_id"));

        vp.setCurrentItem(2);
        // The third page's fragment view may not exist until its page has been selected.
        waitUntil(() -> page(host, 2) != null);
        assertTrue(names(list(host, 2)).isEmpty());   // nothing registered yet
    }

    @Test
    public void liveSearchShowsHotWordsFindsLivesAndKeepsTheHistory() {
        signIn();
        Host host = tab("live");
        click(host, R.id.iv_live_search);
        // The search icon only records a start request, so the search home is then launched by
        // hand.
        assertEquals(LiveSearchHomeActivity.class.getName(), waitStarted(host).getComponent().getClassName());

        LiveSearchHomeActivity home = launch(LiveSearchHomeActivity.class, null);
        com.zhy.view.flowlayout.TagFlowLayout hot = home.findViewById(R.id.hot_flow);
        waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
        // Searching with an empty box only shows a toast and starts nothing.
        click(home, R.id.tv_search);
        assertEquals("请输入搜索内容", lastToast());
        type(home, R.id.search_et, "数学");
        click(home, R.id.tv_search);
        Intent search = waitStarted(home);
        assertEquals("数学", search.getStringExtra(LiveSearchActivity.SEARCH_KEY));

        // The result screen is launched with the very intent the search home produced, which
        // carries the keyword under SEARCH_KEY.
        LiveSearchActivity result = launch(LiveSearchActivity.class, search);
        RecyclerView rv = result.findViewById(R.id.recycleview);
        waitUntil(() -> names(rv).size() == 1);
        assertEquals("[公益课：数学思维启蒙]", names(rv).toString());
        // The query has a trailing space, yet the result still shows the matching live.
        type(result, R.id.et_search, "口语 ");
        click(result, R.id.tv_search);
        waitUntil(() -> names(rv).toString().equals("[小学英语口语公开课]"));
        // Repeating the same search must not add a second history entry; the count of 2 checked
        // below stands for "数学" and this query.
        click(result, R.id.tv_search);   // the same words again: still one history entry

        LiveSearchHomeActivity again = launch(LiveSearchHomeActivity.class, null);
        com.zhy.view.flowlayout.TagFlowLayout history = again.findViewById(R.id.history_flow);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_lay).getVisibility());
        // Clearing the history hides the whole history block rather than leaving an empty flow.
        click(again, R.id.clear_history);
        waitUntil(() -> again.findViewById(R.id.history_lay).getVisibility() == View.GONE);
    }

    // ---- a live's page, enrolment and payment

    @Test
    public void enrollingInALiveNeedsVip() {
        int uid = backend.userId(signIn());
        SpokenPracticeActivity a = live("2");
        assertEquals("初二物理浮力专题", text(a, R.id.tv_lesson_title));
        assertEquals("报名", text(a, R.id.tv_enter_live_room));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_join_vip).getVisibility());
        click(a, R.id.tv_enter_live_room);
        // No wait is needed here: the VIP prompt appears at once on click, before any network
        // reply.
        assertTrue(dialog().isShowing());
        assertEquals("需要VIP权限，请购买会员", ((android.widget.TextView) dialog().findViewById(R.id.tvPrice)).getText().toString());
        click(dialog().findViewById(R.id.tvOk));
        assertEquals(RechargeVipActivity.class.getName(), waitStarted(a).getComponent().getClassName());
        // A user without VIP is sent to buy membership, and the server must hold no pay order for
        // them.
        assertNull(backend.lastPayOrder(uid));   // no order was made
    }

    private static LiveCharityActivity charityLive() {
        Bundle b = new Bundle();
        b.putString(LiveCharityActivity.VIDEO_ID, "3");
        // The intent comes from the activity's own makeIntent, so the bundle is packed exactly as
        // the live list packs it.
        LiveCharityActivity a = launch(LiveCharityActivity.class, LiveCharityActivity.Companion.makeIntent(Application.getIntance(), b));
        // The enrol label only appears once the live's detail has loaded.
        waitUntil(() -> "报名".equals(text(a, R.id.tv_enter_live_room)));
        return a;
    }

    @Test
    public void charityLiveNeedsVipOrAnActivatedCharityCard() {
        signIn();
        LiveCharityActivity a = charityLive();
        assertEquals("公益课：数学思维启蒙", text(a, R.id.tvTitle));
        click(a, R.id.tv_enter_live_room);
        assertTrue(a.getShortVideoNotCanDialog().isShowing());
        click(a.getShortVideoNotCanDialog().findViewById(R.id.tvOk));
        assertEquals(RechargeVipActivity.class.getName(), waitStarted(a).getComponent().getClassName());

        // Signing in again switches to a new user, now a member, and refreshes the shared
        // permission bean.
        signInWithVip();   // a member without an activated charity card is sent to activate it
        LiveCharityActivity b = charityLive();
        // The click is only checked after getAlreadyOrdered is set, because before that the page
        // cannot choose between its branches.
        waitUntil(() -> b.getAlreadyOrdered() != null);   // the page's order state has loaded
        click(b, R.id.tv_enter_live_room);
        assertFalse(b.getShortVideoNotCanDialog().isShowing());
        assertEquals(ActiveCardActivity.class.getName(), waitStarted(b).getComponent().getClassName());
    }

    @Test
    public void paymentIsRefusedWithoutCoinsAndWhenAlipayIsNotPaid() {
        signInWithVip();
        SpokenPracticeActivity a = live("2");
        assertEquals(View.GONE, a.findViewById(R.id.ll_join_vip).getVisibility());
        click(a, R.id.tv_enter_live_room);
        waitDialog(true);
        assertEquals("名称     ： 初二物理浮力专题", ((android.widget.TextView) dialog().findViewById(R.id.tvName)).getText().toString());
        // The coin row is disabled for a user without coins, yet pressing pay still answers with a
        // toast rather than ordering.
        assertFalse(dialog().findViewById(R.id.rlCicada).isEnabled());
        click(dialog().findViewById(R.id.tvLivePay));
        assertEquals("知了币不足", lastToast());

        click(a, R.id.tv_enter_live_room);
        waitDialog(true);
        // Choosing the rlZBF method without the PaidPayTask shadow ends in a failure toast, and a
        // freshly opened page still offers enrolment.
        click(dialog().findViewById(R.id.rlZBF));
        click(dialog().findViewById(R.id.tvLivePay));
        waitToast("报名失败");
        assertEquals("报名", text(live("2"), R.id.tv_enter_live_room));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidLiveEnrolsThroughAlipay() {
        signInWithVip();
        SpokenPracticeActivity a = live("2");
        click(a, R.id.tv_enter_live_room);
        waitDialog(true);
        click(dialog().findViewById(R.id.rlZBF));
        click(dialog().findViewById(R.id.tvLivePay));
        waitDialog(false);   // 支付成功
        // Closing the success dialog through its button is what lets the page switch its label to
        // entering the class.
        click(dialog().findViewById(R.id.tvLivePay));
        waitUntil(() -> "进入课堂".equals(text(a, R.id.tv_enter_live_room)));

        Host host = tab("live");
        ((ViewPager) host.findViewById(R.id.vp)).setCurrentItem(2);
        // The registered tab now lists the live just paid for, which was empty before any
        // enrolment.
        waitUntil(() -> page(host, 2) != null && names(list(host, 2)).toString().equals("[初二物理浮力专题]"));
    }

    // ---- joining or replaying

    @Test
    @Config(shadows = PaidPayTask.class)
    public void anEnrolledPastLiveOpensItsReplay() throws Exception {
        signInWithVip();
        SpokenPracticeActivity a = live("4");
        click(a, R.id.tv_enter_live_room);
        waitDialog(true);
        click(dialog().findViewById(R.id.rlZBF));
        click(dialog().findViewById(R.id.tvLivePay));
        waitDialog(false);
        click(dialog().findViewById(R.id.tvLivePay));
        // Live 4 has already ended, so once enrolled the same button offers the replay and the
        // time line reports that the replay exists.
        waitUntil(() -> "观看回放".equals(text(a, R.id.tv_enter_live_room)));
        assertEquals("回放已生成", text(a, R.id.tv_time_open_class));

        click(a, R.id.tv_enter_live_room);
        Intent replay = waitStarted(a);
        assertEquals(LiveRecordActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "files/seed/l4.m3u8", replay.getStringExtra("url"));
        // The room id goes in as an int extra; the default 0 would show that it is missing.
        assertEquals(4, replay.getIntExtra("roomId", 0));
        // The count is read before the replay screen opens, so the poll below can prove that
        // opening it adds exactly one view.
        int before = viewCount(4);
        LiveRecordActivity record = launch(LiveRecordActivity.class, replay);
        waitUntil(() -> {
            try { return viewCount(4) == before + 1; } catch (Exception e) { return false; }
        });
        // The player must be loaded with the same replay URL that the intent carried.
        assertEquals(backend.baseUrl() + "files/seed/l4.m3u8", ((cn.jzvd.JzvdStd) record.findViewById(R.id.jzvdStd)).jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void aFreeLiveEnrolsAtOnceAndItsRoomOpensOnceStarted() throws Exception {
        signInWithVip();
        // Some SDK setup normally runs only after the user agrees at first start, and the live
        // room depends on it, so it is run here by hand.
        Application.getIntance().initSDKAfterUserAgree();   // consent given at the first start
        SpokenPracticeActivity a = live("1");
        click(a, R.id.tv_enter_live_room);
        waitDialog(false);   // free: the success dialog, no payment
        click(dialog().findViewById(R.id.tvLivePay));
        waitUntil(() -> "进入课堂".equals(text(a, R.id.tv_enter_live_room)));
        click(a, R.id.tv_enter_live_room);   // not started yet: nothing opens
        // A second of idling gives any start request time to be made; none must be, because live 1
        // has not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(a).getNextStartedActivity());

        assertTrue(backend.startLive(1));
        // A fresh page is opened because the old one still holds the detail loaded before the
        // start.
        SpokenPracticeActivity started = live("1");
        assertEquals("直播已开始", text(started, R.id.tv_time_open_class));
        click(started, R.id.tv_enter_live_room);
        Intent enter = waitStarted(started);
        assertEquals(LiveInClassActivity.class.getName(), enter.getComponent().getClassName());

        int before = viewCount(1);
        LiveInClassActivity room = launch(LiveInClassActivity.class, enter);
        assertEquals("小学英语口语公开课", text(room, R.id.tvLiveName));
        assertEquals("Tom", text(room, R.id.tvTeacherName));
        waitUntil(() -> ((FrameLayout) room.findViewById(R.id.mFullBoard)).getChildCount() == 1);   // the board
        // The server reports 100 viewers, and this room's own join brings the shown count to 101.
        waitUntil(() -> "101人正在观看".equals(text(room, R.id.tvOnline)));   // 100 + this viewer
        assertEquals("20001", ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) room.findViewById(R.id.chatLayout)).getChatInfo().getId());
        waitUntil(() -> {
            try { return viewCount(1) == before + 1; } catch (Exception e) { return false; }
        });

        // 1799 s of idling stays just below the 30-minute mark, so no tip may be showing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1799));
        assertFalse(dialog().isShowing());
        // Two more seconds bring the total to 1801 s, one second past 1800 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // 30 minutes: the tip, closing itself after 5 s
        assertTrue(dialog().isShowing());
        // One second into its 5-second countdown, the button label reads 4s.
        assertEquals("我已知晓(4s)", ((android.widget.TextView) dialog().findViewById(R.id.tv_time)).getText().toString());
        // Five more seconds finish the countdown and the tip closes without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog().isShowing());

        EventBus.getDefault().post(new LiveEvent());   // the session expired
        // The event is posted to the main thread, so the looper must idle before the room can
        // react by finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }
}
