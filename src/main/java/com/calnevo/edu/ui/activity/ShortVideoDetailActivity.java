/*
 * Displays one short video's detail screen: a player with its poster, the video's stats and
 * labels, a teacher card, and a paged comment list. The comment list's adapter supplies a header
 * view. When it binds that header, the activity captures the header's views, wires their clicks
 * and calls loadShortVideoInfo, which fills them in, decides from the global user permission
 * whether a video URL is available, and prepares the JzvdStd player. Comments are fetched page by
 * page into the adapter, with page state kept in a PageHelper, on first open, on pull-to-refresh
 * and after a new comment is posted. Like, collect and follow buttons send the opposite of a
 * locally held flag and flip that flag only when the server call succeeds.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.adapter.ShortVideoCommentAdapter;
import com.calnevo.edu.adapter.ShortVideoLabelAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.BuyShortVideoResp;
import com.calnevo.edu.api.resp.CharityIntroduceRespBean;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.ShortVideoCommentListResp;
import com.calnevo.edu.api.resp.ShortVideoInfoResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.TeacherTypeEnum;
import com.calnevo.edu.dialog.ShortVideoCommentDialog;
import com.calnevo.edu.dialog.ShortVideoNotCanDialog;
import com.calnevo.edu.utils.BitmapUtils;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.PageHelper;
import com.calnevo.edu.utils.ShareUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.URLImageParser;
import com.calnevo.edu.view.CusRefreshLayout;
import com.calnevo.edu.view.DelayClickImageView;
import com.calnevo.edu.view.JZMediaExo;
import com.calnevo.edu.view.MyVideoPlayer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ShortVideoDetailActivity extends BaseActivity {

    private MyVideoPlayer myVideoPlayer;
    private CusRefreshLayout cusRefreshLayout;
    private RecyclerView rvComment;
    /**
     * Holds the current comment page and the page size; the current page is overwritten from each
     * successful server response, not counted locally.
     */
    private PageHelper pageHelper;
    /**
     * Sent with every video-scoped API call; it stays 0 when the launching intent carries no
     * "shortVideoId" extra.
     */
    private int shortVideoId;
    private ShortVideoCommentAdapter shortVideoCommentAdapter;
    private ImageView ivBack;
    private CheckBox cbOpenIntro;
    private TextView tvVideoIntro, tvTitle, tvWatchNum, tvLikeNum, tvCollectNum, tvLabel01, tvLabel02, tvLabel03, tvTeacherName, tvVideoCount
            , tvLevel, tvComment, tvCollectTeacher, tvCommentNum, tvCommentNum2, tvAverageScore;
    private RecyclerView rvLabel;
    private ImageView ivTeacherPic, ivCollect, ivLike, ivTypeIcon;
    /**
     * Set from the server in loadShortVideoInfo; each toggle reads its flag to pick 1 or 0 for the
     * request and inverts it only after success, so a failed call leaves the icon and flag
     * unchanged.
     */
    private boolean isCollect, isLike, isCollectTeacher;
    private ShortVideoCommentDialog shortVideoCommentDialog;
    private View mViewComment, mViewDetail;
    private TextView mTvPrice;
    private RatingBar mRatingBar;
    /**
     * Assigned from the video info only when the user has permission; while it is null, tapping
     * the poster shows shortVideoNotCanDialog instead of playing.
     */
    private String videoUrl;
    private JzvdStd mJzvdStds;
    private boolean isFree = false;
    private String shareUrl, description, title;
    /**
     * Share thumbnail passed to ShareUtils; it stays null if loading it threw, or before the info
     * has loaded.
     */
    private Bitmap returnBitMap;
    /**
     * Boxed so that null can mean the teacher info has not arrived yet; collectTeacher returns
     * early in that case.
     */
    private Integer teacherId;
    private TextView mTvDetail;
    private LinearLayout mLlRoot;
    private DelayClickImageView mIvImage;
    private SurfaceView sv;
    private FrameLayout flContent;
    private TextView mHtmlContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback is the field's own initial value, 0, when the extra is missing.
        shortVideoId = getIntent().getIntExtra("shortVideoId", shortVideoId);
        pageHelper = new PageHelper();
        // cusRefreshLayout and rvComment are dereferenced right after super.onCreate, so initUI
        // must have bound them by this point or these calls fail with a null pointer.
        cusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        cusRefreshLayout.setEnableOverScrollBounce(false);
        cusRefreshLayout.setEnableAutoLoadMore(false);
        // Pull-to-refresh reloads page 1 and load-more asks for the next page, both through the
        // listener set in setOnClickListener.
        cusRefreshLayout.setEnableLoadMore(true);
        shortVideoCommentAdapter = new ShortVideoCommentAdapter() {
            // Runs when the adapter binds its header view; every field set here belongs to that
            // header, not to the activity layout.
            @Override
            public void initHead(View v) {
                mIvImage = v.findViewById(R.id.iv_image);
                flContent = v.findViewById(R.id.flContent);
                mJzvdStds = v.findViewById(R.id.jz_video);
                tvComment = v.findViewById(R.id.tvComment);
                mTvPrice = v.findViewById(R.id.tvPrice);
                ivBack = v.findViewById(R.id.ivBack);
                cbOpenIntro = v.findViewById(R.id.cbOpenIntro);
                tvVideoIntro = v.findViewById(R.id.tvVideoIntro);
                tvTitle = v.findViewById(R.id.tvTitle);
                tvWatchNum = v.findViewById(R.id.tvWatchNum);
                tvLikeNum = v.findViewById(R.id.tvLikeNum);
                tvCollectNum = v.findViewById(R.id.tvCollectNum);
                ivCollect = v.findViewById(R.id.ivCollect);
                ivLike = v.findViewById(R.id.ivLike);
                rvComment = v.findViewById(R.id.rvComment);
                rvLabel = v.findViewById(R.id.rvLabel);
                ivTeacherPic = v.findViewById(R.id.ivTeacherPic);
                tvLevel = v.findViewById(R.id.tvLevel);
                tvTeacherName = v.findViewById(R.id.tvTeacherName);
                tvLabel01 = v.findViewById(R.id.tvLabel01);
                tvLabel02 = v.findViewById(R.id.tvLabel02);
                tvLabel03 = v.findViewById(R.id.tvLabel03);
                ivTypeIcon = v.findViewById(R.id.ivTypeIcon);
                tvVideoCount = v.findViewById(R.id.tvVideoCount);
                tvCommentNum2 = v.findViewById(R.id.tvCommentNum2);
                tvAverageScore = v.findViewById(R.id.tvAverageScore);
                mRatingBar = v.findViewById(R.id.ratingBar);
                mLlRoot = v.findViewById(R.id.ll_root);
                tvCommentNum = v.findViewById(R.id.tvCommentNum);
                mViewComment = v.findViewById(R.id.view_comment);
                mViewDetail = v.findViewById(R.id.view_detail);
                mTvDetail = v.findViewById(R.id.tv_detail);
                // The teacher picture calls noDoubleClick directly, while the other views register
                // the activity itself as their listener.
                ivTeacherPic.setOnClickListener(ShortVideoDetailActivity.this::noDoubleClick);
                v.findViewById(R.id.ll_comment).setOnClickListener(ShortVideoDetailActivity.this);
                v.findViewById(R.id.ll_detail).setOnClickListener(ShortVideoDetailActivity.this);
                tvCollectTeacher = v.findViewById(R.id.tvCollectTeacher);
                tvCollectTeacher.setOnClickListener(ShortVideoDetailActivity.this);

                ivLike.setOnClickListener(ShortVideoDetailActivity.this);

                v.findViewById(R.id.ivShare).setOnClickListener(ShortVideoDetailActivity.this);

                ivLike.setOnClickListener(ShortVideoDetailActivity.this);
                ivCollect.setOnClickListener(ShortVideoDetailActivity.this);
                tvComment.setOnClickListener(ShortVideoDetailActivity.this);
                ivBack.setOnClickListener(ShortVideoDetailActivity.this);
                cbOpenIntro.setOnClickListener(ShortVideoDetailActivity.this);
                // The info request is sent from here, not from onCreate, because its callback
                // writes into header views that are only non-null after the lookups above.
                loadShortVideoInfo();
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvComment.setLayoutManager(linearLayoutManager);
        rvComment.setAdapter(shortVideoCommentAdapter);
        shortVideoCommentAdapter.notifyDataSetChanged();
        // The first comment page is requested in parallel with the info request, so the two
        // responses may arrive in either order.
        loadCommentList(false);
    }

    /**
     * 展示公益介绍
     */
    private void loadCommentIntroduce() {
        ApiService.apiService(application).getCharityIntroduce(new ApiListener<CharityIntroduceRespBean>() {
            @Override
            public void onSuccess(CharityIntroduceRespBean data) {
                if (data != null && data.data != null) {
                    mHtmlContent.setText(Html.fromHtml(data.data.charityIntroduce, new URLImageParser(application, mHtmlContent), null));
                }
            }

            @Override
            public void onFailure(CharityIntroduceRespBean charityIntroduceRespBean, String errMsg) {

            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.short_video_detail_activity;
    }

    @Override
    public void initUI() {
        rvComment = findViewById(R.id.rvComment);
        cusRefreshLayout = findViewById(R.id.cusRefreshLayout);
        mHtmlContent = findViewById(R.id.htmlContent);
    }

    @Override
    public void setOnClickListener() {

        // Refresh requests page 1 and replaces the list; load-more requests the page after the
        // current one and appends to it.
        cusRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCommentList(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCommentList(false);
            }
        });
    }

    /**
     * Makes sure useShortVideo is reported at most once per activity instance, on the first poster
     * tap that finds a video URL.
     */
    private boolean useVideo = false;

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollectTeacher:
                collectTeacher();
                break;
            case R.id.ivTeacherPic:
                Intent inforIntent = new Intent(this, TeacherInfoActivity.class);
                // If the info has not loaded, teacherId is null and the extra carries null.
                inforIntent.putExtra("teacherId", teacherId);
                startActivity(inforIntent);
                break;
            case R.id.ivShare:
            case R.id.ivShare1:
                // All four share values come from loadShortVideoInfo; before that response they
                // are null.
                ShareUtils.getLiveShare(shareUrl, title, description, this, returnBitMap);
                break;
            case R.id.ivLike:
                like();
                break;
            case R.id.ivCollect:
                collect();
                break;
            case R.id.tvComment:
            case R.id.iv_play:
                // A new dialog is built on every tap, and the field keeps the latest one so that
                // the submit callback can close it.
                shortVideoCommentDialog = new ShortVideoCommentDialog(this, 1) {
                    @Override
                    public void submit(int score, String label, String comment) {
                        ApiService.apiService(application).commentShortVideo(shortVideoId, score, label, comment, new ApiListener<CommonResp>() {
                            @Override
                            public void onSuccess(CommonResp commonResp) {
                                ToastUtil.showToast(application, "评价成功");
                                shortVideoCommentDialog.cancel();
                                // Reloading page 1 replaces the whole list, so the new comment
                                // appears without duplicating the entries already shown.
                                loadCommentList(false);
                            }

                            @Override
                            public void onFailure(CommonResp commonResp, String errMsg) {
                                ToastUtil.showToast(application, errMsg);
                            }
                        });
                    }
                };
                shortVideoCommentDialog.show();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.cbOpenIntro:
                // The intro's current visibility decides the new state, and the checkbox text is
                // set to the action the next tap will perform.
                if (tvVideoIntro.getVisibility() == View.VISIBLE) {
                    tvVideoIntro.setVisibility(View.GONE);
                    cbOpenIntro.setText("展开简介");
                } else {
                    tvVideoIntro.setVisibility(View.VISIBLE);
                    cbOpenIntro.setText("收起简介");
                }
                break;
            case R.id.ll_comment:
                // Comment tab: its underline shows, its label takes the orange highlight while the
                // detail label turns gray, and the detail container mLlRoot is hidden.
                mViewComment.setVisibility(View.VISIBLE);
                mViewDetail.setVisibility(View.GONE);
                tvCommentNum.setTextColor(Color.parseColor("#ffeb6a16"));
                mTvDetail.setTextColor(Color.parseColor("#ff333333"));
                mLlRoot.setVisibility(View.GONE);
                break;
            case R.id.ll_detail:
                // Detail tab: the exact mirror of the comment-tab case, showing mLlRoot and moving
                // the highlight to the detail label.
                mLlRoot.setVisibility(View.VISIBLE);
                mViewComment.setVisibility(View.GONE);
                mViewDetail.setVisibility(View.VISIBLE);
                tvCommentNum.setTextColor(Color.parseColor("#ff333333"));
                mTvDetail.setTextColor(Color.parseColor("#ffeb6a16"));
                break;

        }
    }

    private void useShortVideo() {
        // Reports that the video was played; success needs no action, and on failure a toast is
        // shown but useVideo stays true, so the report is not retried.
        ApiService.apiService(application).useShortVideo(shortVideoId, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JzvdStd keeps its current player statically; these calls pause it with the activity and
        // resume it afterwards.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player when the screen is destroyed so that playback does not outlive the
        // activity.
        JzvdStd.releaseAllVideos();
    }

    private ShortVideoNotCanDialog shortVideoNotCanDialog;

    private void buyShortVideo() {
        shortVideoNotCanDialog.cancel();
        loadingDialog.show();
        TextView view = loadingDialog.findViewById(R.id.tv_loading);
        view.setText("支付中");

        ApiService.apiService(application).buyShortVideo(shortVideoId, new ApiListener<BuyShortVideoResp>() {
            @Override
            public void onSuccess(BuyShortVideoResp data) {
                if (data != null) {
                    isFree = true;
                    BuyShortVideoResp.DataBean data1 = data.getData();
                    if (data1 != null) {
                        videoUrl = data1.getShortVideoUrl();
                        mJzvdStds.setUp(videoUrl, "", JzvdStd.SCREEN_NORMAL
                                , JZMediaExo.class);
                    }
                    ToastUtil.showToast(application, "支付成功");
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(BuyShortVideoResp buyShortVideoResp, String errMsg) {
                isFree = true;
                ToastUtil.showToast(application, errMsg);
                loadingDialog.dismiss();
            }
        });

    }

    private void loadCommentList(boolean isLoadMore) {
        int page = 1;
        if (isLoadMore) {
            // Load-more asks for the page after the last one the server confirmed, e.g. curPage 2
            // requests page 3 with the same page size.
            page = pageHelper.getCurPage() + 1;
        }
        ApiService.apiService(application).getShortVideoCommentList(shortVideoId, page, pageHelper.getPageSize(), new ApiListener<ShortVideoCommentListResp>() {
            @Override
            public void onSuccess(ShortVideoCommentListResp data) {
                if (data != null) {
                    ShortVideoCommentListResp.DataBean data1 = data.getData();
                    if (data1 != null) {
                        // The page number is taken from the server's reply, so a short or empty
                        // page still advances curPage to whatever the server reports.
                        pageHelper.setCurPage(data1.getPageHeper().getCurrentPage());
                        List<ShortVideoCommentListResp.DataBean.DataListBean> dataList = data1.getDataList();
                        if (!isLoadMore) {
                            // Only a refresh clears the list first; a load-more appends to the
                            // rows already there.
                            shortVideoCommentAdapter.clearData();
                        }
                        shortVideoCommentAdapter.addData(dataList);
                        shortVideoCommentAdapter.notifyDataSetChanged();
                    }
                }
                // Both indicators are stopped on every outcome, including a null body, because the
                // callback does not know which gesture started the request.
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(ShortVideoCommentListResp shortVideoCommentListResp, String errMsg) {
                // On failure curPage is left unchanged, so the next load-more asks for the same
                // page again.
                cusRefreshLayout.finishLoadMore();
                cusRefreshLayout.finishRefresh();
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void loadShortVideoInfo() {
        ApiService.apiService(application).getShortVideoInfo(shortVideoId, new ApiListener<ShortVideoInfoResp>() {
            @Override
            public void onSuccess(ShortVideoInfoResp data) {
                ShortVideoInfoResp.DataBean data1 = data.getData();
                // With no data body the header keeps its layout defaults, and the player is never
                // set up.
                if (data1 == null) return;
                ShortVideoInfoResp.DataBean.ShortVideoInfoBean shortVideoInfo = data1.getShortVideoInfo();
                //视频标签
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShortVideoDetailActivity.this);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                rvLabel.setLayoutManager(linearLayoutManager);
                ShortVideoLabelAdapter shortVideoLabelAdapter = new ShortVideoLabelAdapter();
                rvLabel.setAdapter(shortVideoLabelAdapter);
                // The label field holds a JSON array of strings, which is parsed into the
                // horizontal label list.
                List<String> labelList = JSON.parseArray(data.getData().getShortVideoInfo().getLabel(), String.class);
                shortVideoLabelAdapter.setLabelList(labelList);
                shortVideoLabelAdapter.notifyDataSetChanged();
                // The dialog is built with the video's price, but its pay action opens the
                // recharge screen rather than buying the video here.
                shortVideoNotCanDialog = new ShortVideoNotCanDialog(ShortVideoDetailActivity.this, shortVideoInfo.getPrice()) {
                    @Override
                    public void pay() {
                        startActivity(new Intent(application, RechargeVipActivity.class));
                    }
                };
                // A video URL is assigned only when the global permission bean exists and grants
                // permission; otherwise the dialog opens at once and videoUrl stays as it was,
                // normally null.
                if (Application.userPermissionBean != null && Application.userPermissionBean.data.permission) {
                    videoUrl = shortVideoInfo.getVideoUrl();
                } else {
                    shortVideoNotCanDialog.show();
                }
                // The player is set up even when videoUrl is null; the poster click handler below
                // decides whether playback may start.
                mJzvdStds.setUp(videoUrl, "", JzvdStd.SCREEN_NORMAL
                        , JZMediaExo.class);
                // Tapping the player area itself only hides the poster image.
                mJzvdStds.setOnClickListener(v -> mIvImage.setVisibility(View.GONE));
                // A poster tap with no URL reopens the paywall dialog; with a URL it reports use
                // once, hides the poster and starts playback.
                mIvImage.setOnClickListener(v -> {
                    if (videoUrl == null) {
                        shortVideoNotCanDialog.show();
                    } else {
                        if (!useVideo) {
                            useVideo = true;
                            useShortVideo();
                        }
                        mIvImage.setVisibility(View.GONE);
                        mJzvdStds.startVideo();
                    }
                });
                isLike = shortVideoInfo.isLike();
                ImageLoad.loadNetCorner(ShortVideoDetailActivity.this,
                        data.getData().getShortVideoInfo().getPic(), mJzvdStds.posterImageView, 2);
                // Shows the raw price followed by the coin unit label.
                mTvPrice.setText(shortVideoInfo.getPrice() + "知了币 ");
                isCollect = shortVideoInfo.isCollect();
                if (isLike) {
                    ivLike.setImageResource(R.mipmap.like_s);
                } else {
                    ivLike.setImageResource(R.mipmap.like_u);
                }
                if (isCollect) {
                    ivCollect.setImageResource(R.mipmap.collect_s);
                } else {
                    ivCollect.setImageResource(R.mipmap.collect_u);
                }

                try {
                    // Fetches a thumbnail of the poster for sharing, using the image query suffix
                    // appended to its URL; on either exception returnBitMap keeps its previous
                    // value.
                    returnBitMap = BitmapUtils.returnBitMap(data.getData().getShortVideoInfo().getPic() + "?imageView2/1/w/100/h/100/q/75");
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                description = shortVideoInfo.getDescription();
                shareUrl = shortVideoInfo.getShareUrl();
                title = shortVideoInfo.getTitle();
                tvTitle.setText(title);
                tvVideoIntro.setText(description);
                tvWatchNum.setText(shortVideoInfo.getWatchCount() + "");
                tvLikeNum.setText(shortVideoInfo.getLikeCount() + "");
                tvCollectNum.setText(shortVideoInfo.getCollectCount() + "");
                tvCommentNum.setText(String.format("评价(%d)", shortVideoInfo.getCommentCount()));
                tvCommentNum2.setText(String.format("共%d人评价", shortVideoInfo.getCommentCount()));
                // The server score is ten times the shown value, e.g. 47 becomes 4.7 after
                // dividing by 10 and formatting to one decimal place.
                tvAverageScore.setText(String.format("%1.1f", Float.parseFloat(shortVideoInfo.getAverageScore() + "") / 10));
                // The rating bar gets the raw score minus 45, e.g. 47 gives a rating of 2.
                mRatingBar.setRating(shortVideoInfo.getAverageScore() - 45);
                //讲师
                ShortVideoInfoResp.DataBean.TeacherInfoBean teacherInfo = data1.getTeacherInfo();
                // Setting teacherId here is what allows collectTeacher to proceed from now on.
                teacherId = teacherInfo.getId();
                ImageLoad.loadNetCircleCrop(application, teacherInfo.getPic(), ivTeacherPic);
                tvLevel.setText(teacherInfo.getLevelName());
                // Teachers of the ACTIVE type get the type02 icon, and all other types get type01.
                if (teacherInfo.getType() == TeacherTypeEnum.ACTIVE.getType()) {
                    ivTypeIcon.setBackground(getResources().getDrawable(R.mipmap.teache_type02_icon));
                } else {
                    ivTypeIcon.setBackground(getResources().getDrawable(R.mipmap.teache_type01_icon));
                }
                tvVideoCount.setText(String.format("已发布%d条视频", teacherInfo.getVideoCount()));
                isCollectTeacher = teacherInfo.isCollect();
                if (isCollectTeacher) {
                    tvCollectTeacher.setText("已关注");
                } else {
                    tvCollectTeacher.setText("关注");
                }
                tvTeacherName.setText(teacherInfo.getNickname());
                String label = teacherInfo.getLabel();
                List<String> strings = JSON.parseArray(label, String.class);
                // The teacher's label JSON fills up to three slots in order; any slot without a
                // label keeps the visibility it has in the layout.
                if (strings != null) {
                    if (strings.size() > 0) {
                        tvLabel01.setText(strings.get(0));
                        tvLabel01.setVisibility(View.VISIBLE);
                    }
                    if (strings.size() > 1) {
                        tvLabel02.setText(strings.get(1));
                        tvLabel02.setVisibility(View.VISIBLE);
                    }
                    if (strings.size() > 2) {
                        tvLabel03.setText(strings.get(2));
                        tvLabel03.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ShortVideoInfoResp shortVideoInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void collectTeacher() {
        // A click that arrives before the info response is ignored, because there is no teacher to
        // follow yet.
        if (teacherId == null) {
            return;
        }
        // 1 asks to follow and 0 to unfollow, chosen as the opposite of the current state, e.g.
        // already following sends 0.
        int collect = 1;
        if (isCollectTeacher) {
            //取消关注
            collect = 0;
        }
        ApiService.apiService(application).collectTeacher(teacherId, collect, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                // The flag flips only after the server accepts the change, and the button text is
                // derived from the new value.
                isCollectTeacher = !isCollectTeacher;
                if (isCollectTeacher) {
                    tvCollectTeacher.setText("已关注");
                } else {
                    tvCollectTeacher.setText("关注");
                }
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void collect() {
        // Same 1/0 scheme as collectTeacher: already collected sends 0 to remove the collection.
        int collect = 1;
        if (isCollect) {
            //取消收藏
            collect = 0;
        }
        ApiService.apiService(application).collectShortVideo(shortVideoId, collect, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                // Flips after success and shows a toast and icon matching the new state.
                isCollect = !isCollect;
                if (isCollect) {
                    ToastUtil.showToast(ShortVideoDetailActivity.this, "收藏成功");
                    ivCollect.setImageResource(R.mipmap.collect_s);
                } else {
                    ToastUtil.showToast(ShortVideoDetailActivity.this, "取消收藏");
                    ivCollect.setImageResource(R.mipmap.collect_u);
                }
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });

    }

    private void like() {
        // 1 likes and 0 removes the like, always the opposite of isLike at the moment of the
        // click.
        int like = 1;
        if (isLike) {
            //取消点赞
            like = 0;
        }
        ApiService.apiService(application).likeShortVideo(shortVideoId, like, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                // Flips isLike only on success; a failure leaves the icon as it was and shows the
                // server's message.
                isLike = !isLike;
                if (isLike) {
                    ToastUtil.showToast(ShortVideoDetailActivity.this, "点赞成功");
                    ivLike.setImageResource(R.mipmap.like_s);
                } else {
                    ToastUtil.showToast(ShortVideoDetailActivity.this, "取消点赞");
                    ivLike.setImageResource(R.mipmap.like_u);
                }
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }
}
