/*
 * Shows a short-video screen: a scrolling header with banner, notice and search sits above a
 * four-page pager of attention, selection, collect and history lists, and each list is a
 * RecyclerView fed by its own paged API call. initUI looks up the views and must run before
 * onActivityCreated, which builds the pages, adapters and popup and then starts the first loads.
 * The grade, subject and type filters chosen in the popup are shared by all four requests, and
 * each list keeps its page number in its own PageHelper. Pull-to-refresh and load-more go to the
 * page currently shown. Touch and scroll listeners pin a copy of the tab and filter row once the
 * original reaches the top of the screen.
 */
package com.calnevo.edu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.HeadShortVideoAdapter;
import com.calnevo.edu.adapter.HistoryVideoAdapter;
import com.calnevo.edu.adapter.ShortVideoAdapter;
import com.calnevo.edu.adapter.TeacherAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.NoticeBean;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.api.resp.TeacherInfoListResp;
import com.calnevo.edu.base.BaseFragment;
import com.calnevo.edu.popup.VideoConditionPopup;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.SearchActicity;
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity;
import com.calnevo.edu.utils.BannerUtils;
import com.calnevo.edu.utils.CusViewPager;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.PageHelper;
import com.calnevo.edu.utils.selectUtil;
import com.calnevo.edu.view.AutoHorizontalScrollTextView;
import com.calnevo.edu.view.CusRefreshLayout;
import com.calnevo.edu.view.DelayClickImageView;
import com.calnevo.edu.view.DialogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;

import java.util.List;

public class ShortVideoFragment extends BaseFragment {

    private final boolean isFirst = false;
    /**
     * Set once the notice's close button is tapped; initUI reads it, so a rebuilt view keeps the
     * notice hidden for the life of this fragment instance.
     */
    private boolean isOpen = false;
    /**
     * llNotFixed is the tab and filter row that scrolls with the header, and llFixed is a second
     * copy, each label of which has a Fix twin. llFixed is visible only while llNotFixed's top is
     * at or above screen y 0, so both rows must always be updated together.
     */
    private LinearLayout llNotFixed;
    private LinearLayout llFixed;

    /**
     * Its on-screen y tells the touch listener how far the header has scrolled up.
     */
    private View vTop;

    private ShortVideoAdapter selectShortVideoAdapter;
    private ShortVideoAdapter collectShortVideoAdapter;
    private HeadShortVideoAdapter collectTeacherShortVideoAdapter;
    private HistoryVideoAdapter historyVideoAdapter;
    private TeacherAdapter teacherAdapter;

    /**
     * One PageHelper per list holds the last page the server reported, so load-more on one page
     * never advances another page's counter.
     */
    private PageHelper pageHelperAttention;
    private PageHelper pageHelperSelection;
    private PageHelper pageHelperCollect;
    private PageHelper pageHelperHistory;

    private ViewPager vp;
    private TextView tvAttentionTab;
    private TextView tvRecommendTab;
    private TextView tvFavourTab;
    private TextView tvHistoryTab;
    /**
     * The index in tabArray and tabArrayFix equals the pager page index, which onPageSelected
     * relies on when colouring tabs.
     */
    private TextView[] tabArray;
    private TextView tvGradeLabel;
    private TextView tvGradeLabelFix;
    private TextView tvSubjectLabel;
    private TextView tvSubjectLabelFix;
    private TextView tvTypeLabel;
    private TextView tvTypeLabelFix;
    private TextView tvAttentionTabFix;
    private TextView tvRecommendTabFix;
    private TextView tvFavourTabFix;
    private TextView tvHistoryTabFix;
    private TextView[] tabArrayFix;

    /**
     * Null means no filter for that field; all three are passed unchanged to every list request.
     */
    private Integer gradeId, subjectId, typeId;

    private VideoConditionPopup videoConditionPopup;

    private CusRefreshLayout cusRefreshLayout;

    private NestedScrollView nsv;

    /**
     * flHead's height, minus llFixed's height, sets how far the header may scroll before the touch
     * listener lets the lists scroll themselves.
     */
    private FrameLayout flHead;
    private Banner banner;
    private TextView mTvSearch;
    private TextView mTvSearchHead;
    private DelayClickImageView ivClose;
    private AutoHorizontalScrollTextView tvNotice;

    private ImageView ivWaistFigure;

    private FrameLayout flNotice;
    private DialogUtils mNewUser;

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Needs vp, nsv, banner and the label views already found by initUI; the pager calls below
        // throw if they are still null. It builds the four pages and wires the listeners, then
        // fires the banner, notice, teacher and four list loads, whose callbacks may return in any
        // order.
        super.onActivityCreated(savedInstanceState);
        pageHelperAttention = new PageHelper();
        pageHelperSelection = new PageHelper();
        pageHelperCollect = new PageHelper();
        pageHelperHistory = new PageHelper();
        selectShortVideoAdapter = new ShortVideoAdapter();
        // Pages are added in the order attention (0), selection (1), collect (2), history (3). The
        // tab clicks, the popup's setCurrentItem and the refresh switch all use these indices, so
        // reordering the addView calls remaps every one of them.
        CusViewPager cusViewPager = new CusViewPager(vp);
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.recycle_view_video, null);
        cusViewPager.addView(view);

        RecyclerView collectTeacherRv = view.findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager attentionTeacherRvLayM = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        collectTeacherRv.setLayoutManager(attentionTeacherRvLayM);
        // initHead reads the teacherAdapter field at the moment it is invoked, not when this
        // anonymous adapter is built, so it picks up whatever is assigned to that field further
        // down.
        collectTeacherShortVideoAdapter = new HeadShortVideoAdapter() {
            @Override
            public void initHead(RecyclerView teacherRv) {
                teacherRv.setAdapter(teacherAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                teacherRv.setLayoutManager(linearLayoutManager);
            }
        };
        collectTeacherRv.setAdapter(collectTeacherShortVideoAdapter);

        teacherAdapter = new TeacherAdapter();

        View selectedLayout = LayoutInflater.from(mainActivity).inflate(R.layout.recycle_view_video, null);
        cusViewPager.addView(selectedLayout);
        RecyclerView selectionVideoRv = selectedLayout.findViewById(R.id.recyclerView);
        ImageView view1 = selectedLayout.findViewById(R.id.iv_empty);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        selectionVideoRv.setLayoutManager(staggeredGridLayoutManager);
        selectionVideoRv.setAdapter(selectShortVideoAdapter);

        //收藏
        View collectLayout = LayoutInflater.from(mainActivity).inflate(R.layout.recycle_view_video, null);
        cusViewPager.addView(collectLayout);
        RecyclerView collectShortVideoRv = collectLayout.findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager favourLayourManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        collectShortVideoRv.setLayoutManager(favourLayourManager);
        collectShortVideoAdapter = new ShortVideoAdapter();
        collectShortVideoRv.setAdapter(collectShortVideoAdapter);

        View historyLayout = LayoutInflater.from(mainActivity).inflate(R.layout.recycle_view_video, null);
        cusViewPager.addView(historyLayout);
        // Tells the pager about all four pages at once, after the last one has been added.
        cusViewPager.notifyDataSetChanged();
        RecyclerView historyRv = historyLayout.findViewById(R.id.recyclerView);
        // History is a single-column vertical list, while the other three pages are two-column
        // staggered grids.
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(mainActivity);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRv.setLayoutManager(historyLayoutManager);
        historyVideoAdapter = new HistoryVideoAdapter();
        historyRv.setAdapter(historyVideoAdapter);
        // Opens on the selection page; false skips the slide animation.
        vp.setCurrentItem(1, false);

        // One listener instance serves all four lists, so the press position and time fields it
        // uses are shared between them.
        selectionVideoRv.setOnTouchListener(scrollOnTouchListener);
        historyRv.setOnTouchListener(scrollOnTouchListener);
        collectShortVideoRv.setOnTouchListener(scrollOnTouchListener);
        collectTeacherRv.setOnTouchListener(scrollOnTouchListener);

        // View.setOnScrollChangeListener exists only from API 23; below that, llFixed is toggled
        // only by the touch listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectionVideoRv.setOnScrollChangeListener(scrollChangeListener);
            historyRv.setOnScrollChangeListener(scrollChangeListener);
            collectShortVideoRv.setOnScrollChangeListener(scrollChangeListener);
            collectTeacherRv.setOnScrollChangeListener(scrollChangeListener);
            nsv.setOnScrollChangeListener(scrollChangeListener);
        }

        videoConditionPopup = new VideoConditionPopup(application) {
            @Override
            public void search(Integer gradeId, Integer subjectId, Integer typeId) {
                ShortVideoFragment.this.gradeId = gradeId;
                ShortVideoFragment.this.subjectId = subjectId;
                ShortVideoFragment.this.typeId = typeId;
                if (gradeId != null) {
                    tvGradeLabel.setText(selectUtil.getLevelClass(gradeId));
                    tvGradeLabelFix.setText(selectUtil.getLevelClass(gradeId));
                    sysType(tvGradeLabel, tvGradeLabelFix, true, "");
                } else {
                    sysType(tvGradeLabel, tvGradeLabelFix, false, "年级");
                }
                if (subjectId != null) {
                    tvSubjectLabel.setText(selectUtil.getSub(subjectId + ""));
                    tvSubjectLabelFix.setText(selectUtil.getSub(subjectId + ""));
                    sysType(tvSubjectLabel, tvSubjectLabelFix, true, "");
                } else {
                    tvSubjectLabel.setText("科目");
                    tvSubjectLabelFix.setText("科目");
                    sysType(tvSubjectLabel, tvSubjectLabelFix, false, "科目");
                }
                if (typeId != null) {
                    tvTypeLabel.setText(selectUtil.getType(typeId));
                    tvTypeLabelFix.setText(selectUtil.getType(typeId));
                    sysType(tvTypeLabel, tvTypeLabelFix, true, "");
                } else {
                    sysType(tvTypeLabel, tvTypeLabelFix, false, "类型");
                }

                loadHistoryVideoList(false);
                loadSelectionVideoList(false);
                loadAttentionTeacherVideoList(false);
                loadCollectVideoList(false);
            }

            @Override
            public void setCurrentItem(int pa) {
                vp.setCurrentItem(pa, false);
            }
        };

        // All four adapters open the same detail screen, passing the clicked id under the key
        // shortVideoId.
        selectShortVideoAdapter.setShortVideoClickListener(shortVideoId -> {
            Intent intent = new Intent(mainActivity, ShortVideoDetailActivity.class);
            intent.putExtra("shortVideoId", shortVideoId);
            startActivity(intent);
        });

        collectShortVideoAdapter.setShortVideoClickListener(shortVideoId -> {
            Intent intent = new Intent(mainActivity, ShortVideoDetailActivity.class);
            intent.putExtra("shortVideoId", shortVideoId);
            startActivity(intent);
        });

        collectTeacherShortVideoAdapter.setShortVideoClickListener(shortVideoId -> {
            Intent intent = new Intent(mainActivity, ShortVideoDetailActivity.class);
            intent.putExtra("shortVideoId", shortVideoId);
            startActivity(intent);
        });

        historyVideoAdapter.setShortVideoClickListener(shortVideoId -> {
            Intent intent = new Intent(mainActivity, ShortVideoDetailActivity.class);
            intent.putExtra("shortVideoId", shortVideoId);
            startActivity(intent);
        });

        new BannerUtils(getActivity(), application).loadBanner(1, banner, ivWaistFigure);
        loadNotice(1);
        loadHistoryVideoList(false);
        loadSelectionVideoList(false);
        loadAttentionTeacherVideoList(false);
        loadCollectVideoList(false);
        // When it returns at least one teacher, this request reloads the attention video page a
        // second time.
        loadAttentionTeahcerList();
    }

    /**
     * Applies one filter's state to a label and its fixed twin. With b true it only marks both
     * selected and keeps the text the caller already set, so s is ignored; with b false it writes
     * placeholder s and clears the selection.
     */
    private void sysType(TextView tvGradeLabel, TextView tvGradeLabelFix, boolean b, String s) {
        if (b) {
            tvGradeLabel.setSelected(true);
            tvGradeLabelFix.setSelected(true);
        } else {
            tvGradeLabel.setText(s);
            tvGradeLabelFix.setText(s);
            tvGradeLabel.setSelected(false);
            tvGradeLabelFix.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Shows the first notice's title in the scrolling text view, and hides the whole notice frame
     * on a failed request, missing data or an empty list. A successful response never makes the
     * frame visible again, so a frame closed through ivClose stays hidden.
     */
    private void loadNotice(int type1) {
        ApiService.apiService(application).getNotice(type1, new ApiListener<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean data) {
                if (data.data == null || data.data.dataList.size() == 0) {
                    flNotice.setVisibility(View.GONE);
                } else {
                    tvNotice.setText(data.data.dataList.get(0).noticeTitle);
                }
            }

            @Override
            public void onFailure(NoticeBean commonResp, String errMsg) {
                flNotice.setVisibility(View.GONE);
            }
        });
    }

    private void loadHistoryVideoList(boolean isLoadMore) {
        // Refresh asks for page 1; load-more asks for the stored page plus one, so a stored 2
        // requests page 3, and the page number in the response then replaces the stored value.
        int pageNum = 1;
        if (isLoadMore) {
            pageNum = pageHelperHistory.getCurPage() + 1;
        } else {
            // Unlike the selection and attention loaders, a refresh here does not clear the
            // adapter first, and a response whose list is missing or empty keeps both the current
            // rows and the stored page.
            historyVideoAdapter.notifyDataSetChanged();
        }

        ApiService.apiService(application).getShortVideoHistoryList(gradeId, subjectId, typeId, pageNum, pageHelperHistory.getPageSize(), new ApiListener<ShortVideoListResp>() {
            @Override
            public void onSuccess(ShortVideoListResp shortVideoListResp) {
                ShortVideoListResp.DataBean data = shortVideoListResp.getData();
                if (data != null) {
                    List<ShortVideoListResp.DataBean.DataListBean> dataList = data.getDataList();
                    if (dataList != null && dataList.size() != 0) {
                        if (isLoadMore) {
                            historyVideoAdapter.addDataList(dataList);
                        } else {
                            historyVideoAdapter.setData(dataList);
                        }
                        historyVideoAdapter.notifyDataSetChanged();
                        ShortVideoListResp.DataBean.PageHeperBean pageHeper = data.getPageHeper();
                        pageHelperHistory.setCurPage(pageHeper.getCurrentPage());
                    }
                }
                // Both finish calls run on every outcome, because the same loader serves refresh
                // and load-more and either indicator may be the active one.
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(ShortVideoListResp shortVideoListResp, String errMsg) {
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
                historyVideoAdapter.notifyDataSetChanged();
            }

        });
    }


    private void loadAttentionTeahcerList() {
        // Fetches page 1 with 10 followed teachers for the horizontal head row. Missing data
        // returns early and leaves the teacher adapter untouched, but a null or empty list is
        // still handed to it before the early return.
        ApiService.apiService(application).attentionTeacherList(1, 10, new ApiListener<TeacherInfoListResp>() {
            @Override
            public void onSuccess(TeacherInfoListResp teacherInfoListResp) {
                TeacherInfoListResp.DataBean data = teacherInfoListResp.getData();
                if (data == null) {
                    return;
                }
                List<TeacherInfoListResp.DataBean.DataListBean> dataList = data.getDataList();
                teacherAdapter.setDataList(dataList);
                teacherAdapter.notifyDataSetChanged();
                if (dataList == null || dataList.size() <= 0) {
                    return;
                }
                // Reloads the attention video page from page 1 only once at least one teacher is
                // known.
                loadAttentionTeacherVideoList(false);
            }

            @Override
            public void onFailure(TeacherInfoListResp teacherInfoListResp, String errMsg) {
                cusRefreshLayout.finishRefresh();
                cusRefreshLayout.finishLoadMore();
                teacherAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadAttentionTeacherVideoList(boolean isLoadMore) {
        // Refresh asks for page 1 and load-more for the stored page plus one; any non-null data
        // block, even one with a null list, is passed to the adapter, and the server's current
        // page is stored.
        int pageNum = 1;
        if (isLoadMore) {
            pageNum = pageHelperAttention.getCurPage() + 1;
        } else {
            // Cleared before the request so rows from the previous filters are dropped before the
            // new page arrives.
            collectTeacherShortVideoAdapter.setDataList(null);
        }

        ApiService.apiService(application).getAttentionTeacherShortVideo(gradeId, subjectId, typeId, pageNum, pageHelperAttention.getPageSize(), new ApiListener<ShortVideoListResp>() {
            @Override
            public void onSuccess(ShortVideoListResp shortVideoListResp) {
                ShortVideoListResp.DataBean data = shortVideoListResp.getData();
                if (data != null) {
                    List<ShortVideoListResp.DataBean.DataListBean> dataList = data.getDataList();
                    if (isLoadMore) {
                        collectTeacherShortVideoAdapter.addDataList(dataList);
                    } else {
                        collectTeacherShortVideoAdapter.setDataList(dataList);
                    }
                    collectTeacherShortVideoAdapter.notifyDataSetChanged();
                    ShortVideoListResp.DataBean.PageHeperBean pageHeper = data.getPageHeper();
                    pageHelperAttention.setCurPage(pageHeper.getCurrentPage());
                }
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(ShortVideoListResp shortVideoListResp, String errMsg) {
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
                collectTeacherShortVideoAdapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadSelectionVideoList(boolean isLoadMore) {
        // Same flow as the attention loader, against the selection endpoint and
        // pageHelperSelection.
        int pageNum = 1;
        if (isLoadMore) {
            pageNum = pageHelperSelection.getCurPage() + 1;
        } else {
            // Dropping the old rows first means a refresh never mixes results from the old and new
            // filters.
            selectShortVideoAdapter.setDataList(null);
        }
        ApiService.apiService(application).getSelectionShortList(gradeId, subjectId, typeId, pageNum, pageHelperSelection.getPageSize(), new ApiListener<ShortVideoListResp>() {
            @Override
            public void onSuccess(ShortVideoListResp shortVideoListResp) {
                ShortVideoListResp.DataBean data = shortVideoListResp.getData();
                if (data != null) {
                    List<ShortVideoListResp.DataBean.DataListBean> dataList = data.getDataList();
                    if (isLoadMore) {
                        selectShortVideoAdapter.addDataList(dataList);
                    } else {
                        selectShortVideoAdapter.setDataList(dataList);
                    }
                    selectShortVideoAdapter.notifyDataSetChanged();
                    ShortVideoListResp.DataBean.PageHeperBean pageHeper = data.getPageHeper();
                    pageHelperSelection.setCurPage(pageHeper.getCurrentPage());
                }
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(ShortVideoListResp shortVideoListResp, String errMsg) {
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
                selectShortVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadCollectVideoList(boolean isLoadMore) {
        // A refresh here neither clears nor notifies the adapter before the request; setDataList
        // replaces the rows only when the response arrives.
        int pageNum = 1;
        if (isLoadMore) {
            pageNum = pageHelperCollect.getCurPage() + 1;
        }

        ApiService.apiService(application).getCollectVideoList(gradeId, subjectId, typeId, pageNum, pageHelperCollect.getPageSize(), new ApiListener<ShortVideoListResp>() {
            @Override
            public void onSuccess(ShortVideoListResp shortVideoListResp) {
                ShortVideoListResp.DataBean data = shortVideoListResp.getData();
                if (data != null) {
                    List<ShortVideoListResp.DataBean.DataListBean> dataList = data.getDataList();
                    if (isLoadMore) {
                        collectShortVideoAdapter.addDataList(dataList);
                    } else {
                        collectShortVideoAdapter.setDataList(dataList);
                    }
                    collectShortVideoAdapter.notifyDataSetChanged();
                    ShortVideoListResp.DataBean.PageHeperBean pageHeper = data.getPageHeper();
                    pageHelperCollect.setCurPage(pageHeper.getCurrentPage());
                }
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(ShortVideoListResp shortVideoListResp, String errMsg) {
                // A failure only stops the indicators and leaves the collect rows as they were.
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Position and time of the last ACTION_DOWN, shared by all four lists through
     * scrollOnTouchListener.
     */
    private long downTime;
    private float downX;
    private float downY;
    /**
     * Decides, per touch event, whether the inner list may run its own touch handling. Returning
     * true skips the list's onTouchEvent, so the list cannot scroll or click; returning false lets
     * the list handle the event normally.
     */
    private View.OnTouchListener scrollOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long moveTime = System.currentTimeMillis();
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // Straight-line distance between press and release: a press at (100,200)
                    // released at (106,208) moves 10 px, which is not below 10, so it is not
                    // treated as a tap.
                    double moveDistance = Math.sqrt(Math.pow((downX - moveX), 2) + Math.pow((downY - moveY), 2));
                    long timeDis = moveTime - downTime;
                    // a short, nearly stationary touch counts as a tap and is not consumed
                    if (timeDis < 500 && moveDistance < 10) {
                        return false;
                    }
                    break;
            }
            // Every event other than a quick tap release reaches this point, and ACTION_DOWN and
            // ACTION_MOVE included, updates llFixed's visibility here.
            int flHeadHeight = flHead.getHeight();
            int[] topVieiwLocation = new int[2];
            vTop.getLocationOnScreen(topVieiwLocation);
            int[] llNotFixedLocation = new int[2];
            llNotFixed.getLocationOnScreen(llNotFixedLocation);


            if (llNotFixedLocation[1] <= 0) {
                llFixed.setVisibility(View.VISIBLE);
            } else {
                llFixed.setVisibility(View.GONE);
            }

            // Consumes the event while the header is not yet scrolled far enough. With flHead 600
            // px tall and llFixed 100 px, the limit is -500: vTop at -300 returns true and the
            // list stays still, while vTop at -500 or higher up the screen returns false and the
            // list scrolls itself.
            return topVieiwLocation[1] > -(flHeadHeight - llFixed.getHeight());
        }
    };

    /**
     * Keeps llFixed in step with llNotFixed while any list or the outer NestedScrollView scrolls:
     * shown once llNotFixed's top reaches screen y 0 or goes above it, hidden otherwise.
     */
    private View.OnScrollChangeListener scrollChangeListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            int[] llNotFixedLocation = new int[2];
            llNotFixed.getLocationOnScreen(llNotFixedLocation);
            if (llNotFixedLocation[1] <= 0) {
                llFixed.setVisibility(View.VISIBLE);
            } else {
                llFixed.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public int layoutId() {
        return R.layout.short_video_fragment;
    }

    @Override
    public void noDoubleClick(View v) {
        // Handles clicks from the views registered in setOnClickListener. The plain view and the
        // Fix view of each tab and label share a case, so both rows behave alike.
        switch (v.getId()) {
            case R.id.ivClose:
                isOpen = true;
                flNotice.setVisibility(View.GONE);
                break;
            case R.id.tvAttentionTab:
            case R.id.tvAttentionTabFix:
                vp.setCurrentItem(0, false);
                break;
            case R.id.tvRecommendTab:
            case R.id.tvRecommendTabFix:
                vp.setCurrentItem(1, false);
                break;
            case R.id.tvFavourTab:
            case R.id.tvFavourTabFix:
                vp.setCurrentItem(2, false);
                break;
            case R.id.tvHistoryTab:
            case R.id.tvHistoryTabFix:
                vp.setCurrentItem(3, false);
                break;
            case R.id.tvGradeLabel:
            case R.id.tvGradeLabelFix: {
                // Scrolls the outer view by llNotFixed's current window y so that row lands at the
                // top: y 420 scrolls down 420 px, and y -30 scrolls back up 30 px. It then opens
                // the popup against llFixed with index 0 for grade, 1 for subject and 2 for type.
                int[] location1 = new int[2];
                llNotFixed.getLocationInWindow(location1);
                nsv.smoothScrollBy(0, location1[1]);
                videoConditionPopup.show(llFixed, 0);

                break;
            }
            case R.id.tvSubjectLabel:
            case R.id.tvSubjectLabelFix: {
                int[] location1 = new int[2];
                llNotFixed.getLocationInWindow(location1);
                nsv.smoothScrollBy(0, location1[1]);
                videoConditionPopup.show(llFixed, 1);
                break;
            }
            case R.id.tvTypeLabel:
            case R.id.tvTypeLabelFix: {
                int[] location1 = new int[2];
                llNotFixed.getLocationInWindow(location1);
                nsv.smoothScrollBy(0, location1[1]);
                videoConditionPopup.show(llFixed, 2);

                break;
            }
            case R.id.tv_search:
            case R.id.tv_search_head: {
                Intent intent = new Intent(getActivity(), SearchActicity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initUI(View view) {
        // Shows the new-user dialog only while the stored first-login flag is false, and sets the
        // flag right after showing it, so the dialog appears once. The dialog is built with
        // cancelable(false); each of its two images dismisses it, and iv_content also opens
        // InputDaliInfoActivity.
        if (!Locautils.getFirstLogin()) {
            mNewUser = new DialogUtils.Builder(getActivity())
                    .view(R.layout.dialog_new_user)
                    .gravity(Gravity.CENTER)
                    .style(R.style.Dialog_NoAnimation)
                    .addViewOnclick(R.id.iv_content, view1 -> {
                        if (mNewUser.isShowing()) {
                            mNewUser.dismiss();
                        }
                        Intent intent = new Intent(getActivity(), InputDaliInfoActivity.class);
                        startActivity(intent);

                    })
                    .addViewOnclick(R.id.iv_close, view12 -> {
                        if (mNewUser.isShowing()) {
                            mNewUser.dismiss();
                        }

                    })
                    .cancelable(false)
                    .build();
            mNewUser.show();
            Locautils.saveFirstLogin(true);

        }

        vTop = view.findViewById(R.id.vTop);
        flHead = view.findViewById(R.id.flHead);
        banner = view.findViewById(R.id.banner);
        ivClose = view.findViewById(R.id.ivClose);
        tvNotice = view.findViewById(R.id.tvNotice);
        flNotice = view.findViewById(R.id.flNotice);
        // Restores the notice visibility from isOpen, since a new view would otherwise show a
        // notice that was already closed.
        if (isOpen) {
            flNotice.setVisibility(View.GONE);
        } else {
            flNotice.setVisibility(View.VISIBLE);
        }
        vp = view.findViewById(R.id.viewpager);
        llNotFixed = view.findViewById(R.id.llNotFixed);
        llFixed = view.findViewById(R.id.llFixed);

        ivWaistFigure = view.findViewById(R.id.ivWaistFigure);

        tvAttentionTab = view.findViewById(R.id.tvAttentionTab);
        tvRecommendTab = view.findViewById(R.id.tvRecommendTab);
        tvFavourTab = view.findViewById(R.id.tvFavourTab);
        tvHistoryTab = view.findViewById(R.id.tvHistoryTab);
        tabArray = new TextView[]{tvAttentionTab, tvRecommendTab, tvFavourTab, tvHistoryTab};

        tvGradeLabel = view.findViewById(R.id.tvGradeLabel);
        tvGradeLabelFix = view.findViewById(R.id.tvGradeLabelFix);
        tvSubjectLabel = view.findViewById(R.id.tvSubjectLabel);
        tvSubjectLabelFix = view.findViewById(R.id.tvSubjectLabelFix);
        tvTypeLabel = view.findViewById(R.id.tvTypeLabel);
        tvTypeLabelFix = view.findViewById(R.id.tvTypeLabelFix);

        tvAttentionTabFix = view.findViewById(R.id.tvAttentionTabFix);
        tvRecommendTabFix = view.findViewById(R.id.tvRecommendTabFix);
        tvFavourTabFix = view.findViewById(R.id.tvFavourTabFix);
        tvHistoryTabFix = view.findViewById(R.id.tvHistoryTabFix);
        tabArrayFix = new TextView[]{tvAttentionTabFix, tvRecommendTabFix, tvFavourTabFix, tvHistoryTabFix};


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets all eight tab labels to the unselected colour, then colours the tab at
                // position in both rows, and tells the popup which page is current. The popup is
                // created later, in onActivityCreated, so it may still be null when this runs.
                for (TextView view : tabArray) {
                    view.setTextColor(ShortVideoFragment.this.mainActivity.getResources().getColor(R.color.short_video_tab_u));
                }
                for (TextView view : tabArrayFix) {
                    view.setTextColor(ShortVideoFragment.this.mainActivity.getResources().getColor(R.color.short_video_tab_u));
                }
                tabArray[position].setTextColor(ShortVideoFragment.this.mainActivity.getResources().getColor(R.color.short_video_tab_s));
                tabArrayFix[position].setTextColor(ShortVideoFragment.this.mainActivity.getResources().getColor(R.color.short_video_tab_s));
                if (videoConditionPopup != null) {
                    videoConditionPopup.setCurrentTitle(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nsv = view.findViewById(R.id.nsv);

        cusRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more is enabled, but only by a manual pull once the content fills the screen, never
        // automatically, and without overscroll bounce.
        cusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        cusRefreshLayout.setEnableOverScrollBounce(false);
        cusRefreshLayout.setEnableAutoLoadMore(false);
        cusRefreshLayout.setEnableLoadMore(true);

        mTvSearch = view.findViewById(R.id.tv_search);
        mTvSearchHead = view.findViewById(R.id.tv_search_head);
    }

    @Override
    public void setOnClickListener() {
        // Uses views found in initUI, so it must run after initUI has assigned them.
        ivClose.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvSearchHead.setOnClickListener(this);
        tvGradeLabel.setOnClickListener(this);
        tvGradeLabelFix.setOnClickListener(this);
        tvSubjectLabel.setOnClickListener(this);
        tvSubjectLabelFix.setOnClickListener(this);
        tvTypeLabel.setOnClickListener(this);
        tvTypeLabelFix.setOnClickListener(this);
        tvAttentionTab.setOnClickListener(this);
        tvRecommendTab.setOnClickListener(this);
        tvFavourTab.setOnClickListener(this);
        tvHistoryTab.setOnClickListener(this);
        tvAttentionTabFix.setOnClickListener(this);
        tvRecommendTabFix.setOnClickListener(this);
        tvFavourTabFix.setOnClickListener(this);
        tvHistoryTabFix.setOnClickListener(this);
        ivWaistFigure.setOnClickListener(this);
        // Both callbacks act only on the page shown: refresh reloads it from page 1 and load-more
        // asks for its next page, while the other three lists and their page counters are left
        // alone.
        cusRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                switch (vp.getCurrentItem()) {
                    case 0:
                        loadAttentionTeacherVideoList(true);
                        break;
                    case 1:
                        loadSelectionVideoList(true);
                        break;
                    case 2:
                        loadCollectVideoList(true);
                        break;
                    case 3:
                        loadHistoryVideoList(true);
                        break;
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                switch (vp.getCurrentItem()) {
                    case 0:
                        loadAttentionTeacherVideoList(false);
                        break;
                    case 1:
                        loadSelectionVideoList(false);
                        break;
                    case 2:
                        loadCollectVideoList(false);
                        break;
                    case 3:
                        loadHistoryVideoList(false);
                        break;
                }
            }
        });

    }

}
