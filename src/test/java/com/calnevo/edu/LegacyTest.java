/*
 * Exercises screens and fragments that tests reach only by launching them directly. Each test
 * first builds backend state through api() calls and the backend helpers (signIn, deposit,
 * answeredQuestion), then launches the screen and waits until its text or list shows the result.
 * Fragments run inside Host, which adds the fragment named by an extra and passes activity results
 * on to it. The other helpers read laid-out list rows, pull views out of pager pages, and record
 * EventBus posts. Application.userPermissionBean is shared across the process, so it is cleared
 * before every test.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.adapter.AnswerAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.AnswerBean;
import com.calnevo.edu.api.resp.LiveDetailBean;
import com.calnevo.edu.api.resp.LiveHomeBean;
import com.calnevo.edu.api.resp.LiveInfoBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.base.BaseResp;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.event.HomeEvent;
import com.calnevo.edu.event.ImageSelectorCallEvent;
import com.calnevo.edu.event.ShortVideoDetailEvent;
import com.calnevo.edu.event.UpdateUserPicEvent;
import com.calnevo.edu.live.ClassLiveActivity;
import com.calnevo.edu.ui.activity.ActiveVipSuccessActivity;
import com.calnevo.edu.ui.activity.AnsweringActivity;
import com.calnevo.edu.ui.activity.CutPhotoActivity;
import com.calnevo.edu.ui.activity.FAQActivity;
import com.calnevo.edu.ui.activity.FeedBackSucessActivity;
import com.calnevo.edu.ui.activity.ImageSelectorActivity;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.MineVipActivity;
import com.calnevo.edu.ui.activity.MustExamActivity;
import com.calnevo.edu.ui.activity.OrgTeacherActivity;
import com.calnevo.edu.ui.activity.RechargeVipActivity;
import com.calnevo.edu.ui.activity.SearchActicity;
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity;
import com.calnevo.edu.ui.activity.SignInActivity;
import com.calnevo.edu.ui.activity.TeacherInfoActivity;
import com.calnevo.edu.ui.activity.VideoListActivity;
import com.calnevo.edu.ui.activity.VideoPlayerActivity;
import com.calnevo.edu.ui.activity.ViewBigImageActivity;
import com.calnevo.edu.ui.activity.WalletRecordActivity;
import com.calnevo.edu.ui.comment.CommentActivity;
import com.calnevo.edu.ui.fragment.LiveFragment;
import com.calnevo.edu.ui.fragment.MeFragment;
import com.calnevo.edu.ui.fragment.ShortVideoFragment;
import com.calnevo.edu.ui.fragment.SolveQuestionFragment;
import com.calnevo.edu.ui.fragment.lesson.SpokenPracticeActivity;
import com.calnevo.edu.ui.live.CommentLiveActivity;
import com.calnevo.edu.ui.live.LiveActivity;
import com.calnevo.edu.ui.live.LiveDetailActivity;
import com.calnevo.edu.ui.live.fragment.IntroduceFragment;
import com.calnevo.edu.ui.live.fragment.RelativeLiveFragment;
import com.calnevo.edu.ui.web.WebViewActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.SignUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Screens no path from the launcher opens: the old Me tab, teacher hall, short-video hub, old live hub, live detail
 * and comments, and the stray screens that do something. Fragments are
 * hosted by a plain BaseActivity, activities started with the extras their code reads.
 */
public class LegacyTest extends AppTest {

    /** A plain screen hosting the fragment named by the extra "f", passing results on as MainActivity does. */
    public static class Host extends BaseActivity {
        /**
         * dialog_wait only satisfies BaseActivity; the fragment goes into android.R.id.content.
         */
        @Override public int layoutId() { return R.layout.dialog_wait; }
        @Override public void initUI() {
            try {
                // The named fragment needs a public no-argument constructor. A reflective failure
                // fails the launch as a RuntimeException.
                Fragment f = (Fragment) Class.forName(getIntent().getStringExtra("f")).newInstance();
                // commitNow adds the fragment at once, so its views exist by the time launch()
                // returns.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        @Override public void setOnClickListener() { }
        @Override public void noDoubleClick(View v) { }
        @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes every result on to each added fragment, so a gallery or prompt that a
            // fragment started gets its answer.
            for (Fragment f : getSupportFragmentManager().getFragments()) f.onActivityResult(requestCode, resultCode, data);
        }
        <F extends Fragment> F fragment() { return (F) getSupportFragmentManager().getFragments().get(0); }
    }

    @Before
    public void noVipYet() {
        Application.userPermissionBean = null;   // process-wide, loaded by the Me tabs
    }

    // ---------------------------------------------------------------- the old Me tab

    @Test
    public void oldMeTabShowsTheAccountChangesTheAvatarAndOpensItsScreens() throws Exception {
        signIn();
        deposit();
        await(l -> api().useShortVideo(4, l));   // a video watched, as the video page reports a first play
        int qa = answeredQuestion();
        Host me = host(MeFragment.class);
        // Waits for both the video count and the VIP button, since they load separately.
        waitUntil(() -> "1".equals(text(me, R.id.tv_video_count)) && "立刻购卡".equals(text(me, R.id.btnRechargeVip)));
        assertEquals("1", text(me, R.id.tv_dayi_count));
        // The 1060 coins from deposit(), less 100 for the five-minute question at 20 coins a
        // minute, less 2.
        assertEquals(String.valueOf(1060 - 2 - 100), text(me, R.id.tv_cicada));
        // The two arrays run in parallel: view k must open screen k, so they have to change
        // together.
        int[] views = {R.id.tvSignIn, R.id.llVideo, R.id.llAnswering, R.id.btnMineVip};
        Class<?>[] screens = {SignInActivity.class, VideoListActivity.class, AnsweringActivity.class, MineVipActivity.class};
        for (int k = 0; k < views.length; k++) {
            click(me, views[k]);
            assertEquals(screens[k].getName(), waitStarted(me).getComponent().getClassName());
        }
        shadowOf(Application.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(me, R.id.ivPic);
        pickPhoto(me, dialog().findViewById(R.id.tv_top));   // the photo sheet's gallery, then the upload
        waitUntil(() -> Locautils.getPic().startsWith(Application.IMAGEURL + "cert/"));

        SignInActivity sign = launch(SignInActivity.class, null);
        // Waits until the sign-in state has loaded before tapping.
        waitUntil(() -> "签到".equals(text(sign, R.id.tvSignIn)));
        click(sign, R.id.tvSignIn);
        waitUntil(() -> "已签到".equals(text(sign, R.id.tvSignIn)) && dialog().isShowing());
        // One sign-in brings the credit balance to 5.
        assertEquals("当前学分余额: 5", text(sign, R.id.tvCreditCount));
        click(sign, R.id.tvSignIn);
        // A second tap the same day is refused with a toast.
        assertEquals("今日已签到", lastToast());

        VideoListActivity videos = launch(VideoListActivity.class, null);
        waitUntil(() -> "鸡兔同笼巧解法".equals(text(item(videos.findViewById(R.id.recycleview), 0), R.id.tvTitle)));
        AnsweringActivity answers = launch(AnsweringActivity.class, null);
        View answer = item(answers.findViewById(R.id.recycleview), 0);
        assertEquals("数学", text(answer, R.id.tvSubject));
        click(answer.findViewById(R.id.tvCommentPre));
        Intent comment = waitStarted(answers);
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen gets the question id from answeredQuestion() and type=true.
        assertEquals(qa, comment.getIntExtra("id", 0));
        assertTrue(comment.getBooleanExtra("type", false));
        // a row that showed labels, bound again to a record without any, shows none
        RecyclerView answerList = answers.findViewById(R.id.recycleview);
        AnswerAdapter rows = (AnswerAdapter) answerList.getAdapter();
        AnswerBean.DataBean.DataListBean labelled = new AnswerBean.DataBean.DataListBean(), bare = new AnswerBean.DataBean.DataListBean();
        labelled.labels = "[1,2]";
        rows.setNewData(Arrays.asList(labelled, bare));
        // Builds one holder and binds it twice. The first record has labels "[1,2]", giving two
        // label views, and the second has none. Zero children on the second bind shows that
        // ll_type is cleared before labels are added.
        BaseViewHolder row = rows.createViewHolder(answerList, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertEquals(2, ((ViewGroup) row.getView(R.id.ll_type)).getChildCount());
        rows.bindViewHolder(row, 1);
        assertEquals(0, ((ViewGroup) row.getView(R.id.ll_type)).getChildCount());

        MineVipActivity vip = launch(MineVipActivity.class, null);
        assertEquals("立刻购卡", text(vip, R.id.tvRight1));
        // With no VIP, only the buy button shows.
        assertEquals(View.GONE, vip.findViewById(R.id.tvRight2).getVisibility());
        click(vip, R.id.tvRight1);
        assertEquals(RechargeVipActivity.class.getName(), waitStarted(vip).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the teacher hall

    @Test
    public void teacherHallFiltersOnlineTeachersAndOpensTeacherCallAndFaq() {
        signIn();
        deposit();
        answeredQuestion();   // 李老师 answered once
        Host hall = host(SolveQuestionFragment.class);
        RecyclerView rv = hall.findViewById(R.id.mrv);
        // The backend seed has three online teachers.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);   // the online teachers
        assertEquals("答疑须知", text(hall, R.id.tvNotice));
        click(hall, R.id.tvRecordTab);
        // The record tab lists only the teacher who answered in answeredQuestion().
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && "李老师".equals(text(item(rv, 0), R.id.tvTeacherName)));
        click(hall, R.id.tvOnlineTab);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        click(hall, R.id.tvSubjectLabel);
        click(popupView(R.id.tvSubject03));   // 英语
        click(popupView(R.id.tvOk));
        // After filtering by English, one teacher is left.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        View row = item(rv, 0);
        assertEquals("Tom", text(row, R.id.tvTeacherName));
        click(row.findViewById(R.id.llAll));
        Intent teacher = waitStarted(hall);
        assertEquals(TeacherInfoActivity.class.getName(), teacher.getComponent().getClassName());
        // The row's detail and call buttons both hand over this teacher: the id 1 and teacherType
        // 1, with the level and subject labels as a JSON array.
        assertEquals(1, teacher.getIntExtra("teacherId", 0));
        click(row.findViewById(R.id.llCall));
        Intent call = waitStarted(hall);
        assertEquals(InputDaliInfoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getIntExtra("teacherType", 0));
        assertEquals("[\"初中\",\"英语\"]", call.getStringExtra("label"));
        // nobody followed yet: the empty page
        click(hall, R.id.tvAttentionTab);
        waitUntil(() -> hall.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

        click(hall, R.id.tvFaq);
        assertEquals(FAQActivity.class.getName(), waitStarted(hall).getComponent().getClassName());
        FAQActivity faq = launch(FAQActivity.class, null);
        click(faq, R.id.rl_dayi);
        Intent web = waitStarted(faq);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The FAQ's answer-matching entry opens the web screen on this protocol page under
        // Consts.WebUrl.
        assertEquals(Consts.WebUrl + "protocol/student/solve_match.html", web.getStringExtra("webUrl"));
    }

    // ---------------------------------------------------------------- the short-video hub

    @Test
    public void shortVideoHubListsFollowedSelectedCollectedAndWatchedVideosAndSearches() {
        signIn();
        // Collects video 3.
        await(l -> api().collectShortVideo(3, 1, l));
        await(l -> api().collectTeacher(2, 1, l));   // 李老师: video 4
        // Fetching the details of video 5 counts as watching it.
        await(l -> api().getShortVideoInfo(5, l));   // watched
        Host hub = host(ShortVideoFragment.class);
        click(dialog().findViewById(R.id.iv_close));   // the new-user offer, once
        ViewPager vp = hub.findViewById(R.id.viewpager);
        waitUntil(() -> counts(vp).equals("[2, 6, 1, 1]"));   // followed (after the teacher row), selected, collected, watched
        click(hub, R.id.tvSubjectLabel);
        click(popupView(R.id.tvSubject04));   // 物理: only the watched video is left
        click(popupView(R.id.tvOk));
        waitUntil(() -> counts(vp).equals("[1, 1, 0, 1]"));
        assertEquals("物理", text(hub, R.id.tvSubjectLabel));
        // Row 0 of the selected page (page 1) is now the watched video, id 5.
        click(item(list(vp, 1), 0));
        Intent detail = waitStarted(hub);
        assertEquals(ShortVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("shortVideoId", 0));

        click(hub, R.id.tv_search);
        assertEquals(SearchActicity.class.getName(), waitStarted(hub).getComponent().getClassName());
        SearchActicity search = launch(SearchActicity.class, null);
        EditText et = search.findViewById(R.id.et_search);
        // An empty search is refused with a toast.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入搜索内容", lastToast());
        et.setText("口语");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_content);
        waitUntil(() -> found.getAdapter().getItemCount() == 1);
        click(item(found, 0));
        assertEquals(2, waitStarted(search).getIntExtra("shortVideoId", 0));
        SmartRefreshLayout more = search.findViewById(R.id.smartRefresh);
        // autoLoadMore() starts a page load. Waiting for it to end and still seeing one row shows
        // the second page added nothing.
        assertTrue(more.autoLoadMore());   // the next page: nothing more
        waitUntil(() -> !more.isLoading());
        assertEquals(1, found.getAdapter().getItemCount());
        et.setText("鸡兔");   // a new search replaces the list
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "鸡兔同笼巧解法".equals(text(item(found, 0), R.id.tvTitle)));
        assertEquals(1, found.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- the old live hub

    @Test
    public void oldLiveHubListsLivesByTabAndKeepsCharityLivesBehindVip() {
        signIn();
        Locautils.saveUserSig("sig_u" + Locautils.getID());   // what MainActivity caches from the user info
        Host hub = host(LiveFragment.class);
        RecyclerView rv = hub.findViewById(R.id.rvContent);
        SmartRefreshLayout pull = hub.findViewById(R.id.cusRefreshLayout);
        pull.autoRefresh();   // reloads the banner too: the live banner has no waist image
        waitUntil(() -> !pull.isRefreshing());
        click(hub, R.id.tvFree);
        // The free tab lists its lives in this order; row 1 opens SpokenPracticeActivity with
        // liveId "2" as a String extra.
        waitUntil(() -> names(rv).equals("[小学英语口语公开课, 初二物理浮力专题]"));
        click(item(rv, 1).findViewById(R.id.llContent));
        Intent live = waitStarted(hub);
        assertEquals(SpokenPracticeActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2", live.getStringExtra("liveId"));
        click(hub, R.id.tvSelect);
        waitUntil(() -> names(rv).equals("[公益课：数学思维启蒙, 阅读理解答题技巧]"));
        click(item(rv, 0).findViewById(R.id.llContent));   // a charity live, no VIP, no charity card
        assertEquals("无权限，请充值vip", lastToast());
        // The refused tap starts no activity.
        assertNull(shadowOf(hub).getNextStartedActivity());

        await(l -> api().saveLiveOrder(1, 1, l));   // a free live: enrolled at once
        click(hub, R.id.tvSignUp);
        waitUntil(() -> names(rv).equals("[小学英语口语公开课]"));
        // The registered lives are also listed on the must-exam screen, and its rows hand over
        // their liveId.
        MustExamActivity exam = launch(MustExamActivity.class, null);
        assertEquals("必考点足迹", text(exam, R.id.tvTitle));
        RecyclerView registered = exam.findViewById(R.id.rv);
        waitUntil(() -> names(registered).equals("[小学英语口语公开课]"));
        click(item(registered, 0));
        assertEquals("1", waitStarted(exam).getStringExtra("liveId"));
    }

    // ---------------------------------------------------------------- live detail and comments

    @Test
    public void liveDetailTakesCommentsAndKeepsEnrolmentBehindVip() {
        signIn();
        // LiveDetailActivity reads liveId as a String.
        LiveDetailActivity d = launch(LiveDetailActivity.class, new Intent().putExtra("liveId", "2"));
        waitUntil(() -> "初二物理浮力专题".equals(text(d, R.id.tvTitle)));
        assertEquals("即将开始", text(d, R.id.tvStatus));
        // The price shows coins and yuan together.
        assertEquals("300知了币/25.0元", text(d, R.id.tvRealCount));
        click(d, R.id.tvSignUpLive);
        // Without VIP, sign-up opens a dialog whose tvOk leads to RechargeVipActivity.
        assertEquals("需要VIP权限，请购买会员", text(dialog().findViewById(R.id.tvPrice)));
        click(dialog().findViewById(R.id.tvOk));
        assertEquals(RechargeVipActivity.class.getName(), waitStarted(d).getComponent().getClassName());

        click(d, R.id.tvComment);
        // comment() ticks four tags, and the sheet refuses the fourth.
        Dialog c = comment(4, "讲得清楚");
        assertEquals("最多只可以选择三个标签", lastToast());
        click(c.findViewById(R.id.tvSubmit));
        waitUntil(() -> !c.isShowing() && "共有1人反馈".equals(text(d, R.id.tvCommentNum2)));
        assertEquals("4.9", text(d, R.id.tvAverageScore));
        click(d, R.id.tvMoreComment);
        Intent more = waitStarted(d);
        assertEquals(CommentLiveActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("2", more.getStringExtra("liveId"));
        // The screen hands over the score as an int: 49 for the 4.9 it shows.
        assertEquals(49, more.getIntExtra("commentScore", 0));

        CommentLiveActivity all = launch(CommentLiveActivity.class, more);
        RecyclerView list = all.findViewById(R.id.mRecycle);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("讲得清楚", text(item(list, 0), R.id.tvRemark));
        click(all, R.id.tvComment);
        // A five-star comment with empty text still submits.
        click(comment(5, "").findViewById(R.id.tvSubmit));
        waitToast("评价成功");
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // with a month card (paid through the billing notice, loaded by the Me tab) a free live enrols at once
        assertTrue(backend.confirmPayment(backend.placeOrder(Integer.parseInt(Locautils.getID()), 101)));
        // Hosting the Me tab loads the permission into Application.userPermissionBean.
        host(MeFragment.class);
        waitUntil(() -> Application.userPermissionBean != null && Application.userPermissionBean.data.permission);
        LiveDetailActivity free = launch(LiveDetailActivity.class, new Intent().putExtra("liveId", "1"));
        waitUntil(() -> "立即报名".equals(text(free, R.id.tvSignUpLive)));
        click(free, R.id.tvSignUpLive);
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.rlZBF) == null);   // the success dialog, no payment
        click(dialog().findViewById(R.id.tvLivePay));
        waitUntil(() -> "已报名".equals(text(free, R.id.tvSignUpLive)));
    }

    @Test
    public void charityLiveFragmentsAndTheOldLiveRoom() throws Exception {
        signIn();
        // One detail object is loaded and handed to both fragments, as the charity live screen
        // would do.
        LiveDetailBean detail = await(l -> api().getLiveDetail("3", l));
        Host intro = host(IntroduceFragment.class);
        IntroduceFragment f = intro.fragment();
        f.setVideoId("3");   // as the charity live screen hands them over
        f.setData(detail);
        assertEquals("公益课：数学思维启蒙", text(intro, R.id.tvTitle));
        assertEquals("已结束", text(intro, R.id.tvStatus));
        // The tv text arrives later, so the test waits for it.
        waitUntil(() -> text(intro, R.id.tv).startsWith("公益直播课"));
        click(intro, R.id.tvSignUpLive);   // no VIP, no charity card
        assertEquals("需要VIP权限，请购买会员", text(dialog().findViewById(R.id.tvPrice)));

        Host related = host(RelativeLiveFragment.class);
        ((RelativeLiveFragment) related.fragment()).setData(detail);
        // The first related live is id 4.
        click(item(related.findViewById(R.id.rvAbout), 0).findViewById(R.id.llContent));
        assertEquals("4", waitStarted(related).getStringExtra("liveId"));

        // Sets up the SDKs the live room uses, as after the user agrees.
        Application.getIntance().initSDKAfterUserAgree();
        LiveInfoBean info = new LiveInfoBean("阅读理解答题技巧", 90, "张老师", null, "初级教师", null, "阅读理解方法。",
                null, null, 4, backend.baseUrl() + "share/live/4", "阅读理解方法。");
        // Opening the room raises live 4's view count by exactly one. The online label ends in 人
        // once it has loaded.
        int before = detail(4).data.viewCount;
        LiveActivity room = launch(LiveActivity.class, new Intent().putExtra("LiveInfo", info));
        assertEquals("阅读理解答题技巧", text(room, R.id.tvLiveName));
        waitUntil(() -> detail(4).data.viewCount == before + 1 && text(room, R.id.tvOnline).endsWith("人"));
    }

    // ---------------------------------------------------------------- the stray screens

    @Test
    public void classLiveTestScreenShowsAndClosesTheEndDialog() {
        ClassLiveActivity a = launch(ClassLiveActivity.class, null);
        // btn1 shows the end dialog, and tv_look_other closes it.
        click(a, R.id.btn1);
        assertTrue(dialog().isShowing());
        click(dialog().findViewById(R.id.tv_look_other));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void orgTeachersListsItsRowsAndCloses() {
        OrgTeacherActivity a = launch(OrgTeacherActivity.class, null);
        assertEquals("机构老师", text(a, R.id.tv_title));
        // The list has 30 rows without any backend call.
        assertEquals(30, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
        click(a, R.id.tv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cutPhotoSavesTheSquareUnderTheCropAndReportsIt() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400×400 PNG to crop.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The recorder is registered before launch so it catches the event that saving posts.
        List<Object> got = events();
        CutPhotoActivity a = launch(CutPhotoActivity.class, new Intent().putExtra("photoPath", photo.getPath()));
        click(a, R.id.tvSave);
        UpdateUserPicEvent e = (UpdateUserPicEvent) got.get(0);
        // The event carries type 1 and the path of a non-empty saved file.
        assertEquals(1, e.type);
        assertTrue(new File(e.photo).length() > 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void imageSelectorPicksUpToItsLimitFromTheDevicePhotos() {
        // Registers Photos under the MediaStore authority, so the picker's query returns two rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Photos("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        List<Object> got = events();
        // CALL_TYPE 2 comes back as the event's type.
        ImageSelectorActivity a = launch(ImageSelectorActivity.class, new Intent().putExtra(ImageSelectorActivity.CALL_TYPE, 2));
        android.widget.GridView grid = a.findViewById(R.id.gv);
        waitUntil(() -> {
            // Idling inside the wait lets the background load and a layout pass fill the grid.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return grid.getChildCount() == 2;
        });
        click(a, R.id.tvOk);
        assertEquals("请选择图片", lastToast());
        // The grid shows the newest photo first, so child 0 is b.jpg. The second tap, on a.jpg,
        // passes the limit of one and is refused.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("最多只可以选择1张图片", lastToast());
        click(a, R.id.tvOk);
        ImageSelectorCallEvent e = (ImageSelectorCallEvent) got.get(0);
        assertEquals(2, e.type);
        assertEquals("[/sdcard/DCIM/b.jpg]", e.imageList.toString());   // newest first
    }

    @Test
    public void videoPlayerPlaysTheSharedPlayerAndClosesOnFullScreen() {
        // The shared player gets its source before the screen opens.
        Application.getIntance().myVideoPlayer.setDataSource(backend.baseUrl() + "files/seed/v1.mp4");
        List<Object> got = events();
        // buildActivity is used so the test can destroy the screen; the event list is checked
        // after destroy() has run.
        org.robolectric.android.controller.ActivityController<VideoPlayerActivity> c =
                org.robolectric.Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        VideoPlayerActivity a = c.get();
        click(a, R.id.ivPlay);
        // After the tap, the button shows the white play icon.
        assertEquals(R.mipmap.play_icon_white, shadowOf(((android.widget.ImageView) a.findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId());
        click(a, R.id.ivFullScreen);
        assertTrue(a.isFinishing());
        c.destroy();
        assertTrue(got.get(0) instanceof ShortVideoDetailEvent);
    }

    @Test
    public void bigImageShowsTheFirstImage() {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(backend.baseUrl() + "files/seed/big.png");
        ViewBigImageActivity a = launch(ViewBigImageActivity.class, new Intent().putStringArrayListExtra("imageuri", uris));
        // Waits for the image to load before going back.
        waitUntil(() -> ((android.widget.ImageView) a.findViewById(R.id.zoom_image_view)).getDrawable() != null);
        click(a, R.id.action_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void walletRecordsListCoinsAndCreditOnTheirTabs() {
        signIn();
        WalletRecordActivity a = launch(WalletRecordActivity.class, null);
        ViewPager vp = a.findViewById(R.id.vp);
        // Before any deposit, the coin page shows its empty view.
        waitUntil(() -> page(vp, 0).findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);   // no coin record yet
        // The deposit makes one coin record and the sign-in one credit record.
        deposit();
        await(l -> api().sign(l));
        click(a, R.id.tvTab02);
        RecyclerView credit = list(vp, 1);
        waitUntil(() -> credit.getVisibility() == View.VISIBLE && credit.getAdapter().getItemCount() == 1);
        click(a, R.id.tvTab01);
        RecyclerView coins = list(vp, 0);
        waitUntil(() -> coins.getVisibility() == View.VISIBLE && coins.getAdapter().getItemCount() == 1);
        assertTrue(a.findViewById(R.id.tvTab01).isSelected());
    }

    @Test
    public void vipSuccessShowsVideosAndGoesBackToMyClasses() {
        signIn();
        List<Object> got = events();
        ActiveVipSuccessActivity a = launch(ActiveVipSuccessActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);   // the header and the six selected videos
        click(item(rv, 1));
        assertEquals(ShortVideoDetailActivity.class.getName(), waitStarted(a).getComponent().getClassName());
        // The header row's button opens MainActivity and posts a HomeEvent with id 2.
        click(item(rv, 0).findViewById(R.id.tv_apply));
        assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());
        assertEquals(2, ((HomeEvent) got.get(0)).getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackSentGoesBackToMyClasses() {
        List<Object> got = events();
        FeedBackSucessActivity a = launch(FeedBackSucessActivity.class, null);
        assertEquals("答疑反馈", text(a, R.id.action_title));
        click(a, R.id.tv_apply);
        assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());
        // Posts the same HomeEvent id 2 as the VIP success screen.
        assertEquals(2, ((HomeEvent) got.get(0)).getId());
        assertTrue(a.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static Host host(Class<? extends Fragment> f) {
        // Host reads the fragment class name from the "f" extra.
        return launch(Host.class, new Intent().putExtra("f", f.getName()));
    }

    private static ApiService api() {
        return ApiService.apiService(Application.getIntance());
    }

    /** Sends one call as the screens do and waits for its answer; a refusal fails the test. */
    private static <T extends BaseResp> T await(Consumer<ApiListener<T>> call) {
        // The list holds the first answer. A failure throws AssertionError carrying the server
        // message.
        List<T> got = new ArrayList<>();
        call.accept(new ApiListener<T>() {
            @Override public void onSuccess(T data) { got.add(data); }
            @Override public void onFailure(T data, String msg) { throw new AssertionError(msg); }
        });
        // Blocks until the answer arrives, then returns the first one.
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    private static LiveDetailBean detail(int liveId) {
        return await(l -> api().getLiveDetail(String.valueOf(liveId), l));
    }

    /** The new user buys 1060 coins (Alipay's notice through the stand-in). */
    private static void deposit() {
        // Product 3 is the 1060-coin purchase.
        assertTrue(backend.confirmPayment(backend.placeOrder(Integer.parseInt(Locautils.getID()), 3)));
    }

    /** An instant question to 李老师 (20 coins a minute), taken and settled after 5 minutes as MainActivity settles it. */
    private static int answeredQuestion() {
        // Adds the question, then looks up its id in the backend as this user's latest question.
        await(l -> api().addQuestion(2, 5, 2, "[\"cert/q.png\"]", "鸡兔同笼", 0, l));
        int id = backend.lastQuestion(Integer.parseInt(Locautils.getID()));
        // Teacher 2 takes the order, so it can then be finished.
        assertTrue(backend.takeOrder(id, 2));
        Map<String, String> map = new HashMap<>();
        // The signed map holds the same record id and time (5) that orderFinish sends, so the
        // signature matches the call.
        map.put("solveQuestionRecordId", "" + id);
        map.put("time", "5");
        await(l -> api().orderFinish("" + id, 5, SignUtils.signStr(map), l));
        return id;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the live comment sheet shown last: stars, text, and a fourth tag the sheet refuses. */
    private static Dialog comment(int stars, String text) {
        Dialog c = dialog();
        ((RatingBar) c.findViewById(R.id.rb)).setRating(stars);
        ((TextView) c.findViewById(R.id.etContent)).setText(text);
        // Taps all four tags; the sheet refuses the fourth with a toast.
        for (int id : new int[]{R.id.cbLabel01, R.id.cbLabel02, R.id.cbLabel03, R.id.cbLabel04}) click(c.findViewById(id));
        return c;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The laid-out row at this position of a list. */
    private static View item(RecyclerView rv, int position) {
        // Scrolls to the row, then idles in 50 ms steps until the row has a view holder.
        rv.scrollToPosition(position);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // lets a frame lay the list out
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Casts each row to a live-list bean, so it works only on lists of lives.
        for (Object b : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) out.add(((LiveHomeBean.DataBean.DataListBean) b).liveName);
        return out.toString();
    }

    /** Page k of a pager over a list of views (CusViewPager). */
    private static View page(ViewPager vp, int k) {
        try {
            // Reads ViewPagerAdapter's private "views" field by reflection. If the field is
            // renamed, the test fails with an AssertionError.
            java.lang.reflect.Field views = com.calnevo.edu.utils.ViewPagerAdapter.class.getDeclaredField("views");
            views.setAccessible(true);
            return ((List<View>) views.get(vp.getAdapter())).get(k);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView list(ViewPager vp, int k) {
        View p = page(vp, k);
        // Pages use either recyclerView or rvRecordList as the list id.
        return p.findViewById(p.findViewById(R.id.recyclerView) != null ? R.id.recyclerView : R.id.rvRecordList);
    }

    /** The row counts of the short-video hub's four pages. */
    private static String counts(ViewPager vp) {
        List<Integer> out = new ArrayList<>();
        // Gives the four counts as a list string, for example "[2, 6, 1, 1]".
        for (int k = 0; k < 4; k++) out.add(list(vp, k).getAdapter().getItemCount());
        return out.toString();
    }

    /** Everything posted on the app's EventBus from now on. */
    private static List<Object> events() {
        // Each call registers a new Recorder; the returned list fills in the order events are
        // posted.
        Recorder r = new Recorder();
        EventBus.getDefault().register(r);
        return r.got;
    }

    public static class Recorder {
        final List<Object> got = new ArrayList<>();
        @Subscribe public void on(HomeEvent e) { got.add(e); }
        @Subscribe public void on(UpdateUserPicEvent e) { got.add(e); }
        @Subscribe public void on(ImageSelectorCallEvent e) { got.add(e); }
        @Subscribe public void on(ShortVideoDetailEvent e) { got.add(e); }
    }

    /** The device's photo library, oldest first, as MediaStore answers the picker's query. */
    public static class Photos extends ContentProvider {
        private final String[] paths;
        Photos(String... paths) { this.paths = paths; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns _ID and DATA rows numbered from 0 in the order given. The uri, projection,
            // selection and sort are ignored.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int k = 0; k < paths.length; k++) c.addRow(new Object[]{k, paths[k]});
            return c;
        }
        /**
         * The provider answers only queries; the other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
