/*
 * Robolectric tests of the short-video area: the four 趣学习 tabs and a video's detail page with the
 * VIP gate, like, collect, comment, share and playback. video launches a detail page and waits
 * until its title has loaded. dialog returns the newest dialog, and callers check isShowing
 * because it may already be dismissed. titles and tabList read what a tab's list holds. get issues
 * the same token-carrying GET the app makes, so tests can check what the server stored.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.ui.activity.RechargeVipActivity;
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity;
import com.calnevo.edu.ui.activity.StudyInterestActivity;
import com.calnevo.edu.ui.fragment.adapter.TutorShortVideoAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;

/** Short videos: the four tabs of 趣学习, a video's page with playback, like, collect, comment and share. */
public class ShortVideoTest extends AppTest {

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each adapter item is cast to the list response entry, so the tab adapter must hold only
        // those.
        for (Object o : ((TutorShortVideoAdapter) rv.getAdapter()).getData()) out.add(((ShortVideoListResp.DataBean.DataListBean) o).shortVideoTitle);
        return out;
    }

    private static RecyclerView tabList(StudyInterestActivity a, int i) {
        ViewPager vp = a.findViewById(R.id.vp);
        // Reaches the list inside tab i's fragment through the pager adapter; requireView throws
        // if that fragment has no view.
        return ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i).requireView().findViewById(R.id.rv);
    }

    private static ShortVideoDetailActivity video(int id) {
        ShortVideoDetailActivity a = launch(ShortVideoDetailActivity.class, new Intent().putExtra("shortVideoId", id));
        // The title text stays empty until the detail request returns, so a non-empty title means
        // the page has loaded.
        waitUntil(() -> a.findViewById(R.id.tvTitle) != null && !text(a, R.id.tvTitle).isEmpty());
        return a;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String get(String path) throws Exception {
        java.net.URLConnection c = new URL(backend.baseUrl() + path).openConnection();
        c.setRequestProperty("token", com.calnevo.edu.utils.Locautils.getToken());
        try (InputStream in = c.getInputStream()) {
            // Unlike post, no status is checked; a failed request throws from getInputStream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void studyInterestShowsFourTabsAndOpensAVideo() {
        signIn();
        StudyInterestActivity a = launch(StudyInterestActivity.class, null);
        CommonTabLayout tab = a.findViewById(R.id.tab);
        assertEquals(4, tab.getTabCount());
        assertEquals("语法必考", tab.getTitleView(2).getText().toString());
        waitUntil(() -> titles(tabList(a, 0)).size() == 6);   // 推荐 lists every video

        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(2);
        RecyclerView grammar = tabList(a, 2);
        waitUntil(() -> titles(grammar).size() == 1);
        assertEquals("[一般过去时必考点]", titles(grammar).toString());
        grammar.scrollToPosition(0);
        // The looper is idled 50 ms per poll so layout can bind a holder for position 0 before it
        // is clicked.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return grammar.findViewHolderForAdapterPosition(0) != null;
        });
        click(grammar.findViewHolderForAdapterPosition(0).itemView);
        Intent open = waitStarted(a);
        assertEquals(ShortVideoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The grammar tab's only video is the one with id 3.
        assertEquals(3, open.getIntExtra("shortVideoId", 0));
    }

    @Test
    public void playingNeedsVipWhileLikeCollectAndShareWork() {
        signIn();
        ShortVideoDetailActivity a = video(1);
        assertEquals("三分钟学会自然拼读", text(a, R.id.tvTitle));
        int likes = Integer.parseInt(text(a, R.id.tvLikeNum));
        // Without VIP, opening a video shows the purchase dialog at once.
        assertEquals("需要VIP权限，请购买会员", ((TextView) dialog().findViewById(R.id.tvPrice)).getText().toString());
        click(dialog().findViewById(R.id.tvCancel));
        assertFalse(dialog().isShowing());
        click(a, R.id.iv_image);   // the poster: no video without VIP
        assertTrue(dialog().isShowing());
        click(dialog().findViewById(R.id.tvOk));
        assertEquals(RechargeVipActivity.class.getName(), waitStarted(a).getComponent().getClassName());

        click(a, R.id.ivLike);
        waitToast("点赞成功");
        click(a, R.id.ivCollect);
        waitToast("收藏成功");
        click(a, R.id.ivCollect);
        waitToast("取消收藏");
        // A fresh page reads the like count from the server, so likes + 1 shows the like was
        // stored; collect then uncollect leaves no net change.
        assertEquals(String.valueOf(likes + 1), text(video(1), R.id.tvLikeNum));

        ShortVideoDetailActivity b = video(1);
        click(b, R.id.ivShare);
        Dialog share = dialog();
        assertTrue(share.findViewById(R.id.iv_wechat) != null && share.isShowing());
        click(share.findViewById(R.id.iv_wechat));   // WeChat is not installed here: nothing is sent
        assertFalse(share.isShowing());
    }

    @Test
    public void commentTakesARatingTextAndAtMostThreeLabels() throws Exception {
        signIn();
        ShortVideoDetailActivity a = video(2);
        String before = text(a, R.id.tvCommentNum2);
        // The VIP dialog from opening the page is dismissed so the comment dialog becomes the
        // latest one.
        click(dialog().findViewById(R.id.tvCancel));
        click(a, R.id.tvComment);
        Dialog d = dialog();
        int[] labels = {R.id.cbLabel01, R.id.cbLabel03, R.id.cbLabel05, R.id.cbLabel07};
        for (int id : labels) click(d.findViewById(id));
        assertEquals("最多只可以选择三个标签", lastToast());
        // The fourth label is refused with a toast and stays unchecked.
        assertFalse(((CheckBox) d.findViewById(R.id.cbLabel07)).isChecked());
        ((RatingBar) d.findViewById(R.id.rb)).setRating(3.5f);
        ((TextView) d.findViewById(R.id.etContent)).setText("情景很实用");
        click(d.findViewById(R.id.tvSubmit));
        waitToast("评价成功");
        assertFalse(d.isShowing());

        RecyclerView list = a.findViewById(R.id.rvComment);
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);   // the header and the new comment
        String stored = get("shortvideo/getCommentList?shortVideoId=2&pageNum=1&pageSize=10");
        // Only the first three labels clicked were kept, stored as "[1,3,5]" together with the
        // text.
        assertTrue(stored, stored.contains("\"label\":\"[1,3,5]\"") && stored.contains("情景很实用"));
        SmartRefreshLayout more = a.findViewById(R.id.cusRefreshLayout);
        int shown = list.getAdapter().getItemCount();
        // True means a load of the next page was started; the item count afterwards shows it added
        // nothing.
        assertTrue(more.autoLoadMore());   // the next page of comments: none more
        waitUntil(() -> !more.isLoading());
        assertEquals(shown, list.getAdapter().getItemCount());
        // Digits are stripped out of the old caption, e.g. "共12人评价" gives 12, so the reopened page
        // must read "共13人评价".
        assertEquals("共" + (Integer.parseInt(before.replaceAll("\\D", "")) + 1) + "人评价", text(video(2), R.id.tvCommentNum2));
    }

    @Test
    public void aVipMemberPlaysTheVideo() throws Exception {
        LiveTest.signInWithVip();
        ShortVideoDetailActivity a = video(4);
        // A VIP member gets no purchase dialog on opening the page.
        assertFalse(dialog() != null && dialog().isShowing());
        click(a, R.id.iv_image);
        JzvdStd player = a.findViewById(R.id.jz_video);
        // Tapping the poster loads the video's file from the backend's files path into the player.
        assertEquals(backend.baseUrl() + "files/seed/v4.mp4", player.jzDataSource.getCurrentUrl().toString());
        waitUntil(() -> {
            // Request errors count as not yet, so the wait keeps retrying until the order list
            // contains the expected text.
            try { return get("shortvideo/getStudentOrderShortVideo?pageNum=1&pageSize=10").contains("鸡兔同笼"); } catch (Exception e) { return false; }
        });
    }
}
