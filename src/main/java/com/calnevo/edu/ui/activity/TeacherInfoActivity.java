/*
 * Shows one teacher's profile screen: a header filled from a teacher-info request, a follow
 * toggle, and a three-page pager holding a profile page, a short-video list and a comment list.
 * The teacher id arrives as an int intent extra set by jump or jumpForResult. onCreate fires three
 * independent requests (comments, videos, info), and each callback fills only its own views, so
 * they may finish in any order. Tab clicks and page changes keep the tab highlight in step with
 * the pager page, and selecting page 1 or 2 refetches the first page of a list. The remaining
 * buttons open class, booking and Q&A screens, passing the teacher id and values cached from the
 * info response.
 */
package com.calnevo.edu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.adapter.ApplyAdapter;
import com.calnevo.edu.adapter.PersonCommentAdapter;
import com.calnevo.edu.adapter.ShortVideoAdapter;
import com.calnevo.edu.adapter.TeacherJumpBean;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.DayiBean;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.api.resp.TeacherInfoResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.EducationBackgroundEnum;
import com.calnevo.edu.utils.CusViewPager;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.ShareUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.DelayClickTextView;

import java.util.List;

/**
 * 讲师信息
 */

public class TeacherInfoActivity extends BaseActivity {

    private TextView tvLevel;
    /**
     * 讲师名字
     */
    private TextView tvTeacherName;
    /**
     * 标签
     */
    private TextView tvLabel01, tvLabel02, tvLabel03;
    /**
     * 讲师简介
     */
    private TextView tvDescription;
    /**
     * 讲师头像
     */
    private ImageView ivPic;
     /**
     * 讲师类型图标
     */
    private ImageView ivTypeIcon;
    /**
     * 学校名称
     */
    private TextView tvSchoolName;
    /**
     * 学历
     */
    private TextView tvEduBg;
    /**
     * 价格
     */
    private TextView tvPrice;
    /**
     * 答疑数量
     */
    private TextView tvDayiCount;
    /**
     * 答疑时间
     */
    private TextView tvDayiTime;
    /**
     * 视频数量
     */
    private TextView tvShortVideoCount;
    /**
     * Raw label JSON string from the info response, kept unparsed so it can be handed on to the
     * Q&A screen; null until the info loads or when the response has no label.
     */
    private String dataLabel;///标签
    private DelayClickTextView mTvAttention;///添加关注


    private RecyclerView mRvDayiVideo;
    private ImageView mIvEmpty;
    private ImageView mDayiEmpty;

    /**
     * 0 when the extra is missing or jumpForResult got a non-numeric id; it is still sent to every
     * request as is.
     */
    private int mTeacherId;
    /**
     * Follow state, seeded from the info response and flipped only after a successful
     * collectTeacher call, so it mirrors the server's last confirmed value and picks the next
     * request type.
     */
    private boolean mIsCollectTeacher;
    private RecyclerView rvShortVideo;
    private CusViewPager cusViewPager;
    private ViewPager vp;
    private TextView tvTab00;
    private TextView tvTab01;
    private TextView tvTab02;
    private LinearLayout llTab00;
    private LinearLayout llTab01;
    private LinearLayout llTab02;
    private View vTabLine00;
    private View vTabLine01;
    private View vTabLine02;

    private PersonCommentAdapter mPersonCommentAdapter;
    /**
     * Every request in this class asks for page 1 with 20 rows; pageNum is never advanced here, so
     * the page-1 empty checks in the list callbacks always apply.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    /**
     * A value of 2 selects the second type icon; the value is also forwarded to
     * OrderSpokePracticeActivity as teacherType.
     */
    private int typeId;//讲师类型id
    private ShortVideoAdapter shortVideoAdapter;
    private ApplyAdapter applyAdapter;
    /**
     * Cached from the info response only to be put into TeacherJumpBean; 0 until the info loads.
     */
    private int price;
    private int subjectId;
    private int gradeId;

    /**
     * 跳转
     *
     * @param id 讲师id
     */
    public static void jump(Context context, int id) {
        Intent inforIntent = new Intent(context, TeacherInfoActivity.class);
        inforIntent.putExtra("teacherId", id);
        context.startActivity(inforIntent);
    }

    /**
     * @param id      讲师id
     */
    public static void jumpForResult(Activity context, String id) {
        // A null or non-numeric id such as "12a" throws NumberFormatException and is sent as 0;
        // the screen opens with request code 1.
        Intent inforIntent = new Intent(context, TeacherInfoActivity.class);
        // onCreate reads the id as an int extra
        int teacherId = 0;
        try {
            teacherId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            teacherId = 0;
        }
        inforIntent.putExtra("teacherId", teacherId);
        context.startActivityForResult(inforIntent, 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeacherId = getIntent().getIntExtra("teacherId", 0);
        mTvAttention = findViewById(R.id.tv_attention);
        // vp and llTab00 are assigned only in initUI, so that must have run before this point, or
        // the lines using them throw.
        cusViewPager = new CusViewPager(vp);
        // Two separate copies of recycle_view: inflate for comments and inflate1 for short videos.
        // Each copy has its own rv and iv_empty, so every lookup below must use the matching
        // parent.
        View inflate = LayoutInflater.from(application).inflate(R.layout.recycle_view, null);
        View inflate1 = LayoutInflater.from(application).inflate(R.layout.recycle_view, null);
        View inflate2 = LayoutInflater.from(application).inflate(R.layout.teacher_user_info, null);
        // Kept as locals; the info callback below captures them to fill the profile page.
        TextView tv_school_name = inflate2.findViewById(R.id.tv_school_name);
        TextView tv_major_name = inflate2.findViewById(R.id.tv_major_name);
        TextView tv_introduce_content = inflate2.findViewById(R.id.tv_introduce_content);

        rvShortVideo = inflate1.findViewById(R.id.rv);
        mRvDayiVideo = inflate.findViewById(R.id.rv);
        mRvDayiVideo.setLayoutManager(new LinearLayoutManager(this));
        mIvEmpty = inflate1.findViewById(R.id.iv_empty);
        mDayiEmpty = inflate.findViewById(R.id.iv_empty);
        mPersonCommentAdapter = new PersonCommentAdapter(this);
        mRvDayiVideo.setAdapter(mPersonCommentAdapter);
        // The order of addView fixes the page indexes the tabs rely on: 0 profile, 1 short videos,
        // 2 comments.
        cusViewPager.addView(inflate2);
        cusViewPager.addView(inflate1);
        cusViewPager.addView(inflate);
        cusViewPager.notifyDataSetChanged();

        // Starts on page 0 without animation; only the tab row selection is set here, and the
        // underlines are not touched.
        llTab00.setSelected(true);
        vp.setCurrentItem(0, false);
        applyAdapter = new ApplyAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvShortVideo.setLayoutManager(linearLayoutManager);
        rvShortVideo.setAdapter(applyAdapter);
        // Both list requests start at page 1 and go out before the info request.
        getDayi(mTeacherId, pageNum, pageSize);
        getVideo(mTeacherId, pageNum, pageSize);
        ApiService.apiService(application).getTeacherInfo(mTeacherId, new ApiListener<TeacherInfoResp>() {
            @Override
            public void onSuccess(TeacherInfoResp teacherInfoResp) {
                TeacherInfoResp.DataBean data = teacherInfoResp.getData();
                tvLevel.setText(data.getLevelName());
                tvTeacherName.setText(data.getTeacherName());
                ImageLoad.loadNetCircleCrop(application, data.getPic(), ivPic);
                tvDescription.setText(data.getDescription());
                // Seeds the follow state. The follow button gets its click listener only further
                // down in this callback, so no toggle can run before this value is known.
                mIsCollectTeacher = data.isCollect();
                // Only the followed case sets a background; the unfollowed case keeps whatever
                // background the button already has.
                if (data.isCollect()) {
                    mTvAttention.setText("已关注");
                    mTvAttention.setBackground(getResources().getDrawable(R.drawable.shape_cor30_cccccc));
                } else {
                    mTvAttention.setText("关注");
                }
                typeId = data.getType();
                // Type 2 picks the second icon; any other value, including 0, picks the first.
                if (data.getType() == 2) {
                    ivTypeIcon.setImageResource(R.mipmap.teache_type02_icon);
                } else {
                    ivTypeIcon.setImageResource(R.mipmap.teache_type01_icon);

                }

                tv_school_name.setText(data.getSchoolName());
                tv_major_name.setText(data.getSchoolLevelName());
                tv_introduce_content.setText(data.getDescription());



                //标签
                String label = data.getLabel();
                dataLabel = data.getLabel();
                // label is a JSON array of strings. For example, ["a","b"] fills and shows
                // tvLabel01 and tvLabel02 and leaves tvLabel03 untouched. Items past the third are
                // ignored, and a null label skips the block.
                if (label != null) {

                    List<String> labels = JSON.parseArray(label, String.class);
                    for (int i = 0; i < labels.size(); i++) {
                        if (i == 0) {
                            tvLabel01.setText(labels.get(0));
                            tvLabel01.setVisibility(View.VISIBLE);
                        }
                        if (i == 1) {
                            tvLabel02.setText(labels.get(1));
                            tvLabel02.setVisibility(View.VISIBLE);
                        }

                        if (i == 2) {
                            tvLabel03.setText(labels.get(2));
                            tvLabel03.setVisibility(View.VISIBLE);
                        }
                    }
                }

                //学历
                EducationBackgroundEnum[] values = EducationBackgroundEnum.values();

                // Maps the numeric school level to a display name. If several entries share the
                // value, the last one wins; with no match, tvEduBg keeps its previous text.
                for (EducationBackgroundEnum v : values) {

                    if (v.edu == data.getSchoolLevel()) {
                        tvEduBg.setText(v.name);
                    }

                }
                //关注
                mTvAttention.setOnClickListener(view -> getAttention(mTeacherId));
                tvSchoolName.setText(data.getSchoolName());
                price = data.getPrice();
                tvPrice.setText(data.getServiceNum() + "");
                tvDayiCount.setText(data.getAnswerCount() + "");
                // Answer time gets a minutes suffix; for example, 30 is shown as "30分钟".
                tvDayiTime.setText(data.getAnswerCountTime() + "分钟");
                tvShortVideoCount.setText(data.getVideoCount() + "");

            }

            @Override
            public void onFailure(TeacherInfoResp teacherInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });


    }

    private void getAttention(int teacherId) {
        // Type 1 follows and 0 unfollows, chosen from the current state; when mIsCollectTeacher is
        // true, type becomes 0. The flag and button change only in onSuccess, so a failed call
        // leaves both as they were and just shows the error.
        int type = 1;
        if (mIsCollectTeacher) {
            type = 0;
        }
        ApiService.apiService(application).collectTeacher(teacherId, type, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                mIsCollectTeacher = !mIsCollectTeacher;
                if (mIsCollectTeacher) {
                    mTvAttention.setText("已关注");
                    mTvAttention.setBackground(getResources().getDrawable(R.drawable.shape_cor30_cccccc));
                } else {
                    mTvAttention.setText("关注");
                    mTvAttention.setBackground(getResources().getDrawable(R.drawable.shape_cor30_fd873d));
                }
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void getDayi(int mTeacherId, int pageNum, int pageSize) {
        ApiService.apiService(application).getSolveQuestionCommentList(mTeacherId, pageNum, pageSize, new ApiListener<DayiBean>() {
            @Override
            public void onSuccess(DayiBean commonResp) {
                // Empty means null data or an empty dataList. The empty image replaces the list
                // only for page 1, so an empty later page leaves the shown rows alone. A non-empty
                // result replaces the adapter's rows rather than appending to them.
                if (commonResp.data == null || commonResp.data.dataList.size() == 0) {
                    if (pageNum == 1) {
                        mDayiEmpty.setVisibility(View.VISIBLE);
                        mRvDayiVideo.setVisibility(View.GONE);
                    }
                } else {
                    mDayiEmpty.setVisibility(View.GONE);
                    mRvDayiVideo.setVisibility(View.VISIBLE);
                    mPersonCommentAdapter.setNewData(commonResp.data.dataList);
                }
            }

            @Override
            public void onFailure(DayiBean commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.teacher_info_activity;
    }

    @Override
    public void noDoubleClick(View view) {
        // Routes clicks from the views registered in setOnClickListener by id; unknown ids fall
        // through to default and are ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                new ShareUtils(this);
                break;
            case R.id.llTab00:
                // Tab 0 only switches the page; the profile page is filled once by the info
                // callback and is not refetched.
                llTab00.setSelected(true);
                llTab01.setSelected(false);
                llTab02.setSelected(false);

                vTabLine00.setVisibility(View.VISIBLE);
                vTabLine01.setVisibility(View.INVISIBLE);
                vTabLine02.setVisibility(View.INVISIBLE);
                vp.setCurrentItem(0);

                break;

            case R.id.llTab01:
                llTab00.setSelected(false);
                llTab01.setSelected(true);
                llTab02.setSelected(false);

                vTabLine00.setVisibility(View.INVISIBLE);
                vTabLine01.setVisibility(View.VISIBLE);
                vTabLine02.setVisibility(View.INVISIBLE);
                // Refetches the first comments page, then moves to page 1; the page change also
                // reaches onPageSelected.
                getDayi(mTeacherId, pageNum, pageSize);
                vp.setCurrentItem(1);
                break;
            case R.id.llTab02:
                llTab00.setSelected(false);
                llTab01.setSelected(false);
                llTab02.setSelected(true);

                vTabLine00.setVisibility(View.INVISIBLE);
                vTabLine01.setVisibility(View.INVISIBLE);
                vTabLine02.setVisibility(View.VISIBLE);
                // Refetches the first short-video page, then moves to page 2; the page change also
                // reaches onPageSelected.
                getVideo(mTeacherId, pageNum, pageSize);
                vp.setCurrentItem(2);

                break;
            case R.id.tv_sdfd:
                Intent intent = new Intent(this, ExamClassActivity.class);
                // Passes the teacher id as an int extra under the same key this screen reads.
                intent.putExtra("teacherId", mTeacherId);

                ExamClassActivity.Companion.jumpWithIntent(this, intent);

                break;
            //发起预约
            case R.id.tv_kydl:
                Intent intent01 = new Intent(this, OrderSpokePracticeActivity.class);
                intent01.putExtra("teacherId", mTeacherId);
                // typeId stays 0 until the info response sets it.
                intent01.putExtra("teacherType", typeId);

                OrderSpokePracticeActivity.Companion.jumpWithIntent(this, intent01);

                break;
            case R.id.tv_buy_001:
                //发起答疑
                Bundle bundle = new Bundle();
                TeacherJumpBean teacherJumpBean = new TeacherJumpBean();
                // The name is read back from the header text view, so it reflects whatever the
                // info callback last wrote. The label is the raw JSON string, not the parsed list.
                teacherJumpBean.setName(tvTeacherName.getText().toString());
                teacherJumpBean.setPrice(price);
                teacherJumpBean.setLabel(dataLabel);
                teacherJumpBean.setTeacherId(mTeacherId);
                bundle.putSerializable("key_teacher", teacherJumpBean);

                SpecialOrderQAActivity.Companion.jumpIn(this, "answer_questions_appointment", bundle);


                break;

            case R.id.tv_yydy:

                Bundle bundle2 = new Bundle();
                TeacherJumpBean teacherJumpBean2 = new TeacherJumpBean();
                // Only the teacher id is set; the other TeacherJumpBean fields are left unset.
                teacherJumpBean2.setTeacherId(mTeacherId);
                bundle2.putSerializable("key_teacher", teacherJumpBean2);

                SpecialOrderQAActivity.Companion.jumpIn(this, "order_answer_message", bundle2);
                break;

            default:
                break;
        }
    }

    @Override
    public void initUI() {
        tvLevel = findViewById(R.id.tvLevel);
        tvTeacherName = findViewById(R.id.tvTeacherName);
        tvLabel01 = findViewById(R.id.tvLabel01);
        tvLabel02 = findViewById(R.id.tvLabel02);
        tvLabel03 = findViewById(R.id.tvLabel03);
        tvDescription = findViewById(R.id.tvDescription);
        ivPic = findViewById(R.id.ivPic);
        ivTypeIcon = findViewById(R.id.ivTypeIcon);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvEduBg = findViewById(R.id.tvEduBg);
        tvPrice = findViewById(R.id.tvPrice);
        tvDayiCount = findViewById(R.id.tvDayiCount);
        tvDayiTime = findViewById(R.id.tvDayiTime);
        tvShortVideoCount = findViewById(R.id.tvShortVideoCount);


        vp = findViewById(R.id.vp);
        tvTab00 = findViewById(R.id.tvTab00);
        tvTab01 = findViewById(R.id.tvTab01);
        tvTab02 = findViewById(R.id.tvTab02);
        llTab00 = findViewById(R.id.llTab00);
        llTab01 = findViewById(R.id.llTab01);
        llTab02 = findViewById(R.id.llTab02);
        vTabLine00 = findViewById(R.id.vTabLine00);
        vTabLine01 = findViewById(R.id.vTabLine01);
        vTabLine02 = findViewById(R.id.vTabLine02);
        // Swipes and setCurrentItem calls both arrive here. The tab row and underline follow the
        // page, and pages 1 and 2 each refetch the first page of a list every time they are
        // selected.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (vp.getCurrentItem() == 0) {
                    llTab00.setSelected(true);
                    llTab01.setSelected(false);
                    llTab02.setSelected(false);

                    vTabLine00.setVisibility(View.VISIBLE);
                    vTabLine01.setVisibility(View.INVISIBLE);
                    vTabLine02.setVisibility(View.INVISIBLE);

                }
                if (vp.getCurrentItem() == 1) {
                    llTab00.setSelected(false);
                    llTab01.setSelected(true);
                    llTab02.setSelected(false);

                    vTabLine00.setVisibility(View.INVISIBLE);
                    vTabLine01.setVisibility(View.VISIBLE);
                    vTabLine02.setVisibility(View.INVISIBLE);
                    getDayi(mTeacherId, pageNum, pageSize);
                }
                if (vp.getCurrentItem() == 2) {
                    llTab00.setSelected(false);
                    llTab01.setSelected(false);
                    llTab02.setSelected(true);

                    vTabLine00.setVisibility(View.INVISIBLE);
                    vTabLine01.setVisibility(View.INVISIBLE);
                    vTabLine02.setVisibility(View.VISIBLE);
                    getVideo(mTeacherId, pageNum, pageSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void getVideo(int mTeacherId, int defaultPageNum, int defaultPageSize) {
        ApiService.apiService(application).getTeacherVideoList(mTeacherId, defaultPageNum, defaultPageSize, new ApiListener<ShortVideoListResp>() {
            @Override
            public void onSuccess(ShortVideoListResp shortVideoListResp) {
                // Same empty rule as the comment list: the empty image shows only for page 1, and
                // a non-empty result replaces the adapter's rows.
                if (shortVideoListResp.getData() == null || shortVideoListResp.getData().getDataList().size() == 0) {
                    if (defaultPageNum == 1) {

                        mIvEmpty.setVisibility(View.VISIBLE);
                        rvShortVideo.setVisibility(View.GONE);
                    }
                } else {
                    applyAdapter.setNewData(shortVideoListResp.getData().getDataList());
                    mIvEmpty.setVisibility(View.GONE);
                    rvShortVideo.setVisibility(View.VISIBLE);
                }

                // The click listener is set again after every successful response, even an empty
                // one, but not after a failure. Each tap opens ShortVideoDetailActivity with the
                // tapped id as shortVideoId.
                applyAdapter.setShortVideoClickListener(shortVideoId -> {
                    //小视频详情
                    Intent intent1 = new Intent(TeacherInfoActivity.this, ShortVideoDetailActivity.class);
                    intent1.putExtra("shortVideoId", shortVideoId);

                    startActivity(intent1);
                });
            }

            @Override
            public void onFailure(ShortVideoListResp shortVideoListResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);

            }
        });
    }


    @Override
    public void setOnClickListener() {
        // The ids registered here must match the cases in noDoubleClick. tv_attention is not
        // registered here because the info callback gives it its own listener.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        findViewById(R.id.llTab00).setOnClickListener(this);
        findViewById(R.id.llTab01).setOnClickListener(this);
        findViewById(R.id.llTab02).setOnClickListener(this);
        findViewById(R.id.tv_buy_001).setOnClickListener(this);
        findViewById(R.id.tv_kydl).setOnClickListener(this);
        findViewById(R.id.tv_yydy).setOnClickListener(this);
        findViewById(R.id.tv_sdfd).setOnClickListener(this);


    }
}
