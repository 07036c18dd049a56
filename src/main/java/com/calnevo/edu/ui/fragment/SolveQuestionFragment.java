/*
 * Shows one paged teacher list that switches between followed teachers (type 0), online teachers
 * (type 1) and teachers from past questions (type 2), along with a notice bar, an ad banner and a
 * rotating text flipper. The tab clicks and the filter popup's setCurrentItem set mType, reset
 * mPageNum to 1 and call the matching load method. Each load method passes the stored grade,
 * subject, type and level filters and feeds mSolveAdapter, which backs the single RecyclerView
 * mRvOnline. The tab strip exists twice, once scrolling and once fixed: the fixed copy is shown
 * once the scrolling one reaches the top of the screen, and setType colours both copies together.
 * initUI must bind the views before onActivityCreated, setOnClickListener and the list callbacks
 * use them.
 */
package com.calnevo.edu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.DayiAdapter;
import com.calnevo.edu.adapter.SolveAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.NoticeBean;
import com.calnevo.edu.api.resp.SolveQuestionTeacherLisrResp;
import com.calnevo.edu.base.BaseFragment;
import com.calnevo.edu.popup.DayiConditionPopup;
import com.calnevo.edu.ui.activity.FAQActivity;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.TeacherInfoActivity;
import com.calnevo.edu.utils.BannerUtils;
import com.calnevo.edu.utils.CusViewPager;
import com.calnevo.edu.utils.DragFloatActionButton;
import com.calnevo.edu.utils.PageHelper;
import com.calnevo.edu.utils.ShareUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.AutoHorizontalScrollTextView;
import com.calnevo.edu.view.CusRefreshLayout;
import com.calnevo.edu.view.DelayClickImageView;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;

import java.util.ArrayList;

/**
 * 解答题大厅
 */

public class SolveQuestionFragment extends BaseFragment {

    /**
     * Pull-to-refresh and pull-up load-more container. Every list callback calls both
     * finishRefresh and finishLoadMore, so whichever gesture started the request is ended on
     * success or failure.
     */
    private CusRefreshLayout cusRefreshLayout;
    private ImageView mIvAdverty;
    private Banner banner;
    private DelayClickImageView ivClose;
    private AutoHorizontalScrollTextView tvNotice;
    /**
     * Notice bar. It is hidden when the notice request fails or returns no items, and when the
     * user taps ivClose.
     */
    private FrameLayout flNotice;
    private DragFloatActionButton ivCall;
    private NestedScrollView nsv;
    private LinearLayout llHead;
    /**
     * The only list view on screen. All three tabs render into it through mSolveAdapter, and
     * rl_empty is shown in its place when a first page comes back empty or a request fails.
     */
    private RecyclerView mRvOnline;
    // 老师列表为空布局
    private RelativeLayout mRl_empty;

    private View vTop;
    /**
     * Tab strip that scrolls with the content. Its on-screen y decides whether llFixed is visible.
     */
    private LinearLayout llNotFixed;
    /**
     * Copy of the tab strip pinned at the top. It is VISIBLE only while llNotFixed's top is at or
     * above the screen's top edge.
     */
    private LinearLayout llFixed;
    private TextView tvAttentionTab;
    private TextView tvOnlineTab;
    private TextView tvRecordTab;
    private TextView tvAttentionTabFix;
    private TextView tvOnlineTabFix;
    private TextView tvRecordTabFix;
    private TextView[] tvTabArr;
    private TextView[] tvTabFixArr;
    private TextView tvGradeLabel;
    private TextView tvSubjectLabel;
    private TextView tvTypeLabel;
    private TextView tvGradeLabelFix;
    private TextView tvSubjectLabelFix;
    private TextView tvTypeLabelFix;
    private ViewFlipper viewFlipper;
    private CusViewPager cusViewPager;
    private TextView tvFaq;
    private int type = 0;
    /**
     * Parallel lists filled in initUI: index 0 is the follow tab, 1 the online tab and 2 the
     * record tab, with onelist holding the scrolling copies and twolist the fixed ones. setType
     * depends on the same index pointing to the same tab in both.
     */
    private ArrayList<TextView> onelist = new ArrayList<>();
    private ArrayList<TextView> twolist = new ArrayList<>();
    private ArrayList<TextView> threelist = new ArrayList<>();
    /**
     * Written by the touch listener from llHead's current height on every touch.
     */
    private int headHeight;
    /**
     * Set to true once the user closes the notice. initUI reads it, so if the view is rebuilt
     * while this fragment instance survives, the notice stays hidden.
     */
    private boolean isOpen = false;
    private DayiConditionPopup dayiConditionPopup;
    /**
     * Filter values chosen in the popup's search callback. They stay null until the first search,
     * and each list request sends them unchanged.
     */
    private Integer gradeId, subjectId, typeId, level;
    /**
     * Each string becomes one TextView page in viewFlipper, in array order.
     */
    private String[] vfStrArr = new String[]{"李同学成功拉新一名用户，获得20学分奖励",
            "李同学成功拉新一名用户，获得20知了币奖励",
            "张同学成功拉新一名用户，获得20学分奖励",
            "张同学成功拉新一名用户，获得20知了币奖励",
            "李同学成功完成一次数学答疑，快来答疑吧",
            "张同学成功完成一次语文答疑，快来答疑吧",
            "王同学成功完成一次英语答疑，快来答疑吧",
            "唐同学成功完成一次物理答疑，快来答疑吧",
            "李同学成功完成一次化学答疑，快来答疑吧",
            "张同学成功完成一次生物答疑，快来答疑吧",
            "李同学成功观看一次短视频，一起来看吧",
            "张同学成功观看一次短视频，一起来看吧",
            "汤同学成功观看一次短视频，一起来看吧",
            "王同学成功观看一次短视频，一起来看吧"};

    /**
     * 0 = followed, 1 = online, 2 = history. It starts at 1, so the first load in onResume
     * requests the online list.
     */
    private int mType = 1;// 老师列表数据的类型（关注老师，在线老师，历史答疑老师）
    /**
     * 1-based. Load-more increments it before requesting; tab switches, refresh and onResume reset
     * it to 1; a failed load-more steps it back.
     */
    private int mPageNum = 1;// 老师列表数据页面是第几页
    /**
     * Shared by all three list types. A page-1 response replaces its data and any later page is
     * appended.
     */
    private SolveAdapter mSolveAdapter;
    private DayiAdapter onlineAdapter;
    private DayiAdapter collectAdapter;
    private DayiAdapter historyAdapter;
    private RecyclerView rvOnline;
    private RecyclerView rvCollect;
    private RecyclerView rvHistory;
    private PageHelper pageHelperOnline;
    private PageHelper pageHelperCollect;
    private PageHelper pageHelperHistory;
    private ViewPager vp;

    /**
     * Wires the list adapter, the flipper pages, the scroll listener and the filter popup. It
     * relies on initUI having already bound mRvOnline, viewFlipper, nsv and the tab views.
     * RequiresApi M matches View.setOnScrollChangeListener, which exists only from API 23.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSolveAdapter = new SolveAdapter(getActivity());
        mRvOnline.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvOnline.setAdapter(mSolveAdapter);
        /**
         * mSolveAdapter里面自定义点击事件
         * 跳转老师信息中心-查看老师主页
         * 跳转输入答疑信息，自主选择解答该题的老师
         * */
        mSolveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row's data object. Both branches below read its teacherId, so this cast must
            // match the type the adapter holds.
            SolveQuestionTeacherLisrResp.DataBean.DataListBean item = (SolveQuestionTeacherLisrResp.DataBean.DataListBean) adapter.getItem(position);
            switch (view.getId()) {
                // 跳转问答信息中心-查看老师主页
                case R.id.llAll:
                    Intent inforIntent = new Intent(mainActivity, TeacherInfoActivity.class);
                    inforIntent.putExtra("teacherId", item.getTeacherId());
                    // Opens the teacher's page with request code 1.
                    startActivityForResult(inforIntent, 1);
                    break;
                // 跳转输入答疑信息，自主选择解答该题的老师
                case R.id.llCall:
                    Intent dayiInfo = new Intent(mainActivity, InputDaliInfoActivity.class);
                    dayiInfo.putExtra("teacherId", item.getTeacherId());
                    dayiInfo.putExtra("teacherType", item.getType());
                    dayiInfo.putExtra("label", item.getLabel());
                    // Starts the question-entry screen with this teacher preselected, forwarding
                    // the row's type and label as extras.
                    startActivity(dayiInfo);
                    break;
                default:
                    break;
            }
        });

        for (String str : vfStrArr) {
            // Inflated without a parent. The flipper adds each view as a new child, one per array
            // entry, so the 14 strings give 14 pages.
            TextView tv = (TextView) LayoutInflater.from(application).inflate(R.layout.view_flipper_text, null);
            tv.setText(str);
            viewFlipper.addView(tv);
        }

        // The same check also runs in the touch listener below. This one fires on every scroll of
        // the NestedScrollView.
        nsv.setOnScrollChangeListener(scrollChangeListener);

        // Built once with mType's value at this point, which is 1 unless a tab was clicked
        // earlier. Its two callbacks drive filtering and tab switching.
        dayiConditionPopup = new DayiConditionPopup(application, mType) {
            @Override
            public void search(Integer gradeId, Integer subjectId, Integer typeId, Integer level) {
                // Stores the filters on the fragment so that later load-more and tab switches
                // reuse them, then reloads page 1 of the current tab.
                SolveQuestionFragment.this.gradeId = gradeId;
                SolveQuestionFragment.this.subjectId = subjectId;
                SolveQuestionFragment.this.typeId = typeId;
                SolveQuestionFragment.this.level = level;
                refreshData();
            }

            @Override
            public void setCurrentItem(int mCurrentItem) {
                // Mirrors the tab clicks in noDoubleClick: index 0, 1 and 2 map to the followed,
                // online and history lists, and the page is reset to 1 before loading.
                if (mCurrentItem == 0) {// 关注老师
                    SolveQuestionFragment.this.mType = 0;
                    SolveQuestionFragment.this.mPageNum = 1;
                    setType(tvAttentionTab, tvAttentionTabFix);
                    loadCollectTeacherList(SolveQuestionFragment.this.mPageNum);
                } else if (mCurrentItem == 1) {// 在线老师
                    SolveQuestionFragment.this.mType = 1;
                    SolveQuestionFragment.this.mPageNum = 1;
                    loadOnlineTeacherList(SolveQuestionFragment.this.mPageNum);
                    setType(tvOnlineTab, tvOnlineTabFix);
                } else if (mCurrentItem == 2) {// 历史答疑老师
                    SolveQuestionFragment.this.mType = 2;
                    SolveQuestionFragment.this.mPageNum = 1;
                    loadSolveQuestionTeacherList(SolveQuestionFragment.this.mPageNum);
                    setType(tvRecordTab, tvRecordTabFix);
                }
            }
        };
    }

    // 在线老师列表和关注老师列表整合
    @Override
    public void onResume() {
        // Runs on each resume, including return from the teacher page, question entry or FAQ
        // screens, so the notice, banner and current list are all fetched again.
        super.onResume();
        // 加载公告
        loadNotice(1);
        // 加载广告牌
        new BannerUtils(getActivity(), application).loadBanner(2, banner, mIvAdverty);
        // Reloads the list from its first page, using the stored list type;
        // any type other than 0 or 1 falls through to the history list.
        mPageNum = 1;
        if (mType == 0) {// 获取关注老师列表
            loadCollectTeacherList(mPageNum);
        } else if (mType == 1) {// 获取在线老师列表
            loadOnlineTeacherList(mPageNum);
        } else {// 获取历史答疑老师列表
            loadSolveQuestionTeacherList(mPageNum);
        }
    }

    /**
     * 获取公告信息
     */
    private void loadNotice(int type) {
        // Requests notices of the given type; onResume asks for type 1. Only the first item's
        // title is displayed.
        ApiService.apiService(application).getNotice(type, new ApiListener<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean data) {
                // A null data block or an empty list collapses the bar instead of leaving empty
                // text.
                if (data.data == null || data.data.dataList.size() == 0) {
                    flNotice.setVisibility(View.GONE);
                } else {
                    tvNotice.setText(data.data.dataList.get(0).noticeTitle);
                }
            }

            @Override
            public void onFailure(NoticeBean respMsg, String errMsg) {
                // On failure the bar is collapsed and no message is shown.
                flNotice.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the pinned tab strip once the scrolling strip's top reaches the screen's top. For
     * example, a screen y of 0 or -30 shows llFixed, and 15 hides it.
     */
    private final View.OnScrollChangeListener scrollChangeListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int[] location2 = new int[2];
            llNotFixed.getLocationOnScreen(location2);
            if (location2[1] <= 0) {
                llFixed.setVisibility(View.VISIBLE);
            } else {
                llFixed.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 加载在线老师列表数据
     */
    private void loadOnlineTeacherList(final int pageNum) {
        // Requests one page of 10 online teachers with the current filters. pageNum is captured
        // per call, so callbacks from older requests still compare against the page they asked
        // for.
        ApiService.apiService(application).getOnlineTeacherList(gradeId, subjectId, typeId, level, pageNum, 10,
                new ApiListener<SolveQuestionTeacherLisrResp>() {
                    @Override
                    public void onSuccess(SolveQuestionTeacherLisrResp solveQuestionTeacherLisrResp) {
                        SolveQuestionTeacherLisrResp.DataBean dataBean = solveQuestionTeacherLisrResp.getData();
                        // An empty response for page 1 swaps in the empty layout. An empty later
                        // page leaves the list as it is, which marks the end of paging.
                        if (dataBean == null || dataBean.getDataList().size() == 0) {// 没有在线老师
                            if (pageNum == 1) {// 第一页没有
                                mRl_empty.setVisibility(View.VISIBLE);
                                mRvOnline.setVisibility(View.GONE);
                            }
                        } else {// 返回有数据
                            mRl_empty.setVisibility(View.GONE);
                            mRvOnline.setVisibility(View.VISIBLE);
                            // 有数据
                            if (pageNum != 1) {
                                mSolveAdapter.addData(dataBean.getDataList());
                            } else {
                                mSolveAdapter.setNewData(dataBean.getDataList());
                            }
                        }
                        // Both finish calls run whatever the result, because the same method
                        // serves refresh, load-more and direct loads.
                        cusRefreshLayout.finishRefresh();
                        cusRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailure(SolveQuestionTeacherLisrResp solveQuestionTeacherLisrResp, String errMsg) {
                        // Undoes the increment from onLoadMore so the next pull asks for the same
                        // page again. For example, with mPageNum 3, a failed page 3 sets it back
                        // to 2, and the next pull retries 3. If a tab switch has already reset
                        // mPageNum to 1, the values differ and nothing changes.
                        if (pageNum > 1 && mPageNum == pageNum) mPageNum--;
                        cusRefreshLayout.finishRefresh();
                        cusRefreshLayout.finishLoadMore();
                        mRl_empty.setVisibility(View.VISIBLE);
                        mRvOnline.setVisibility(View.GONE);
                        // Unlike the other two list loaders, this failure also shows the server's
                        // error text.
                        ToastUtil.showToast(application, errMsg);

                    }
                });
    }


    /**
     * 加载关注老师列表数据
     */
    private void loadCollectTeacherList(final int pageNum) {
        // Same flow as the online loader, against the followed-teachers endpoint, with a page size
        // of 10.
        ApiService.apiService(application).getSolveCollectTeacherList(gradeId, subjectId, typeId, level, pageNum, 10,
                new ApiListener<SolveQuestionTeacherLisrResp>() {
                    @Override
                    public void onSuccess(SolveQuestionTeacherLisrResp solveQuestionTeacherLisrResp) {
                        SolveQuestionTeacherLisrResp.DataBean dataBean = solveQuestionTeacherLisrResp.getData();
                        // Null data and an empty list are treated alike. Only page 1 switches to
                        // the empty layout.
                        if (dataBean == null || dataBean.getDataList().size() == 0) {// 返回为空
                            if (pageNum == 1) {// 第一页没有数据
                                //加载空列表页面
                                mRl_empty.setVisibility(View.VISIBLE);
                                mRvOnline.setVisibility(View.GONE);
                            }
                        } else {// 返回有数据
                            //加载列表页面
                            mRl_empty.setVisibility(View.GONE);
                            mRvOnline.setVisibility(View.VISIBLE);
                            // 有数据
                            if (pageNum != 1) {
                                mSolveAdapter.addData(dataBean.getDataList());
                            } else {
                                mSolveAdapter.setNewData(dataBean.getDataList());
                            }
                        }
                        cusRefreshLayout.finishRefresh();
                        cusRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailure(SolveQuestionTeacherLisrResp solveQuestionTeacherLisrResp, String errMsg) {
                        // Rolls back a failed load-more only while mPageNum still equals the page
                        // this request asked for.
                        if (pageNum > 1 && mPageNum == pageNum) mPageNum--;
                        cusRefreshLayout.finishRefresh();
                        cusRefreshLayout.finishLoadMore();
                        mRl_empty.setVisibility(View.VISIBLE);
                        mRvOnline.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 加载历史答疑老师列表数据
     */
    private void loadSolveQuestionTeacherList(final int pageNum) {
        // Same flow as the other two loaders, for teachers from the user's past questions.
        ApiService.apiService(application).getSolveQuestionTeacherList(gradeId, subjectId, typeId, level, pageNum, 10,
                new ApiListener<SolveQuestionTeacherLisrResp>() {
                    @Override
                    public void onSuccess(SolveQuestionTeacherLisrResp solveQuestionTeacherLisrResp) {
                        SolveQuestionTeacherLisrResp.DataBean dataBean = solveQuestionTeacherLisrResp.getData();
                        if (dataBean == null || dataBean.getDataList().size() == 0) {// 返回为空
                            if (pageNum == 1) {// 第一页没有数据
                                // 加载空列表页面
                                mRl_empty.setVisibility(View.VISIBLE);
                                mRvOnline.setVisibility(View.GONE);
                            }
                        } else {// 返回有数据
                            // 加载存在数据页面
                            mRl_empty.setVisibility(View.GONE);
                            mRvOnline.setVisibility(View.VISIBLE);
                            // 有数据
                            if (pageNum != 1) {
                                mSolveAdapter.addData(dataBean.getDataList());
                            } else {
                                mSolveAdapter.setNewData(dataBean.getDataList());
                            }
                        }
                        cusRefreshLayout.finishRefresh();
                        cusRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailure(SolveQuestionTeacherLisrResp solveQuestionTeacherLisrResp, String errMsg) {
                        cusRefreshLayout.finishRefresh();
                        cusRefreshLayout.finishLoadMore();
                        // Same rollback rule as the other loaders. Here it runs after the refresh
                        // indicators are finished, and no toast is shown.
                        if (pageNum > 1 && mPageNum == pageNum) mPageNum--;
                        // 加载空数据页面
                        mRl_empty.setVisibility(View.VISIBLE);
                        mRvOnline.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int layoutId() {
        // Layout resource that supplies every id looked up in initUI.
        return R.layout.solve_question_fragment;
    }

    @Override
    public void noDoubleClick(View v) {
        // Switches on the clicked view's id. Each case pairs the scrolling and fixed copies of a
        // control so that both behave the same.
        switch (v.getId()) {
            // 关闭公告条
            case R.id.ivClose:
                // Remembered so that initUI keeps the bar hidden if the view is created again.
                isOpen = true;
                flNotice.setVisibility(View.GONE);
                break;
            // 悬浮答疑按钮
            case R.id.ivCall:
                Intent dayiInfo = new Intent(mainActivity, InputDaliInfoActivity.class);
                dayiInfo.putExtra("teacherId", 0);
                // teacherId 0 is sent for the floating button, unlike the list rows, which send a
                // real teacher id.
                dayiInfo.putExtra("type", type);
                startActivity(dayiInfo);
                break;
            // 关注老师按钮
            case R.id.tvAttentionTab:
            case R.id.tvAttentionTabFix:
                // Selects the followed list: resets to page 1, recolours both tab copies and
                // loads.
                mType = 0;
                mPageNum = 1;
                setType(tvAttentionTab, tvAttentionTabFix);
                loadCollectTeacherList(mPageNum);
                break;
            // 在线老师按钮
            case R.id.tvOnlineTab:
            case R.id.tvOnlineTabFix:
                mType = 1;
                mPageNum = 1;
                setType(tvOnlineTab, tvOnlineTabFix);
                loadOnlineTeacherList(mPageNum);
                break;
            // 历史答疑按钮
            case R.id.tvRecordTab:
            case R.id.tvRecordTabFix:
                mType = 2;
                mPageNum = 1;
                loadSolveQuestionTeacherList(mPageNum);
                setType(tvRecordTab, tvRecordTabFix);
                break;
            // 筛选-年级
            case R.id.tvGradeLabelFix:
            case R.id.tvGradeLabel:
                int[] location = new int[2];
                // Scrolls by the strip's y in the window so the strip ends up at the top before
                // the popup opens. For example, y = 420 scrolls down 420 px, and a negative y
                // scrolls back up.
                llNotFixed.getLocationInWindow(location);
                nsv.smoothScrollBy(0, location[1]);
                // The second argument picks the popup section: 0 grade, 1 subject, 2 type. It is
                // anchored to llHead.
                dayiConditionPopup.show(llHead, 0);
                break;
            // 筛选-科目
            case R.id.tvSubjectLabel:
            case R.id.tvSubjectLabelFix:
                int[] location1 = new int[2];
                llNotFixed.getLocationInWindow(location1);
                nsv.smoothScrollBy(0, location1[1]);
                dayiConditionPopup.show(llHead, 1);
                break;
            // 筛选-类型
            case R.id.tvTypeLabel:
            case R.id.tvTypeLabelFix:
                int[] location2 = new int[2];
                llNotFixed.getLocationInWindow(location2);
                nsv.smoothScrollBy(0, location2[1]);
                dayiConditionPopup.show(llHead, 2);
                break;
            // 常见问题
            case R.id.tvFaq:
                Intent faq = new Intent(application, FAQActivity.class);
                startActivity(faq);
                break;
            // 广告牌点击
            case R.id.iv_adverty:
                // Only constructs a ShareUtils with the host activity.
                new ShareUtils(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * UI
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initUI(View view) {
        // Binds the views and configures the refresh layout. It must run before onActivityCreated
        // and setOnClickListener, which both use these fields.
        cusRefreshLayout = view.findViewById(R.id.cusRefreshLayout);

        mIvAdverty = view.findViewById(R.id.iv_adverty);// 广告牌
        mRl_empty = view.findViewById(R.id.rl_empty);// 老师Fragment无人为空布局
        banner = view.findViewById(R.id.banner);
        ivClose = view.findViewById(R.id.ivClose);
        tvNotice = view.findViewById(R.id.tvNotice);
        flNotice = view.findViewById(R.id.flNotice);
        // Keeps a notice the user already closed hidden when the view is rebuilt.
        if (isOpen) {
            flNotice.setVisibility(View.GONE);
        } else {
            flNotice.setVisibility(View.VISIBLE);
        }
        ivCall = (DragFloatActionButton) view.findViewById(R.id.ivCall);
        // Loads the floating button's icon from a mipmap through Glide.
        Glide.with(getActivity()).load(R.mipmap.call_icon).into(ivCall);
        nsv = view.findViewById(R.id.nsv);
        llHead = view.findViewById(R.id.llHead);

        mRvOnline = view.findViewById(R.id.mrv);

        vTop = view.findViewById(R.id.vTop);
        llNotFixed = view.findViewById(R.id.llNotFixed);
        llFixed = view.findViewById(R.id.llFixed);
        tvAttentionTab = view.findViewById(R.id.tvAttentionTab);
        tvOnlineTab = view.findViewById(R.id.tvOnlineTab);
        tvRecordTab = view.findViewById(R.id.tvRecordTab);
        tvTabArr = new TextView[]{tvAttentionTab, tvOnlineTab, tvRecordTab};
        tvAttentionTabFix = view.findViewById(R.id.tvAttentionTabFix);
        tvOnlineTabFix = view.findViewById(R.id.tvOnlineTabFix);
        tvRecordTabFix = view.findViewById(R.id.tvRecordTabFix);
        tvTabFixArr = new TextView[]{tvAttentionTabFix, tvOnlineTabFix, tvRecordTabFix};
        tvGradeLabel = view.findViewById(R.id.tvGradeLabel);
        tvSubjectLabel = view.findViewById(R.id.tvSubjectLabel);
        tvTypeLabel = view.findViewById(R.id.tvTypeLabel);
        tvGradeLabelFix = view.findViewById(R.id.tvGradeLabelFix);
        tvSubjectLabelFix = view.findViewById(R.id.tvSubjectLabelFix);
        tvTypeLabelFix = view.findViewById(R.id.tvTypeLabelFix);

        viewFlipper = view.findViewById(R.id.viewFlipper);
        // Load-more fires only on an explicit pull, never automatically at the end of the list or
        // when the content is shorter than the screen, and overscroll bounce is off.
        cusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        cusRefreshLayout.setEnableOverScrollBounce(false);
        cusRefreshLayout.setEnableAutoLoadMore(false);
        cusRefreshLayout.setEnableLoadMore(true);

        // The order here fixes the index of each tab in both lists, and setType relies on it.
        onelist.add(tvAttentionTab);
        onelist.add(tvOnlineTab);
        onelist.add(tvRecordTab);
        twolist.add(tvAttentionTabFix);
        twolist.add(tvOnlineTabFix);
        twolist.add(tvRecordTabFix);

        cusRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments before loading, so the request asks for the next page. A failed
                // request steps mPageNum back in its callback.
                mPageNum++;
                switch (mType) {
                    case 0:// 关注老师列表
                        loadCollectTeacherList(mPageNum);
                        break;
                    case 1:// 在线老师列表
                        loadOnlineTeacherList(mPageNum);
                        break;
                    case 2:// 历史答疑老师列表
                        loadSolveQuestionTeacherList(mPageNum);
                        break;
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the banner and page 1 of the current tab. It does not
                // reload the notice.
                refreshData();
            }
        });
        tvFaq = view.findViewById(R.id.tvFaq);
    }

    /**
     * 设置“关注老师”“在线老师”“历史答疑老师”框
     */
    private void setType(TextView tvTab, TextView tvTabFix) {
        // Walks both lists by index and colours a tab pair as selected when either copy matches
        // the arguments, so the scrolling and pinned strips always show the same selection.
        for (int i = 0; i < onelist.size(); i++) {
            TextView s1 = onelist.get(i);
            TextView s2 = twolist.get(i);
            // equals on views compares identity, so only the exact TextView instances bound in
            // initUI match.
            if (tvTab.equals(s1) || tvTabFix.equals(s2)) {
                onelist.get(i).setTextColor(getActivity().getResources().getColor(R.color.short_video_tab_s));
                twolist.get(i).setTextColor(getActivity().getResources().getColor(R.color.short_video_tab_s));
            } else {
                onelist.get(i).setTextColor(getActivity().getResources().getColor(R.color.short_video_tab_u));
                twolist.get(i).setTextColor(getActivity().getResources().getColor(R.color.short_video_tab_u));
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // 加载广告牌
        new BannerUtils(getActivity(), application).loadBanner(2, banner, mIvAdverty);
        // Resets to the first page so the load replaces the adapter contents. An mType other than
        // 0, 1 or 2 loads nothing here, while onResume falls back to the history list.
        mPageNum = 1;
        switch (mType) {
            case 0:// 关注老师列表
                loadCollectTeacherList(mPageNum);
                break;
            case 1:// 在线老师列表
                loadOnlineTeacherList(mPageNum);
                break;
            case 2:// 历史答疑老师列表
                loadSolveQuestionTeacherList(mPageNum);
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        // Registers every id that noDoubleClick switches on, so a new case there needs a matching
        // registration here.
        ivClose.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        tvAttentionTab.setOnClickListener(this);
        tvOnlineTab.setOnClickListener(this);
        tvRecordTab.setOnClickListener(this);
        tvAttentionTabFix.setOnClickListener(this);
        tvOnlineTabFix.setOnClickListener(this);
        tvRecordTabFix.setOnClickListener(this);
        tvGradeLabel.setOnClickListener(this);
        tvSubjectLabel.setOnClickListener(this);
        tvTypeLabel.setOnClickListener(this);
        tvGradeLabelFix.setOnClickListener(this);
        tvSubjectLabelFix.setOnClickListener(this);
        tvTypeLabelFix.setOnClickListener(this);
        tvFaq.setOnClickListener(this);
        mIvAdverty.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Written by the touch listener on each touch with the touched view's y position.
     */
    private float lastY;

    /**
     * 触摸时根据头部位置显示或隐藏固定标签栏
     */
    private View.OnTouchListener scrollOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Repeats the pinned-strip check from the scroll listener, then decides whether to
            // consume the touch from vTop's screen position.
            headHeight = llHead.getHeight();
            int[] location1 = new int[2];
            vTop.getLocationOnScreen(location1);
            int[] location2 = new int[2];
            llNotFixed.getLocationOnScreen(location2);
            if (location2[1] <= 0) {
                llFixed.setVisibility(View.VISIBLE);
            } else {
                llFixed.setVisibility(View.GONE);
            }
            float curY = v.getY();
            // Lets the touch pass through once vTop has moved up by at least the header height
            // minus the strip height. For example, with a header of 600 and a strip of 100, the
            // threshold is -500: a vTop y of -520 returns false, and -300 returns true.
            if (location1[1] <= -(headHeight - llNotFixed.getHeight())) {
                lastY = curY;
                return false;
            }
            lastY = curY;
            return true;
        }
    };
}
