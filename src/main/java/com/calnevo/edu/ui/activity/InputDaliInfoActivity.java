/*
 * Collects a homework question (subject, grade, teacher type and level, photos, a short
 * description and a camera choice), uploads the photos, and submits either an open request that
 * the server matches to a teacher or a request aimed at one teacher taken from the launching
 * intent. Submission runs in a fixed order: the commit click logs into the TIC session, the inputs
 * are checked, four runtime permissions are requested, and only then are the uploaded image URLs
 * gathered into a JSON string and sent. A successful submit shows a waiting dialog. For open
 * requests, a 30-second countdown then offers a repriced rematch or more waiting. EventBus events
 * for rejection, a busy or offline teacher, or a finished session drive the same dialogs. The
 * fields mUrlMap, mImage, count and countNum carry state between these steps.
 */
package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.InputInfoBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.event.HomeEvent;
import com.calnevo.edu.event.InputSettingEvent;
import com.calnevo.edu.event.RejectEvent;
import com.calnevo.edu.event.TeacherEvent;
import com.calnevo.edu.im.core.TICManager;
import com.calnevo.edu.popup.BasePopup;
import com.calnevo.edu.utils.GradeUtils;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack;
import com.calnevo.edu.utils.permissions.PermissionManager;
import com.calnevo.edu.utils.selectUtil;
import com.calnevo.edu.view.DelayClickTextView;
import com.calnevo.edu.view.DialogUtils;
import com.calnevo.edu.view.EditTextWithScrollView;
import com.calnevo.edu.view.FullyGridLayoutManager;
import com.calnevo.edu.view.GridImageAdapter;
import com.calnevo.edu.view.RxCountDown;
import com.calnevo.edu.view.RxCountDownAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions.Permission;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputDaliInfoActivity extends BaseActivity {
    private TextView tvBack;
    private TextView tvTitle;
    /**
     * Row holding the teacher-type buttons; it is hidden until a grade is picked in the
     * open-request flow.
     */
    private LinearLayout mLl_type;
    private TextView tvCameraClose;
    private TextView tvCameraOpen;
    /**
     * Row of subject buttons shown only for open requests (teacherId 0); the directed flow hides
     * it and uses rb07/rb08 instead.
     */
    private LinearLayout mRg2;
    private LinearLayout mRg1;
    private TextView rb01;
    private TextView rb02;
    private TextView rb03;
    private TextView rb04;
    private TextView rb05;
    private TextView rb06;
    private TextView rb07;
    private TextView rb08;
    private TextView tvGradeName;
    private RelativeLayout rlGrade;
    /**
     * Subject sent to the server; set by the subject buttons or by selectUtil from a label, with 3
     * as the default from initUI.
     */
    private Integer subjectId;
    /**
     * Teacher-level buttons that selcetType treats as a single-choice group.
     */
    private ArrayList<TextView> mList = new ArrayList<>();
    /**
     * All eight subject buttons; selcetType2 keeps exactly one of them selected.
     */
    private final ArrayList<TextView> mRbList = new ArrayList<>();
    /**
     * Grade names fed to BasePopup; cleared and refilled on each grade click so entries never pile
     * up.
     */
    private ArrayList LevelList = new ArrayList<>();

    /**
     * Grade id sent with the question; starts from application.gradeId and is replaced when a
     * grade is picked.
     */
    private Integer gradeIds;
    private DelayClickTextView mTvCommit;
    private TextView mRbType01;
    private TextView mRbType02;

    /**
     * 1 or 2 once a type button is pressed; stays null until then, and loginIm refuses to submit
     * an open request while it is null.
     */
    private Integer teacherType;
    /**
     * 1 to 4 from the level buttons, or 0 for teacher type 2; null until chosen.
     */
    private Integer teacherLevel;
    private TextView mRbLevel01;
    private TextView mRbLevel02;
    private TextView mRbLevel03;
    private TextView mRbLevel04;
    private EditTextWithScrollView etContent;
    private GridImageAdapter mAdapter;
    /**
     * True after a directed submit, false after an open one; decides the waiting text and whether
     * the countdown runs when lineUpDialog is shown again.
     */
    private boolean mIsSpecified;
    private TextView tvNum;
    private String mTvClass1;
    /**
     * Second subject from the intent label; only set when the label has three entries.
     */
    private String mTvClass2;
    /**
     * 0 after a subject from rb01–rb03 and 1 after rb04–rb06; the open grade picker adds 6 to the
     * picked code when it is 1.
     */
    private int typeLeve = 0;
    private TextView tv_left_money;
    private TextView tv_money;
    private TextView tv_freeze_money;
    /**
     * Server id of the last created order, used when a RejectEvent arrives to cancel that order.
     */
    private int mDyid;
    /**
     * Teacher type from the intent; used as the type when the first-timeout dialog resubmits a
     * question with level -1.
     */
    private int teacherTypeID;
    /**
     * 0 when an elementary grade (一年级 to 六年级) was picked, 1 otherwise; both branches of rbType01
     * hide mRg2 whatever its value.
     */
    private int type;
    private DialogUtils sevenDialog;
    /**
     * Countdown for the notice dialog; kept in a field so onDestroy can stop it.
     */
    private RxCountDown rxCountDown;

    @Override
    public int layoutId() {
        return R.layout.input_dayi_info_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The view fields are used right after this call, so they must already be bound by the
        // time it returns.
        super.onCreate(savedInstanceState);
        showDialogSeven();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        tvTitle.setText("答疑信息");
        // 0 means no specific teacher was given, so the question goes to the matching service; any
        // other value is the teacher to call directly.
        teacherId = getIntent().getIntExtra("teacherId", 0);
        teacherTypeID = getIntent().getIntExtra("teacherType", 0);
        // setTime only shows its follow-up dialogs while the stored enter type is still 0, so it
        // is reset on every entry.
        Locautils.saveEnterType(0);
        if (teacherId == 0) {
            mRg1.setVisibility(View.VISIBLE);
            mRg2.setVisibility(View.GONE);
            mRg3.setVisibility(View.GONE);
            mLl_level.setVisibility(View.GONE);
        } else {
            mRg1.setVisibility(View.GONE);
            mRg2.setVisibility(View.GONE);
            mRg3.setVisibility(View.GONE);
            // The label is a JSON array of strings: entry 0 is the school stage, and entries 1 and
            // 2 are the teacher's subjects.
            String mLabel = getIntent().getStringExtra("label");
            if (mLabel != null) {
                List<String> mStrings = JSONArray.parseArray(mLabel, String.class);
                // mLevel records the teacher's school stage: 1 (初中), 0 (小学).
                if ("初中".equals(mStrings.get(0))) {
                    mLevel = 1;
                } else if ("小学".equals(mStrings.get(0))) {
                    mLevel = 0;
                }

                mTvClass1 = mStrings.get(1);
                // With two entries the only subject is preselected on rb07, rb08 is hidden, and
                // subjectId is resolved now. With three entries both buttons are labelled but none
                // is selected, so subjectId keeps the default 3 until one is tapped.
                if (mStrings.size() == 2) {
                    rb08.setVisibility(View.GONE);
                    rb07.setText(mTvClass1);
                    selcetType2(rb07);
                    subjectId = selectUtil.getSubject(mTvClass1);
                } else if (mStrings.size() == 3) {
                    mTvClass2 = mStrings.get(2);
                    rb07.setText(mTvClass1);
                    rb08.setText(mTvClass2);

                }
            }

            mLl_level.setVisibility(View.GONE);
        }

        // The grade is reset to the application's stored grade whichever branch ran, overriding
        // nothing else set above.
        gradeIds = application.gradeId;
    }

    private int themeId;
    private LinearLayout mLl_level;

    /**
     * Result list from the last picker call; also handed to the adapter as its initial list.
     */
    private List<LocalMedia> mSelectList = new ArrayList<>();
    /**
     * Every picked image across all picker calls, in order; its indexes are the keys used in
     * mUrlMap and the list used for preview.
     */
    private List<LocalMedia> mlocalList = new ArrayList<>();
    /**
     * Count of permissionGranted callbacks in the current submit attempt; getApply proceeds only
     * when it reaches 4, and every cancel or retry path resets it to 0.
     */
    private int count = 0;
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int position) {
            // The position comes from the adapter and shrinks the picker limit so the grid stays
            // at six: for example, position 2 allows at most 4 more. Code 188 is matched in
            // onActivityResult.
            PictureSelector.create(InputDaliInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(6 - position)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .glideOverride(600, 200)
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)
                    .isZoomAnim(true)
                    .imageFormat(".JPEG")// 拍照保存图片格式后缀
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .withAspectRatio(1, 1)
                    .hideBottomControls(true)// 是否显示uCrop工具栏
                    .isGif(true)//是否显示gif
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)
                    .isDragFrame(true)// 是否可拖动裁剪框(固定)
                    .openClickSound(false)// 是否开启点击声音
                    .cropCompressQuality(90)
                    .minimumCompressSize(100)
                    .previewEggs(true)//预览时底部缩略图是否附着在底部
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(true)
                    .forResult(188);
        }
    };


    /**
     * Reacts to a teacher rejecting the order: closes the waiting dialog, drops the uploaded URLs,
     * cancels the rejected order mDyid and offers a rematch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(RejectEvent event) {
        if (mLineDialog.isShowing()) {
            mLineDialog.dismiss();
        }
        if (mRxCountDown != null) {
            mRxCountDown.stop();
            mRxCountDown = null;
        }
        // Clearing the map does not affect the rematch below, because it reuses the JSON already
        // stored in mImage.
        mUrlMap.clear();
        cancelOrder(mDyid);
        mRejectOrder = new DialogUtils.Builder(this)
                .view(R.layout.dialog_line)
                .gravity(Gravity.CENTER)
                .cancelable(false)
                .style(R.style.Dialog_NoAnimation)
                .settext("订单已被老师拒绝", R.id.tv_hint)
                .settext("温馨提示 ", R.id.tv_content_1)
                .settext("匹配同等级老师", R.id.tv_cancle)
                .settext("取消", R.id.tv_check)
                .addViewOnclick(R.id.tv_check, v -> {
                    if (mRejectOrder.isShowing()) {
                        mRejectOrder.dismiss();
                    }
                    count = 0;
                })
                .addViewOnclick(R.id.tv_cancle, view -> {
                    if (mRejectOrder.isShowing()) {
                        mRejectOrder.dismiss();
                    }
                    count = 0;
                    // The event's id and level are passed as the type and level arguments of a new
                    // open request with the same grade, subject, images and text.
                    addQuestion(event.getId(), event.getLevel(), gradeIds, subjectId, mImage, etContents, enableCloseCamera);
                }).build();
        mRejectOrder.show();
        // The layout's cancel button may start hidden, so it is shown explicitly after show().
        mRejectOrder.findViewById(R.id.tv_check).setVisibility(View.VISIBLE);


    }

    /**
     * Type 0 reports a teacher busy in another session, and any other value reports the teacher
     * offline; both open the same rematch dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(TeacherEvent event) {
        if (event.getType() == 0) {
            getDialogs("老师正在答疑中", event.getTeacherType(), event.getTeacherLevel());
        } else {
            getDialogs("老师已离线", event.getTeacherType(), event.getTeacherLevel());
        }
    }

    /**
     * Closes the waiting dialog if one exists and leaves the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(InputSettingEvent event) {
        if (mLineDialog != null) {
            mLineDialog.dismiss();
        }
        finish();
    }


    /**
     * Shows the network and permission notice at most once per seven days. The next due time is
     * stored as text. When none is stored, or the current time has passed it, the time is moved
     * forward 7 * 24 * 3600 = 604800 seconds, saved, and the dialog is shown. Calendar's lenient
     * mode carries the seconds over into days.
     */
    private void showDialogSeven() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        if (Locautils.getCurrentTime().isEmpty()) {
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 7 * 24 * 3600);
            String shir_time = dateFormat.format(calendar.getTime());
            Locautils.saveCurrentTime(shir_time);
            showDialog();
        } else {
            try {
                long mCurrents = System.currentTimeMillis();
                // The stored text is parsed with the same pattern used to write it; on a parse
                // failure the notice is simply skipped.
                long parse = dateFormat.parse(Locautils.getCurrentTime()).getTime();
                if (mCurrents > (parse)) {
                    calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 7 * 24 * 3600);
                    String shir_time = dateFormat.format(calendar.getTime());
                    Locautils.saveCurrentTime(shir_time);
                    showDialog();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the non-cancelable notice dialog; its confirm button stays disabled until the
     * countdown below reaches 0.
     */
    private void showDialog() {
        sevenDialog = new DialogUtils.Builder(this)
                .view(R.layout.dialog_seven)
                .style(R.style.Dialog_NoAnimation)
                .addViewOnclick(R.id.tv_check, v -> {
                    if (sevenDialog.isShowing()) {
                        sevenDialog.dismiss();
                    }
                })
                .gravity(Gravity.CENTER)
                .cancelable(false)
                .cancelTouchout(false)
                .build();

        sevenDialog.show();
        TextView textView = sevenDialog.findViewById(2131297478);
        TextView tv_check = sevenDialog.findViewById(R.id.tv_check);
        // HTML font tags colour the two warnings red and the rest grey, and Html.fromHtml turns
        // them into styled text.
        String registerCount = "<font color='#666666' size='12'>为了您可以正常使用大知小问答疑功能，寻求老师帮助解答，请您确保自己的</font>" + " " +
                "<font color='#FF0000' size ='12'>网络处于良好状态</font>" + " " +
                "<font color='#666666' size='12'> 并且允许</font></font>" + " " +
                "<font color='#FF0000' size ='12'>麦克风、相机和相册</font>" + " " +
                "<font color='#666666' size='12'> 等权限，否则可能会影响您使用的体验。</font> ";
        textView.setText(Html.fromHtml(registerCount));


        // 开启一个3秒的倒计时
        rxCountDown = new RxCountDown();
        rxCountDown.start(3);

        rxCountDown.setCountDownTimeListener(new RxCountDownAdapter() {
            @Override
            public void onNext(Integer time) {
                // Each tick shows the seconds left on the button, such as 我已知晓(2s). At 0 the
                // suffix is removed and the button is enabled.
                if (time == 0) {
                    tv_check.setEnabled(true);
                    tv_check.setText("我已知晓");
                } else {
                    tv_check.setEnabled(false);
                    tv_check.setText("我已知晓" + "(" + time + "s" + ")");
                }

            }
        });
    }

    /**
     * Offers a rematch after a TeacherEvent; the given type and level are captured so the retry
     * matches a teacher of the same kind.
     */
    private void getDialogs(String orderType, int teacherType, int teacherLevel) {

        mRejectOrder = new DialogUtils.Builder(this)
                .view(R.layout.dialog_line)
                .gravity(Gravity.CENTER)
                .cancelable(false)
                .style(R.style.Dialog_NoAnimation)
                .settext(orderType, R.id.tv_hint)
                .settext("温馨提示", R.id.tv_content_1)
                .settext("匹配同等级老师", R.id.tv_cancle)
                .settext("取消", R.id.tv_check)
                .addViewOnclick(R.id.tv_check, v -> {
                    if (mRejectOrder.isShowing()) {
                        mRejectOrder.dismiss();
                    }
                    // Unlike the rematch button, cancel also drops the uploaded URL map, so a
                    // later submit must gather the images again.
                    mUrlMap.clear();
                    count = 0;
                })
                .addViewOnclick(R.id.tv_cancle, view -> {
                    if (mRejectOrder.isShowing()) {
                        mRejectOrder.dismiss();
                    }
                    count = 0;
                    addQuestion(teacherType, teacherLevel, gradeIds, subjectId, mImage, etContents, enableCloseCamera);
                }).build();
        mRejectOrder.show();
        mRejectOrder.findViewById(R.id.tv_check).setVisibility(View.VISIBLE);

    }


    /**
     * Single click dispatcher for every view registered in setOnClickListener.
     */
    @Override
    public void noDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();

                break;
            // Submission starts with the IM login; every input check runs in its success callback.
            case R.id.tv_commit:
                loginIm();
                break;
            // The first three subject buttons set typeLeve 0 and the next three set 1.
            case R.id.rb01:
                subjectId = 1;
                typeLeve = 0;
                selcetType2(rb01);


                break;
            case R.id.rb02:
                subjectId = 2;
                typeLeve = 0;
                selcetType2(rb02);


                break;
            case R.id.rb03:
                typeLeve = 0;
                subjectId = 3;
                selcetType2(rb03);

                break;
            case R.id.rb04:
                subjectId = 4;
                typeLeve = 1;
                selcetType2(rb04);

                break;
            case R.id.rb05:

                subjectId = 5;
                typeLeve = 1;
                selcetType2(rb05);

                break;
            case R.id.rb06:
                typeLeve = 1;
                subjectId = 6;
                selcetType2(rb06);


                break;

            // The label subjects resolve their id by name through selectUtil, not from a fixed
            // number.
            case R.id.rb07:

                selcetType2(rb07);
                subjectId = selectUtil.getSubject(mTvClass1);
                break;
            case R.id.rb08:

                selcetType2(rb08);
                subjectId = selectUtil.getSubject(mTvClass2);
                break;

            // The two camera buttons act as a pair; addQuestion sends 1 when tvCameraOpen is
            // selected and 0 otherwise.
            case R.id.tvCameraClose:
                tvCameraOpen.setSelected(false);
                tvCameraClose.setSelected(true);
                break;
            case R.id.tvCameraOpen:
                tvCameraClose.setSelected(false);
                tvCameraOpen.setSelected(true);
                break;

            // Teacher type 1 needs a level, so the level row is shown; teacherLevel keeps any
            // earlier value until a level button is pressed.
            case R.id.rbType01:
                teacherType = 1;

                selecLevel(true);

                mLl_level.setVisibility(View.VISIBLE);
                if (type == 0) {
                    mRg2.setVisibility(View.GONE);
                } else {
                    mRg2.setVisibility(View.GONE);
                }
                break;
            // Teacher type 2 takes no level, so the level is fixed at 0 and the level row is
            // hidden.
            case R.id.rbType02:
                teacherType = 2;
                teacherLevel = 0;
                mRg2.setVisibility(View.GONE);
                selecLevel(false);
                mLl_level.setVisibility(View.GONE);
                break;

            case R.id.rlGrade:
                LevelList.clear();
                BasePopup mBasePopup;
                // Open flow: the picked 1-based position is the gradeId (一年级 = 1, 初三 = 9). Picking
                // 初一 to 初三 removes teacher type 2 and forces type 1 with the level row shown.
                if (teacherId == 0) {
                    LevelList.add("一年级");
                    LevelList.add("二年级");
                    LevelList.add("三年级");
                    LevelList.add("四年级");
                    LevelList.add("五年级");
                    LevelList.add("六年级");
                    LevelList.add("初一");
                    LevelList.add("初二");
                    LevelList.add("初三");
                    mBasePopup = new BasePopup(InputDaliInfoActivity.this, "请选择年级", LevelList) {

                        @Override
                        public void selectText(String cityKey, int citycode) {
                            tvGradeName.setText(cityKey);//年级展示
                            mLl_type.setVisibility(View.VISIBLE);

                            if (typeLeve == 0) {
                                gradeIds = citycode;
                            } else {
                                gradeIds = citycode;
                            }

                            if (cityKey.equals("一年级") || cityKey.equals("二年级") || cityKey.equals("三年级") || cityKey.equals("四年级")
                                    || cityKey.equals("五年级") || cityKey.equals("六年级")) {
                                mRg2.setVisibility(View.GONE);
                                mRbType02.setVisibility(View.VISIBLE);
                                type = 0;

                            } else {
                                mRg2.setVisibility(View.GONE);
                                mRbType02.setVisibility(View.GONE);
                                selecLevel(true);
                                teacherType = 1;
                                mLl_level.setVisibility(View.VISIBLE);
                                type = 1;

                            }
                        }
                    };
                } else {
                    LevelList.add("一年级");
                    LevelList.add("二年级");
                    LevelList.add("三年级");
                    LevelList.add("四年级");
                    LevelList.add("五年级");
                    LevelList.add("六年级");
                    LevelList.add("初一");
                    LevelList.add("初二");
                    LevelList.add("初三");
                    mBasePopup = new BasePopup(InputDaliInfoActivity.this, "请选择年级", LevelList) {

                        @Override
                        public void selectText(String cityKey, int citycode) {
                            tvGradeName.setText(cityKey);//年级展示
                            // Directed flow: the picked position is the gradeId, as in the open flow.
                            if (mLevel == 0) {
                                gradeIds = citycode;
                            } else {
                                gradeIds = citycode;
                            }
                        }
                    };
                }
                mBasePopup.show(tvBack);
                break;
            // Each level button stores its number, and selcetType keeps only that button selected;
            // loginIm later reads the selection of the first two buttons again.
            case R.id.rbLevel01:
                teacherLevel = 1;
                mRbLevel01.setSelected(true);
                mRbLevel02.setSelected(false);
                selcetType(mRbLevel01);
                break;
            case R.id.rbLevel02:
                teacherLevel = 2;
                mRbLevel01.setSelected(false);
                mRbLevel02.setSelected(true);
                selcetType(mRbLevel02);
                break;
            case R.id.rbLevel03:
                teacherLevel = 3;

                selcetType(mRbLevel03);
                break;
            case R.id.rbLevel04:
                teacherLevel = 4;

                selcetType(mRbLevel04);
                break;


            default:
                break;
        }
    }

    /**
     * Requests camera, storage, phone-state and audio permissions. Each grant callback bumps
     * count, and the submit runs only when the permissions arrive in the requested order. Either
     * refusal callback resets count so the next commit starts over, and a hard rejection also
     * opens the settings prompt.
     */
    private void checkPermission() {
        PermissionManager.getInstance(InputDaliInfoActivity.this)
                .checkMorePermission(new MorePermissionsCallBack() {
                    @Override
                    protected void permissionGranted(String... permission) {
                        /**  执行相关权限的代码*/
                        count++;
                        if (permission[0].equals(Manifest.permission.CAMERA) && permission[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permission[2].equals(Manifest.permission.READ_PHONE_STATE) && permission[3].equals(Manifest.permission.RECORD_AUDIO)) {
                            getApply();
                        }

                    }

                    @Override
                    protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
                        count = 0;
                    }

                    @Override
                    protected void permissionRejected(Permission permission) {
                        count = 0;
                        showAuthorize();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Upload results keyed by the image's index in mlocalList; the comparator sorts keys by
     * natural order, so URLs come out in picture order whatever order the uploads finish in.
     */
    TreeMap mUrlMap = new TreeMap((o1, o2) -> ((Comparable) o1).compareTo(o2));
    private List<String> allLocationSelectedPicture = new ArrayList<String>();
    private String mImage;

    /**
     * Runs the actual submit once count shows all four grants. It rebuilds the URL list from
     * mUrlMap in key order and stores it as a JSON array string in mImage. It then sends an open
     * or a directed request depending on teacherId. The map holds only uploads that have reported
     * success, and an empty map stops the submit with a toast.
     */
    private void getApply() {
        if (count == 4) {
            count = 0;
            // Resetting countNum makes the first timeout of this new order show the reprice dialog
            // again.
            countNum = 0;
            allLocationSelectedPicture.clear();
            Set keySet = mUrlMap.keySet();
            Iterator<Integer> iter = keySet.iterator();
            while (iter.hasNext()) {
                Integer key = iter.next();
                allLocationSelectedPicture.add("" + mUrlMap.get(key));
            }
            if (allLocationSelectedPicture.size() == 0) {
                ToastUtil.showToast(application, "图片不能空");
                return;
            }
            Gson gson = new Gson();
            mImage = gson.toJson(allLocationSelectedPicture).replace("{", "[").replace("}", "]");
            if (teacherId == 0) {
                addQuestion(teacherType, teacherLevel, gradeIds, subjectId, mImage, etContents, enableCloseCamera);
            } else {
                addQuestionByTeacher(teacherId, gradeIds, subjectId, mImage, etContents, enableCloseCamera);
            }
        }
    }


    private String etContents;

    /**
     * Binds the views, sets fixed price texts and the stored balance, and selects subject rb03 as
     * the default. It also attaches the text counter and sets up the three-column image grid.
     */
    @Override
    public void initUI() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mLl_type = (LinearLayout) findViewById(R.id.ll_type);
        tvCameraClose = (TextView) findViewById(R.id.tvCameraClose);
        tvCameraOpen = (TextView) findViewById(R.id.tvCameraOpen);
        tvCameraOpen.setSelected(true);
        mRg2 = (LinearLayout) findViewById(R.id.rg02);
        mRg1 = (LinearLayout) findViewById(R.id.rg01);
        mRg3 = (LinearLayout) findViewById(R.id.rg03);
        rb01 = (TextView) findViewById(R.id.rb01);
        rb02 = (TextView) findViewById(R.id.rb02);
        rb03 = (TextView) findViewById(R.id.rb03);
        rb04 = (TextView) findViewById(R.id.rb04);
        rb05 = (TextView) findViewById(R.id.rb05);
        rb06 = (TextView) findViewById(R.id.rb06);
        rb07 = (TextView) findViewById(R.id.rb07);
        rb08 = (TextView) findViewById(R.id.rb08);
        tvGradeName = (TextView) findViewById(R.id.tvGradeName);
        rlGrade = (RelativeLayout) findViewById(R.id.rlGrade);
        RecyclerView mGridView = (RecyclerView) findViewById(R.id.gridView);

        mTvCommit = (DelayClickTextView) findViewById(R.id.tv_commit);
        mRbType01 = (TextView) findViewById(R.id.rbType01);
        mRbType02 = (TextView) findViewById(R.id.rbType02);
        mRbLevel01 = (TextView) findViewById(R.id.rbLevel01);
        mRbLevel02 = (TextView) findViewById(R.id.rbLevel02);
        mRbLevel03 = (TextView) findViewById(R.id.rbLevel03);
        mRbLevel04 = (TextView) findViewById(R.id.rbLevel04);
        mLl_level = findViewById(R.id.ll_level);
        etContent = findViewById(R.id.etContent);
        tvNum = findViewById(R.id.tvNum);
        tv_left_money = findViewById(R.id.tv_left_money);
        tv_money = findViewById(R.id.tv_money);
        tv_freeze_money = findViewById(R.id.tv_freeze_money);
        // These amounts are fixed display texts; only the balance comes from local storage.
        tv_money.setText("* 40");
        tv_freeze_money.setText("500");
        tv_left_money.setText("" + Locautils.getInfoInt("user_left_money"));


        tvGradeName.setText(GradeUtils.getGrade(application.gradeId));

        mRbList.add(rb01);
        mRbList.add(rb02);
        mRbList.add(rb03);
        mRbList.add(rb04);
        mRbList.add(rb05);
        mRbList.add(rb06);
        mRbList.add(rb07);
        mRbList.add(rb08);

        mList.add(mRbLevel01);
        mList.add(mRbLevel02);
        mList.add(mRbLevel03);
        mList.add(mRbLevel04);
        themeId = R.style.picture_default_style;
        // The default highlight and the subjectId and typeLeve values below must agree with the
        // rb03 case in noDoubleClick.
        selcetType2(rb03);


        typeLeve = 0;
        subjectId = 3;

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the length out of 30. At 30 or more characters it turns red,
                // shows (30/30) and toasts; the text itself is not trimmed here.
                if (s.length() >= 30){
                    ToastUtil.showToast(application, "问题描述不可超过30字");
                    tvNum.setTextColor(Color.parseColor("#E52121"));
                    tvNum.setText("(30/30)");
                    return;
                }
                tvNum.setTextColor(Color.parseColor("#D9D9D9"));
                tvNum.setText("("+s.length()+"/30)");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAdapter = new GridImageAdapter(InputDaliInfoActivity.this, R.layout.gv_item_input, onAddPicClickListener);


        mGridView.setLayoutManager(new FullyGridLayoutManager(InputDaliInfoActivity.this, 3));

        mAdapter.setList(mSelectList);

        // The grid and the picker both cap the photos at six.
        mAdapter.setSelectMax(6);
        mGridView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                changeAvatar(position);
            }

            @Override
            public void remove(int index) { //删除

                if (allLocationSelectedPicture.size() != 0)
                    allLocationSelectedPicture.remove(index);
                mUrlMap.remove(index);

                mlocalList.remove(index);
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Previewing a picked image needs storage access; the preview opens only when the first
     * granted permission is the storage one.
     */
    private void changeAvatar(int position) {
        PermissionManager.getInstance(InputDaliInfoActivity.this)
                .checkMorePermission(new MorePermissionsCallBack() {
                    @Override
                    protected void permissionGranted(String... permission) {
                        /**  执行相关权限的代码*/

                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission[0])) {

                            openPicSelect(position);
                        }

                    }

                    @Override
                    protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
                        ToastUtil.showToast(application, "请先开启权限");
                    }

                    @Override
                    protected void permissionRejected(Permission permission) {
                        ToastUtil.showToast(application, "您已拒绝手机存储权限,请先开启权限");
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Opens a full-screen preview of mlocalList starting at opsi; it does nothing when the list is
     * empty or the media type does not map to 1.
     */
    public void openPicSelect(int opsi) {
        if (mlocalList.size() > 0) {
            LocalMedia media = mlocalList.get(opsi);
            String pictureType = media.getPictureType();
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            switch (mediaType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(this)
                            .themeStyle(themeId).
                            openExternalPreview(opsi, mlocalList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    mSelectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 4.media.isOriginal();为true时此字段才有值
                    // 5.media.getOriginalPath()获取原图的path,需判断media.isOriginal();是否为true
                    //如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    mlocalList.addAll(mSelectList);
                    // For a non-empty batch, the old URLs are dropped and every image in
                    // mlocalList is uploaded again below under its current index, so the map ends
                    // up matching the local list.
                    if (mSelectList.size() != 0) {
                        allLocationSelectedPicture.clear();
                        mUrlMap.clear();
                        mAdapter.addlist(mSelectList);
                    } else {
                        mAdapter.setList(mSelectList);
                    }

                    for (int i = 0; i < mlocalList.size(); i++) {
                        getToken(mlocalList.get(i).getCompressPath(), i);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;


            }
        }
    }

    /**
     * Uploads one file to the cert folder and, on success, stores the full address
     * (Application.IMAGEURL plus the returned key) under index i. A failed upload leaves that
     * index absent, so its picture is left out of the submit.
     */
    private void getToken(String e, int i) {
        UploadUtils uploadUtils = new UploadUtils() {
            @Override
            public void uploadSuccess(String fileKey, String filePath) {
                mUrlMap.put(i, Application.IMAGEURL + fileKey);
            }

            @Override
            public void uploadFail() {

            }
        };
        uploadUtils.upload(application, e, "cert");
    }

    /**
     * Selects the given level button and clears the other three.
     */
    private void selcetType(TextView rbLevel01) {
        for (int i = 0; i < mList.size(); i++) {
            TextView checkBox = mList.get(i);
            if (rbLevel01.equals(checkBox)) {
                mList.get(i).setSelected(true);
            } else {
                mList.get(i).setSelected(false);
            }

        }
    }

    @Override
    public void setOnClickListener() {
        mRbType01.setOnClickListener(this);
        mRbType02.setOnClickListener(this);
        tvCameraClose.setOnClickListener(this);
        tvCameraOpen.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        rb01.setOnClickListener(this);
        rb02.setOnClickListener(this);
        rb03.setOnClickListener(this);
        rb04.setOnClickListener(this);
        rb05.setOnClickListener(this);
        rb06.setOnClickListener(this);
        rb07.setOnClickListener(this);
        rb08.setOnClickListener(this);

        rlGrade.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        findViewById(R.id.rbLevel01).setOnClickListener(this);
        findViewById(R.id.rbLevel02).setOnClickListener(this);
        findViewById(R.id.rbLevel03).setOnClickListener(this);
        findViewById(R.id.rbLevel04).setOnClickListener(this);
    }

    /**
     * Selects the given subject button and clears the other seven, so only one subject shows as
     * chosen.
     */
    private void selcetType2(TextView rb01) {
        for (int i = 0; i < mRbList.size(); i++) {
            TextView checkBox = mRbList.get(i);
            if (rb01.equals(checkBox)) {
                mRbList.get(i).setSelected(true);
            } else {
                mRbList.get(i).setSelected(false);
            }

        }
    }

    /**
     * Sends an open request for a teacher of the given type and level. On success it records the
     * order id, marks it as not specified, and shows the waiting dialog with the 30-second
     * countdown. A reply without data does nothing, and a failure only toasts the message.
     */
    private void addQuestion(Integer teacherType, Integer teacherLevel, Integer gradeId, Integer subjectId, String imageView, String etContents, int enableCloseCamera) {
        int cameraOpen = 0;
        if (tvCameraOpen.isSelected()) {
            cameraOpen = 1;
        } else {
            cameraOpen = 0;
        }
        ApiService.apiService(application).addQuestionTypeLevel(teacherType, teacherLevel, gradeId, subjectId, imageView, etContents, cameraOpen, new ApiListener<InputInfoBean>() {
            @Override
            public void onSuccess(InputInfoBean commonResp) {
                if (commonResp.data != null) {
                    mDyid = commonResp.data.id;
                    mIsSpecified = false;
                    lineUpDialog(commonResp.data.id, mIsSpecified);
                }
            }

            @Override
            public void onFailure(InputInfoBean commonResp, String message) {
                ToastUtil.showToast(application, message);
            }
        });

    }

    /**
     * Keeps the two teacher-type buttons mutually exclusive: true selects type 1 and false selects
     * type 2.
     */
    private void selecLevel(boolean b) {
        mRbType02.setSelected(!b);
        mRbType01.setSelected(b);
    }

    private DialogUtils mAuthorizeDialog;
    private LinearLayout mRg3;
    private DialogUtils mLineDialog;

    /**
     * Opens the system's app-details settings page for this package so the user can grant refused
     * permissions; the first branch applies on every API level from 9 up.
     */
    private void getAppDetailSettingIntent(InputDaliInfoActivity inputDaliInfoActivity) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Shows the go-to-settings prompt once at a time. The field is nulled when either button
     * closes the dialog, so a later rejection can show it again.
     */
    private void showAuthorize() {
        if (mAuthorizeDialog == null) {
            mAuthorizeDialog = new DialogUtils.Builder(this)
                    .view(R.layout.dialog_authorize)
                    .style(R.style.Dialog_NoAnimation)
                    .addViewOnclick(R.id.tv_sure, v -> {
                        getAppDetailSettingIntent(InputDaliInfoActivity.this);
                        if (mAuthorizeDialog.isShowing()) {
                            mAuthorizeDialog.dismiss();
                            mAuthorizeDialog = null;
                        }

                    })
                    .addViewOnclick(R.id.tvReject, v -> {
                        if (mAuthorizeDialog.isShowing()) {
                            mAuthorizeDialog.dismiss();
                            mAuthorizeDialog = null;
                        }
                    })
                    .cancelable(false)
                    .cancelTouchout(false)
                    .gravity(Gravity.CENTER)
                    .build();
            mAuthorizeDialog.show();
        }
    }

    private DialogUtils mCancleDialog;
    private int enableCloseCamera;
    private int teacherId;
    private DialogUtils mKeepDialog;
    /**
     * Stage from the intent label, 1 or 0; it decides the grade offset in the directed picker.
     */
    private int mLevel;
    private DialogUtils mRejectOrder;

    /**
     * Initializes and logs into the TIC session with the stored user id and signature before
     * anything is sent. Only on success does it read the description and check teacher type, level
     * and grade. It then starts the permission step. A login error just toasts the SDK's message.
     */
    private void loginIm() {
        String userID = Locautils.getImid();
        String userSig = Locautils.getUserSig();
        TICManager.getInstance().init(InputDaliInfoActivity.this, Consts.SDKID);
        TICManager.getInstance().login(userID, userSig, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object o) {
                etContents = etContent.getText().toString();
                if (TextUtils.isEmpty(etContents)) {
                    etContents = "";
                }
                if (teacherId == 0) {
                    // For open requests the level is checked before the type. Type 2 forces level
                    // 0, and type 1 takes its level again from the first two level buttons if one
                    // of them is selected.
                    if (teacherLevel == null) {
                        ToastUtil.showToast(application, "老师等级不能为空");
                        return;
                    } else if (teacherType == null) {
                        ToastUtil.showToast(application, "老师类型不能为空");
                        return;
                    } else if (teacherType == 2) {
                        teacherLevel = 0;
                    } else {
                        if (mRbLevel01.isSelected()) {
                            teacherLevel = 1;
                        } else if (mRbLevel02.isSelected()) {
                            teacherLevel = 2;
                        }
                        if (teacherLevel == 0) {
                            ToastUtil.showToast(application, "老师等级不能为空");
                            return;
                        }
                    }
                }

                // gradeIds starts from application.gradeId in onCreate, so this check only stops a
                // submit when that value is null.
                if (gradeIds == null) {
                    ToastUtil.showToast(application, "年级不能为空");
                    return;
                }
                checkPermission();

            }

            @Override
            public void onError(String s, int i, String s1) {
                ToastUtil.showToast(InputDaliInfoActivity.this, s1);
            }
        });
    }

    /**
     * Sends a request to the one teacher named in the intent. On success it records the order id
     * and marks the request as specified, so the waiting dialog shows the calling text and no
     * countdown.
     */
    private void addQuestionByTeacher(int teacherId, Integer gradeIds, Integer subjectId, String mImage, String etContents, int enableCloseCamera) {
        int cameraOpen = 0;
        if (tvCameraOpen.isSelected()) {
            cameraOpen = 1;
        } else {
            cameraOpen = 0;
        }

        ApiService.apiService(application).addQuestion(teacherId, gradeIds, subjectId, mImage, etContents, cameraOpen, new ApiListener<InputInfoBean>() {

            @Override
            public void onSuccess(InputInfoBean commonResp) {
                if (commonResp.data != null) {
                    mDyid = commonResp.data.id;

                    mIsSpecified = true;

                    lineUpDialog(commonResp.data.id, mIsSpecified);

                }
            }

            @Override
            public void onFailure(InputInfoBean commonResp, String message) {
                ToastUtil.showToast(application, message);
            }
        });

    }

    private RxCountDown mRxCountDown;
    /**
     * Number of timeouts already answered with the reprice dialog for the current order. At 0 a
     * timeout shows getCancle, and above 0 it shows keepWaiting.
     */
    private int countNum = 0;

    /**
     * Shows the shared waiting dialog for order id. It is built only on the first call, so its
     * hint text comes from that call; the close handler on tv_check cancels the latest order,
     * mDyid. The tv_cancle listener is reset on every call, so it always cancels the order passed
     * in this time; it uploads the shown photos again for the next commit.
     */
    private void lineUpDialog(int id, boolean isSpecified) {
        if (mLineDialog == null) {
            mLineDialog = new DialogUtils.Builder(this)
                    .view(R.layout.dialog_line)
                    .gravity(Gravity.CENTER)
                    .cancelable(false)
                    .settext(isSpecified == true ? "正在为您呼叫老师,请耐心等待..." : "正在为您匹配优秀的老师,请耐心等待...", R.id.tv_hint)
                    .style(R.style.Dialog_NoAnimation)

                    .addViewOnclick(R.id.tv_check, v -> {
                        if (mLineDialog.isShowing()) {
                            mLineDialog.dismiss();
                        }
                        if (mRxCountDown != null) {
                            mRxCountDown.stop();
                            mRxCountDown = null;
                        }
                        count = 0;

                        // Closing from the waiting dialog cancels the order, tells the home screen
                        // through HomeEvent(2), and leaves this screen; cancelOrder posts the same
                        // event again on success.
                        cancelOrder(mDyid);

                        EventBus.getDefault().post(new HomeEvent(2));
                        finish();


                    })
                    .build();
        }
        mLineDialog.show();
        TextView mTvTime = mLineDialog.findViewById(R.id.tv_time);

        // The frozen-amount row belongs to the activity layout, not the dialog, and is hidden once
        // an order is waiting.
        findViewById(R.id.ll_dongjie).setVisibility(View.GONE);
        ImageView ivRabbit = mLineDialog.findViewById(R.id.ivRabbit);
        mLineDialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            if (mLineDialog.isShowing()) {
                mLineDialog.dismiss();
            }
            mUrlMap.clear();
            for (int i = 0; i < mlocalList.size(); i++) {
                getToken(mlocalList.get(i).getCompressPath(), i);
            }
            cancelOrder(id);
            count = 0;
            if (mRxCountDown != null) {
                mRxCountDown.stop();
                mRxCountDown = null;
            }
        });
        // Only open requests get the countdown and the visible timer; a directed call waits
        // without a limit.
        if (!isSpecified) {
            setTime(id);
            mTvTime.setVisibility(View.VISIBLE);
        } else {
            mTvTime.setVisibility(View.GONE);
        }
        ivRabbit.setVisibility(View.VISIBLE);
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .asGif()
                .load(R.drawable.rabbit)
                .into(ivRabbit);


    }

    /**
     * Starts a 30-second countdown for open order id. When it reaches 0, the first timeout shows
     * the reprice dialog and bumps countNum, and later timeouts show the keep-waiting dialog. This
     * happens only while the stored enter type is still 0.
     */
    private void setTime(int id) {
        //开启一个30秒的倒计时
        mRxCountDown = new RxCountDown();
        mRxCountDown.start(30);

        mRxCountDown.setCountDownTimeListener(new RxCountDown.TimeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(Integer time) {
                if (time == 0) {
                    if (mLineDialog.isShowing()) {
                        mLineDialog.dismiss();
                    }
                    if (Locautils.getEnterType() == 0)
                        if (countNum == 0) {
                            countNum++;
                            getCancle(id);
                        } else {
                            keepWaiting(id);
                        }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            // Completion closes the waiting dialog even if the zero tick did not.
            @Override
            public void onComplete() {
                if (mLineDialog.isShowing()) {
                    mLineDialog.dismiss();
                }
            }
        });
    }

    /**
     * First-timeout dialog quoting a 15–30 price range. Agreeing (tv_check) resets countNum and
     * shows the waiting dialog again with a fresh countdown for the same order. The other button
     * cancels this order and submits a new open request with teacherTypeID and level -1. Because
     * countNum stays at 1 in that case, the new order's first timeout goes straight to
     * keepWaiting.
     */
    private void getCancle(int id) {
        if (mLineDialog.isShowing()) {
            mLineDialog.dismiss();
        }
        mCancleDialog = new DialogUtils.Builder(this)
                .view(R.layout.dialog_cancle)
                .gravity(Gravity.CENTER)
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .addViewOnclick(R.id.tv_check, v -> {

                    if (mCancleDialog.isShowing()) {
                        mCancleDialog.dismiss();
                    }
                    countNum = 0;
                    lineUpDialog(id, mIsSpecified);

                })
                .addViewOnclick(R.id.tv_cancle, v -> {
                    if (mCancleDialog.isShowing()) {
                        mCancleDialog.dismiss();
                    }
                    count = 0;
                    mUrlMap.clear();
                    cancelOrder(id);
                    // mImage and etContents still hold the values from the last submit, so the new
                    // request reuses them even though the URL map was just cleared.
                    addQuestion(teacherTypeID, -1, gradeIds, subjectId, mImage, etContents, enableCloseCamera);
                })
                .build();
        mCancleDialog.show();
        TextView tvTime = mCancleDialog.findViewById(R.id.tv_time);
        tvTime.setVisibility(View.VISIBLE);
        String msg = "价格浮动范围：<font color=\"#EB6A16\">15 - 30</font>知了币，是否同意";
        tvTime.setText(Html.fromHtml(msg));
    }

    /**
     * Asks whether to keep waiting on order id. 是 (tv_cancle) shows the waiting dialog again,
     * which restarts the 30-second countdown. 否 (tv_check) resets both counters, drops the URLs
     * and cancels the order.
     */
    private void keepWaiting(int id) {
        if (mLineDialog.isShowing()) {
            mLineDialog.dismiss();
        }
        mKeepDialog = new DialogUtils.Builder(this)
                .view(R.layout.dialog_line)
                .gravity(Gravity.CENTER)
                .cancelable(false)
                .style(R.style.Dialog_NoAnimation)
                .settext("老师正在接单中，请耐心等候 ", R.id.tv_hint)
                .settext("等待提醒 ", R.id.tv_content_1)
                .settext("是否继续等待?", R.id.tv_time)
                .settext("是", R.id.tv_cancle)
                .settext("否", R.id.tv_check)
                .addViewOnclick(R.id.tv_check, v -> {
                    if (mKeepDialog.isShowing()) {
                        mKeepDialog.dismiss();
                    }
                    countNum = 0;
                    count = 0;
                    mUrlMap.clear();
                    cancelOrder(id);
                })
                .addViewOnclick(R.id.tv_cancle, view -> {
                    if (mKeepDialog.isShowing()) {
                        mKeepDialog.dismiss();
                    }
                    lineUpDialog(id, mIsSpecified);


                }).build();
        mKeepDialog.show();
        mKeepDialog.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
        mKeepDialog.findViewById(R.id.tv_check).setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to cancel order id. On success it posts HomeEvent(2) so other screens
     * refresh; on failure it only toasts the message.
     */
    private void cancelOrder(int id) {
        ApiService.apiService(application).cancelOrder("" + id, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                EventBus.getDefault().post(new HomeEvent(2));
            }

            @Override
            public void onFailure(CommonResp commonResp, String message) {
                ToastUtil.showToast(application, message);
            }
        });
    }

    /**
     * Stops both countdowns so their callbacks cannot touch dialogs after the activity is gone,
     * and unregisters from EventBus to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxCountDown != null) {
            mRxCountDown.stop();
            mRxCountDown = null;
        }
        if (rxCountDown != null) {
            rxCountDown.stop();
            rxCountDown = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
