/*
 * Runs one live question-answering session: it joins a whiteboard classroom, streams local camera
 * and audio, and shows the remote participant's video. A chronometer measures the session; its
 * text is parsed back into minutes and seconds, compared with the affordable minutes in `time`,
 * and saved every ten seconds through Locautils so a re-entry (`incomeRoom == 1`) can resume.
 * Custom command messages (JSON with "msg" and "imageURL") move the screen between a
 * question-image dialog, the answer layout (video views 03/04, via saveTopic) and the
 * next-question layout (views 01/02, via nextTopic). The question status stored in Locautils (0, 1
 * or 2) picks which path and which video views apply. quitClass settles or deletes the order,
 * leaves the classroom and finishes the activity.
 */
package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnevo.edu.BuildConfig;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.event.AppKillEvent;
import com.calnevo.edu.event.QuestionEvent;
import com.calnevo.edu.event.RechargeEvent;
import com.calnevo.edu.event.StopBoardEvent;
import com.calnevo.edu.event.complanintEvent;
import com.calnevo.edu.im.core.TICClassroomOption;
import com.calnevo.edu.im.core.TICManager;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.RecordAudioUtil;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.view.DelayClickImageView;
import com.calnevo.edu.view.DialogUtils;
import com.calnevo.edu.view.MyHandler;
import com.calnevo.edu.view.ViewPagerAdapterImg;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for one session; it also declares itself an uncaught-exception handler and an autosize
 * CustomAdapt, whose two methods are at the end of the class.
 */
public class WhiteBoardActivity extends BaseActivity implements CustomAdapt, Thread.UncaughtExceptionHandler {
    private final static String TAG = "THB";
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult only handles
     * results that carry this code.
     */
    private final static int REQUEST_CODE = 1;
    private TRTCCloud mTrtcCloud;

    private TICManager mTICManager;
    private ViewPager viewPager;
    /**
     * Zero-based page of the question-image pager; each change is mirrored to
     * Locautils.saveQuestionIndex, and the page label shows index + 1.
     */
    private int index;

    private View mBoardview;
    private MyBoardCallback mBoardCallback;
    private TEduBoardController mBoard;

    /**
     * mUserId2 is overwritten by every onUserVideoAvailable call and is then the remote stream
     * that nextTopic and saveTopic move between views.
     */
    private String
            mUserID, mUserId2,
            mUserSig,
            mUrl;

    /**
     * mCameraStatus is flipped by the ivCamera1/ivCamera2 toggle and gates camera switching;
     * mCanUndo/mCanRedo are written by the board callback.
     */
    boolean
            mCameraStatus = true,
            mEnableAudio = true,
            mEnableCamera = true,
            mEnableFrontCamera = true,
            mEnableAudioRouteSpeaker = true,
            mCanRedo = false,
            mCanUndo = false;
    private int mRoomId;
    private FrameLayout mContainer;
    private LinearLayout mLlexam;
    private ImageView mIv_examing, mIv_complaint;
    private LinearLayout llAblum, llCameraWhite;
    /**
     * Value of the "userId" extra; only passed to deleteOrder when a session ends with zero
     * minutes.
     */
    private int UserID;
    /**
     * Holds the most recent UTF-8 payload built by sendMsg; it is reused as the buffer that
     * sendCustomCmdMsg sends.
     */
    private byte[] mBa;
    /**
     * Last "imageURL" field read from a received command; its meaning depends on the command (JSON
     * list, board id, page number or "1").
     */
    private String imageUrl = "";

    /**
     * 01/02 show local/remote video in the rl_video layout and 03/04 in the left_video (answer)
     * layout; which pair is used follows the stored question status.
     */
    private TXCloudVideoView
            mTXCloudVideoView01,
            mTXCloudVideoView02,
            mTXCloudVideoView03,
            mTXCloudVideoView04;
    /**
     * Gender-based placeholder images that are shown in place of a video view while its camera is
     * off.
     */
    private ImageView
            mIvHead01,
            mIvHead02,
            mIvHead03,
            mIvHead04;
    private ImageView
            ivCamera,
            ivCamera1,
            ivCamera2;
    private TextView tvCamera;
    private DelayClickImageView mIvTitle;
    private TextView tvSingle, mTvComplaint, tvCountPage, tvDayi;
    private DelayClickImageView userEnter;
    private Chronometer mTimer;
    private MyHandler myHandler;
    private Runnable runnable;
    private Timer timer;
    private DialogUtils mComplanintsDialog;
    private DialogUtils mDialogUtils;
    private DialogUtils mImgDialog;
    /**
     * time is the affordable session length in whole minutes; incomeRoom 1 marks a re-entry that
     * resumes stored state; mPrice divides the balance when a recharge arrives.
     */
    private int time, incomeRoom, mSolveQuestionRecordId, mPrice;
    private String mMsg, teacherGender, userGender;
    /**
     * Stays 0 until nextTopic sets it to 1; setTimer only rewrites the chronometer's hour prefix
     * while it is 0.
     */
    private int mTimeType = 0;
    /**
     * One inflated page view per question image, rebuilt each time showPic builds its dialog.
     */
    private final ArrayList<View> viewList = new ArrayList<>();
    private ArrayList<String> urlList;
    /**
     * Set once either button of the low-balance dialog is pressed, so the warning is not raised
     * again for this screen.
     */
    private boolean isRecharge = false;
    /**
     * True after the user closes the question dialog by tapping it; while true, remote
     * page-forward/back commands are ignored, and a "查看题目" command clears it.
     */
    private boolean isCanOperation = false;


    @Override
    public int layoutId() {
        return R.layout.activity_white_board_view;
    }

    @Override
    public void initUI() {
        // The permission request runs asynchronously; the rest of initUI continues without waiting
        // for the user's answer.
        checkCameraAndMicPermission();
        EventBus.getDefault().register(this);
        mTICManager = TICManager.getInstance();

        mUserID = Locautils.getImid();
        mUserSig = Locautils.getUserSig();
        // The "teacherId" extra serves as the room id for the classroom, the whiteboard and the
        // order API calls.
        mRoomId = getIntent().getIntExtra("teacherId", 0);
        incomeRoom = getIntent().getIntExtra("incomeRoom", 0);
        mSolveQuestionRecordId = getIntent().getIntExtra("SolveQuestionRecordId", 0);
        // The float extra is truncated to whole minutes, e.g. 12.7 becomes 12.
        time = (int) getIntent().getFloatExtra("floor", 0);
        UserID = getIntent().getIntExtra("userId", 0);
        mPrice = getIntent().getIntExtra("price", 0);
        teacherGender = getIntent().getStringExtra("teacherGender");
        userGender = getIntent().getStringExtra("userGender");
        Log.i(TAG, "onUserVideoAvailable: " + Locautils.getQuestionStatus());
        // A fresh entry resets the stored status to 0, so later checks in joinClass, initTrtc and
        // nextTopic treat the session as new instead of resuming.
        if (incomeRoom == 0) {
            Locautils.saveQuestionStatus(0);
        }
        // Must run before joinClass and initTrtc, because it finds the views and creates mBoard
        // and mBoardview, which both of them use.
        initView();

        //判断当前的性别
        mIvHead04.setBackgroundResource("M".equals(userGender) ? R.mipmap.manstudent : R.mipmap.famalestudent);
        mIvHead03.setBackgroundResource("M".equals(userGender) ? R.mipmap.man_student : R.mipmap.famel_student);
        mIvHead02.setBackgroundResource("M".equals(teacherGender) ? R.mipmap.man_teacher : R.mipmap.famel_teacher);
        mIvHead01.setBackgroundResource("M".equals(teacherGender) ? R.mipmap.manteacher : R.mipmap.famaleteacher);
        // joinClass installs the chronometer tick listener and may start the timer; initTrtc then
        // wires video and, on re-entry, calls saveTopic or nextTopic, which attach the board view.
        joinClass();
        initTrtc();
    }

    /**
     * 白板事件回调
     */
    private class MyBoardCallback implements TEduBoardController.TEduBoardCallback {
        /**
         * Weak reference to the activity; the callbacks that write activity flags read through it
         * and skip the write once it has been cleared.
         */
        WeakReference<WhiteBoardActivity> mActivityRef;

        MyBoardCallback(WhiteBoardActivity ex) {
            super();
            mActivityRef = new WeakReference<>(ex);
        }

        /**
         * Errors and warnings both switch drawing off, which leaves the board read-only.
         */
        @Override
        public void onTEBError(int code, String msg) {
            //  白板出现错误，详见 TEduBoardErrorReason
            mBoard.setDrawEnable(false);
        }

        @Override
        public void onTEBWarning(int code, String msg) {
            // 白板接口调用警告，媒体文件下载失败等，详见 TEduBoardWarnReason
            TXLog.i("TAG", "onTEBWarning:" + code + "|" + msg);
            mBoard.setDrawEnable(false);
        }

        @Override
        public void onTEBInit() {
            // 白板初始化成功，成功后才可以进行各项操作
            WhiteBoardActivity activity = mActivityRef.get();

            // Drawing is kept disabled even after a successful init.
            mBoard.setDrawEnable(false);
        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            // 历史数据同步完成
            WhiteBoardActivity activity = mActivityRef.get();
        }

        @Override
        public void onTEBSyncData(String data) {
            // 白板数据同步
        }

        @Override
        public void onTEBAddBoard(List<String> boardId, String fileId) {
            // 添加新白板
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardId, String fileId) {
            // 删除白板
        }

        @Override
        public void onTEBGotoBoard(String boardId, String fileId) {
            // 切换白板
        }

        @Override
        public void onTEBGotoStep(int currentStep, int total) {
            // 切换步骤
        }

        @Override
        public void onTEBRectSelected() {
        }

        @Override
        public void onTEBRefresh() {
        }

        @Override
        public void onTEBDeleteFile(String fileId) {
            // 删除文件
        }

        @Override
        public void onTEBSwitchFile(String fileId) {
            // 切换文件
        }

        @Override
        public void onTEBAddTranscodeFile(String fileId) {
            // 收到新的转码文件
        }

        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            // 可否撤销
            WhiteBoardActivity activityEx = mActivityRef.get();
            // The activity may already be collected, so the undo flag is only written while the
            // reference is still live.
            if (activityEx != null) {
                activityEx.mCanUndo = canUndo;
            }
        }

        @Override
        public void onTEBRedoStatusChanged(boolean canredo) {
            // 可否恢复
            WhiteBoardActivity activityEx = mActivityRef.get();
            if (activityEx != null) {
                activityEx.mCanRedo = canredo;
            }
        }

        @Override
        public void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent) {
            // 上传进度
        }

        @Override
        public void onTEBFileUploadStatus(String path, int status, int code, String statusMsg) {
            // 上传状态
        }

        @Override
        public void onTEBFileTranscodeProgress(String path, String fileId, String statusMsg, TEduBoardController.TEduBoardTranscodeFileResult result) {
            // 转码进度
        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {
            // H5 文件加载状态
        }

        @Override
        public void onTEBAddImagesFile(String fileId) {
            // 收到新的文件时回调此事件，可调用getFileInfo查询详细信息
            WhiteBoardActivity activityEx = mActivityRef.get();
            // Asks the board for details of each newly received image file.
            activityEx.mBoard.getFileInfo(fileId);
        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {
            // 课件播放器状态变更
        }

        @Override
        public void onTEBSnapshot(String path, int code, String msg) {
            // 快照加载状态
        }

        @Override
        public void onTEBH5PPTStatusChanged(int status, String fileID, String html5fileid) {
            // H5课件播放状态改变
        }

        @Override
        public void onTEBImageStatusChanged(String fileId, String url, int status) {
        }

        @Override
        public void onTEBSetBackgroundImage(String fileId) {
        }

        @Override
        public void onTEBAddImageElement(String fileId) {
        }

        @Override
        public void onTEBAddElement(String fileId, String elementId) {
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String fileId, String frameId, int status) {
        }

    }

    /**
     * 播放下一题
     */
    private void nextTopic() {
        // Marks that a question has ended, so later setTimer calls keep the chronometer format
        // they already have.
        mTimeType = 1;
        // Only when a question was active (status non-zero): pause the chronometer and keep the
        // elapsed time, detach and wipe the board, and show the album/camera buttons so the next
        // question image can be picked.
        if (Locautils.getQuestionStatus() != 0) {
            pauseTime();
            if (mContainer != null)
                mContainer.removeView(mBoardview);
            mBoard.clear(true);
            mBoard.setDrawEnable(false);
            String currentBoard = mBoard.getCurrentBoard();
            mBoard.deleteBoard(currentBoard);
            llAblum.setVisibility(View.VISIBLE);
            llCameraWhite.setVisibility(View.VISIBLE);
        }
        // Switches to the rl_video layout, which holds video views 01 and 02.
        findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
        findViewById(R.id.left_video).setVisibility(View.GONE);
        if (mTrtcCloud != null) {
            // Stopping before starting moves the local preview into view 01; the remote stream is
            // likewise moved into view 02 with fill mode 0.
            mTrtcCloud.stopLocalPreview();
            mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView01);
            mTrtcCloud.stopRemoteView(mUserId2);
            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView02);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The container is looked up again and the board view is attached full-size; the
        // removeView above detaches it first when a question was active.
        mContainer = findViewById(R.id.containers);
        mContainer.addView(mBoardview, layoutParams);
    }


    /**
     * 加入class课堂
     */
    private void joinClass() {
        mBoardCallback = new MyBoardCallback(this);
        // 设置默认画笔颜色
        TEduBoardController.TEduBoardInitParam param = new TEduBoardController.TEduBoardInitParam();
        // Opaque red brush: alpha and red at 255, green and blue at 0.
        int a = 255, r = 255, g = 0, b = 0;
        param.brushColor = new TEduBoardController.TEduBoardColor(r, g, b, a);
        TICClassroomOption option = new TICClassroomOption();
        option.classId = mRoomId;
        option.boardCallback = mBoardCallback;
        option.boardInitPara = param;
        Log.i("weicc__seconds", "+:::" + "joinClass" + Locautils.getQuestionTime());
        // On a re-entry with a question in progress, the timer resumes before the join is even
        // attempted.
        if (incomeRoom == 1) {//是否要走计时继续被叫
            if (Locautils.getQuestionStatus() != 0) {
                setTimer();
            }
        }
        // Joining is asynchronous, and both outcomes only show a toast and log; nothing else waits
        // on the result.
        mTICManager.joinClassroom(option, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(WhiteBoardActivity.this, "加入房间成功");
                Log.i("weicc__seconds", "+:::" + "加入房间成功" + Locautils.getQuestionTime());

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showToast(WhiteBoardActivity.this, "加入房间失败");
                Log.i("weicc__seconds", "+:::" + "加入房间失败" + Locautils.getQuestionTime());
            }
        });
        // The record-start request is sent right away, without waiting for the join result.
        startRecord();

        // Runs on every chronometer tick. With time = 10, the rounded-up minutes reach 8 from
        // 00:07:01 to 00:08:00, so 8 + 2 = 10 raises the low-balance dialog; at 00:10:00 the floor
        // minutes equal 10, so the session is ended.
        mTimer.setOnChronometerTickListener((Chronometer ch) -> {
            if ((getTempRoundUpMins() + 2) == (time)) {
                if (!isRecharge)
                    if (mDialogUtils == null) {
                        mDialogUtils = new DialogUtils.Builder(this)
                                .view(R.layout.dialog_on_line)
                                .style(R.style.Dialog_NoAnimation)
                                .gravity(Gravity.CENTER)
                                .addViewOnclick(R.id.tv_sure, v -> {
                                    // Both buttons set isRecharge, so the tick check stops
                                    // rebuilding the dialog afterwards.
                                    if (mDialogUtils.isShowing()) {
                                        mDialogUtils.dismiss();
                                        mDialogUtils = null;
                                        isRecharge = true;
                                    }

                                })
                                .addViewOnclick(R.id.tv_money, v -> {
                                    if (mDialogUtils.isShowing()) {
                                        mDialogUtils.dismiss();
                                        mDialogUtils = null;
                                        isRecharge = true;
                                    }
                                    // A recharge made here comes back as a RechargeEvent, which
                                    // recomputes time.
                                    Intent intent = new Intent(this, RechargeActivity.class);
                                    startActivity(intent);
                                })
                                .build();
                        mDialogUtils.show();
                    }
            } else if (getTempsFloorMins() == time) {
                // Tells the remote side the balance has run out before this side leaves.
                sendMsg("余额不足", "");
                quitClass();
            }

        });
    }

    private void startRecord() {
        // Starts the server-side record for this session; both the success and the failure results
        // are ignored.
        ApiService.apiService(application).startRecord(mSolveQuestionRecordId, mRoomId, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp apisonParserResult) {

            }

            @Override
            public void onFailure(CommonResp apiJsonParserResult, String msg) {

            }
        });
    }

    /**
     * 退出次数计数
     */
    int count = 0;
    private int startTime = 0;
    /**
     * Elapsed milliseconds kept by pauseTime; setTimer sets the chronometer base from it so the
     * count continues instead of restarting.
     */
    private long recordingTime = 0; //计时器记录的时间
    /**
     * Collects the uploaded image URL; it is cleared after each send, so it holds at most one
     * entry between uploads.
     */
    private List<String> allLocationSelectedPicture = new ArrayList<>();

    /**
     * Expects the chronometer text to have three colon-separated numeric fields, which the format
     * set in setTimer produces; "00:12:40" gives 0*60 + 12 = 12 minutes, and the seconds are
     * dropped.
     */
    public int getTempsFloorMins() {
        String text = mTimer.getText().toString();
        String[] parts = text.split(":");
        String hourText = parts[0];
        int hour = Integer.parseInt(hourText);
        String minuteText = parts[1];
        int minute = Integer.parseInt(minuteText);

        String secondText = parts[2];
        int second = Integer.parseInt(secondText);
        int totalss = (hour * 60) + minute;
        return totalss;
    }

    /**
     * Same parsing, returning whole seconds: "00:12:40" gives 0*3600 + 12*60 + 40 = 760.
     */
    public int getTempSeconds() {
        String text = mTimer.getText().toString();
        String[] parts = text.split(":");
        String hourText = parts[0];
        int hour = Integer.parseInt(hourText);
        String minuteText = parts[1];
        int minute = Integer.parseInt(minuteText);

        String secondText = parts[2];
        int second = Integer.parseInt(secondText);
        int totalss = (hour * 3600) + (minute * 60) + second;
        Log.i("weicc__seconds__", totalss + "");
        return totalss;
    }

    /**
     * Counts a partly started minute as a full one: "00:12:40" gives 13, "00:12:00" gives 12, and
     * "00:00:00" gives 0, which quitClass reads as a session that never started.
     */
    public int getTempRoundUpMins() {
        String text = mTimer.getText().toString();
        String[] parts = text.split(":");
        String hourText = parts[0];
        int hour = Integer.parseInt(hourText);
        String minuteText = parts[1];
        int minute = Integer.parseInt(minuteText);

        String secondText = parts[2];
        int second = Integer.parseInt(secondText);
        int totalss;
        if (second != 0) {
            totalss = (hour * 60) + minute + 1;
        } else {
            totalss = (hour * 60) + minute;
        }
        return totalss;
    }

    /***
     * 初始化view
     */
    private void initView() {
        tvCountPage = findViewById(R.id.tvCountPage);
        tvDayi = findViewById(R.id.tvDayi);
        userEnter = findViewById(R.id.userEnter);
        tvSingle = findViewById(R.id.tvSingle);
        ivCamera = findViewById(R.id.ivCamera);
        mIvHead01 = findViewById(R.id.iv_01);
        mIvHead02 = findViewById(R.id.iv_02);
        mIvHead03 = findViewById(R.id.iv_03);
        mIvHead04 = findViewById(R.id.iv_04);
        mTXCloudVideoView01 = findViewById(R.id.txCloudeVideo01);
        mTXCloudVideoView02 = findViewById(R.id.txCloudeVideo02);
        mTXCloudVideoView03 = findViewById(R.id.txCloudeVideo03);
        mTXCloudVideoView04 = findViewById(R.id.txCloudeVideo04);
        tvCamera = findViewById(R.id.tvCamera);
        ivCamera1 = findViewById(R.id.ivCamera1);
        ivCamera2 = findViewById(R.id.ivCamera2);
        llCameraWhite = findViewById(R.id.ll_camera_white);
        llAblum = findViewById(R.id.ll_ablum);
        mTvComplaint = findViewById(R.id.tv_complaint);
        // Complaints stay disabled until saveTopic enters the answer phase.
        mTvComplaint.setEnabled(false);
        mIvTitle = findViewById(R.id.iv_title);
        mTimer = findViewById(R.id.timer);
        mLlexam = findViewById(R.id.ll_exam);
        mIv_complaint = findViewById(R.id.iv_complaint);
        mIv_complaint.setEnabled(false);
        mIv_examing = findViewById(R.id.iv_examing);
        mContainer = findViewById(R.id.containers);
        // Stays disabled until the answer phase; onBackPressed uses this flag to decide whether
        // hanging up is offered.
        mLlexam.setEnabled(false);
        // Authenticates the board with the SDK id and the IM identity and signature read in
        // initUI.
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(Consts.SDKID, mUserID, mUserSig);
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        // Asks the board to sync its data over the IM channel.
        initParam.timSync = true;
        mBoard = new TEduBoardController(this);
        // Only a fresh entry wipes the stored board data; a re-entry keeps it so the earlier
        // drawing can come back.
        if (incomeRoom == 0) {
            mBoard.clear(true);
            mBoard.reset();//清除存储的白板数据
        }
        mBoard.setDrawEnable(false);//初始化时禁止绘制
        mBoard.init(authParam, mRoomId, initParam);
        // The render view is fetched once here and is only attached to the container later, by
        // nextTopic or saveTopic.
        mBoardview = mBoard.getBoardRenderView();
        mBoard.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);

    }

    /**
     * 结束审题后切换到答题界面
     */
    private void saveTopic() {
        // Closes the question dialog, if one is open, before switching layouts.
        if (mImgDialog != null)
            if (mImgDialog.isShowing()) {
                mImgDialog.dismiss();
                mImgDialog = null;
            }
        userEnter.setVisibility(View.GONE);
        // The stored question images are a JSON array of URL strings.
        urlList = (ArrayList<String>) JSONArray.parseArray(Locautils.getQuestionIMG(), String.class);
        // 判断 题目和 回答
        if (Locautils.getQuestionURL().equals("1")) {
            // A stored question URL of "1" (set from the "结束审题" command) enters the answer phase:
            // complaint and hang-up are enabled, the board is reset and the streams move to views
            // 03/04.
            mIv_complaint.setEnabled(true);
            mTvComplaint.setEnabled(true);
            if (mContainer != null)
                mContainer.removeView(mBoardview);
            mLlexam.setEnabled(true);
            // The exam button icon changes to the close-room image for the answer phase.
            mIv_examing.setBackground(getResources().getDrawable(R.mipmap.close_room));
            mBoard.setDrawEnable(false);
            // Removes the current board page so the answer starts on an empty board.
            String currentBoard = mBoard.getCurrentBoard();
            mBoard.deleteBoard(currentBoard);
            if (mTrtcCloud != null) {
                mTrtcCloud.stopLocalPreview();
                mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                mTrtcCloud.stopRemoteView(mUserId2);
                mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(mBoardview, layoutParams);
            // Resumes the chronometer from recordingTime or from the stored seconds on re-entry,
            // and restarts the ten-second save task.
            setTimer();
            // The answer phase starts on the first image, so the page label reads "1/n".
            ImageLoad.loadNetCorner(this, urlList.get(0), mIvTitle, 2);
            getSubject(1);
        } else {
            // Any other stored URL keeps the current layout and resumes on the stored question
            // page.
            setTimer();
            ImageLoad.loadNetCorner(this, urlList.get(Locautils.getQuestionIndex()), mIvTitle, 2);
            getSubject(Locautils.getQuestionIndex() + 1);
        }
        mBoard.setDrawEnable(false);
        // Whichever branch ran, the answer layout (left_video) is shown and drawing stays off.
        findViewById(R.id.rl_video).setVisibility(View.GONE);
        findViewById(R.id.left_video).setVisibility(View.VISIBLE);
    }


    /**
     * 初始化trtc设置
     */
    private void initTrtc() {
        // Uses the shared TRTC instance; the audio recorder helper is bound to it before any
        // capture starts.
        mTrtcCloud = TRTCCloud.sharedInstance(this);
        RecordAudioUtil.getInstance().init(mTrtcCloud);
        mTrtcCloud.setSystemVolumeType(TRTCCloudDef.TRTC_SYSTEM_VOLUME_TYPE_AUTO);

        // The local preview is rotated 180 degrees and uses fill mode 0.
        mTrtcCloud.setLocalViewRotation(180);
        mTrtcCloud.setLocalViewFillMode(0);
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        mTrtcCloud.setNetworkQosParam(param);

        mTrtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // The user id is recorded even when video becomes unavailable, but views are only
                // bound when it is available.
                mUserId2 = userId;
                if (available) {
                    Log.i(TAG, "onUserVideoAvailable: " + Locautils.getQuestionStatus() + "-----" + incomeRoom);
                    // On re-entry, status 1 means the answer layout, so remote video goes to view
                    // 04; otherwise it goes to view 02.
                    if (incomeRoom == 1) {
                        if (Locautils.getQuestionStatus() == 1) {
                            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
                            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                        } else {
                            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView02);
                            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                        }
                    } else {
                        if (mTXCloudVideoView02 != null) {
                            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView02);
                            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                        } else {
                            mTrtcCloud.stopRemoteView(userId);
                        }
                    }
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                // Quality values above 3 count as poor. Every report also sends the matching
                // command, so the remote side can show or hide its own banner.
                if (trtcQuality.quality > 3) {
                    sendMsg("网络不佳", "");
                    tvSingle.setVisibility(View.VISIBLE);
                    tvSingle.setText("当前网络信号不佳");
                } else {
                    tvSingle.setVisibility(View.GONE);
                    sendMsg("网络好了", "");
                }

            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                // Reason 2 (kicked out) shows no toast.
                super.onRemoteUserLeaveRoom(userId, reason);
                /*
                  参数说明:
                    userId - 用户标识  用户标识
                    reason - 离开原因, 0 表示用户主动退出房间, 1 表示用户超时退出, 2 表示被踢出房间
                 */
                if (reason == 0)
                    ToastUtil.showToast(application, "老师已经主动离开房间");
                else if (reason == 1)
                    ToastUtil.showToast(application, "老师异常退出房间");
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                // Leaving the room for any reason ends the session through quitClass.
                quitClass();
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {

                try {
                    // The payload is decoded as UTF-8 JSON with the same "msg"/"imageURL" fields
                    // that sendMsg writes.
                    mMsg = new String(message, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map msgMap = JSON.parseObject(mMsg, Map.class);
                String type = (String) msgMap.get("msg");
                imageUrl = (String) msgMap.get("imageURL");
                // Each "msg" value selects one action; values not listed here are ignored.
                if (type.equals("开始审题")) {//加载回答题视频
                    // "开始审题" carries the image list as JSON; it is stored with status 1 and the
                    // dialog opens on the first page.
                    mUrl = imageUrl;
                    Locautils.saveQuestionImg(mUrl);
                    Locautils.saveQuestionStatus(1);//切换标识
                    showPic(0);
                } else if (type.equals("结束审题")) {//结束自由提问，重新视频
                    // The URL is stored first because saveTopic reads it to choose between the
                    // answer phase and resuming the current page.
                    Locautils.saveQuestionUrl(imageUrl);
                    Locautils.saveQuestionStatus(1);
                    saveTopic();

                } else if (type.equals("翻页")) {
                    // For a page turn, imageURL carries a board id.
                    mBoard.gotoBoard(imageUrl);
                } else if (type.equals("下一题")) {
                    // Status 2 is stored before nextTopic, whose status check then pauses the
                    // timer and resets the board.
                    Locautils.saveQuestionStatus(2);
                    nextTopic();
                } else if (type.equals("退出房间")) {
                    quitClass();
                } else if (type.equals("摄像头")) {
                    // Both teacher heads are reset; an imageURL of "1" shows the remote video
                    // views, and any other value shows the heads instead.
                    mIvHead01.setBackgroundResource("M".equals(teacherGender) ? R.mipmap.manteacher : R.mipmap.famaleteacher);
                    mIvHead02.setBackgroundResource("M".equals(teacherGender) ? R.mipmap.manteacher : R.mipmap.famaleteacher);
                    if (imageUrl.equals("1")) {
                        mTXCloudVideoView02.setVisibility(View.VISIBLE);
                        mTXCloudVideoView04.setVisibility(View.VISIBLE);
                        mIvHead01.setVisibility(View.GONE);
                        mIvHead02.setVisibility(View.GONE);
                    } else {
                        mTXCloudVideoView02.setVisibility(View.GONE);
                        mTXCloudVideoView04.setVisibility(View.GONE);
                        mIvHead01.setVisibility(View.VISIBLE);
                        mIvHead02.setVisibility(View.VISIBLE);
                    }
                } else if (type.equals("网络不佳")) {
                    tvSingle.setVisibility(View.VISIBLE);
                    tvSingle.setText("当前对方网络信号不佳");
                } else if (type.equals("网络好了")) {
                    tvSingle.setVisibility(View.GONE);
                } else if (type.equals("下一页题目")) {//查看题目页面
                    // Ignored once the user has closed the dialog themselves; otherwise the pager,
                    // stored index and label move together.
                    if (!isCanOperation) {
                        viewPager.arrowScroll(View.FOCUS_FORWARD);
                        index = index + 1;
                        Locautils.saveQuestionIndex(index);
                        getSubject(index + 1);
                    }
                } else if (type.equals("上一页题目")) {//查看题目页面
                    if (!isCanOperation) {
                        viewPager.arrowScroll(View.FOCUS_BACKWARD);
                        index = index - 1;
                        Locautils.saveQuestionIndex(index);
                        getSubject(index + 1);
                    }
                } else if (type.equals("查看题目")) {//查看题目页面
                    // imageURL carries a 1-based page number, so "3" becomes index 2. showPic does
                    // nothing if a dialog is already open, but the index is still stored.
                    index = Integer.parseInt(imageUrl) - 1;
                    Locautils.saveQuestionIndex(index);
                    showPic(index);
                    // Re-enables remote paging after an explicit page request.
                    isCanOperation = false;
                }
            }
        });
        // Binds the local user id to the view chosen by the same status rule, then starts preview
        // and audio capture.
        if (mTrtcCloud != null) {
            if (incomeRoom == 1) {
                if (Locautils.getQuestionStatus() == 1)
                    mTXCloudVideoView03.setUserId(mUserID);
                else
                    mTXCloudVideoView01.setUserId(mUserID);
            } else {
                mTXCloudVideoView01.setUserId(mUserID);
            }
            startLocalVideo(true);
            enableAudioCapture(true);
        }
        //判断进入发的类型走不同的视频流
        if (incomeRoom == 1) {
            // On re-entry the stored status restores the layout: 1 resumes the answer phase and
            // any other value goes to the next-question layout.
            if (Locautils.getQuestionStatus() == 1) {
                saveTopic();
            } else {
                nextTopic();
            }
        }
    }

    /**
     * 开启本地摄像头预览
     */
    private void startLocalVideo(boolean enable) {
        // Uses the same view choice as initTrtc: view 03 for a re-entry with status 1, otherwise
        // view 01.
        if (mTrtcCloud == null) return;
        if (enable) {
            if (incomeRoom == 1) {
                if (Locautils.getQuestionStatus() == 1)
                    mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                else
                    mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView01);
            } else
                mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView01);
        } else {
            mTrtcCloud.stopLocalPreview();
        }
    }

    /**
     * 开关本地音频采集
     */
    private void enableAudioCapture(boolean bEnable) {
        // The null check only gates the call; the capture itself is started and paused through
        // RecordAudioUtil.
        if (mTrtcCloud == null) {
            return;
        }
        if (bEnable) {

            RecordAudioUtil.getInstance().startRecord();
        } else {
            RecordAudioUtil.getInstance().pauseRecord();
        }
    }

    /**
     * @param index 显示自由提问的图片
     */
    private void showPic(int index) {
        // Builds the dialog only when none is open, so repeated open requests while it is showing
        // do nothing.
        if (mImgDialog == null) {
            mImgDialog = new DialogUtils.Builder(this)
                    .cancelable(false)
                    .view(R.layout.item_board)
                    .style(R.style.Dialog_NoAnimation)
                    .gravity(Gravity.CENTER)
                    .build();
            mImgDialog.show();

            // Tapping the image closes the dialog and blocks remote paging until the next "查看题目"
            // command.
            mImgDialog.findViewById(R.id.iv_image).setOnClickListener(v -> {
                isCanOperation = true;
                if (mImgDialog.isShowing()) {
                    mImgDialog.dismiss();
                    mImgDialog = null;
                }

            });

            // One pager page is created for each stored image URL.
            urlList = (ArrayList<String>) JSONArray.parseArray(Locautils.getQuestionIMG(), String.class);
            viewList.clear();
            for (int i = 0; i < urlList.size(); i++) {
                View inflate = getLayoutInflater().inflate(R.layout.item_subject_content, null);
                viewList.add(inflate);
            }
            viewPager = (ViewPager) mImgDialog.findViewById(R.id.viewPager);
            ViewPagerAdapterImg viewPagerAdapterImg = new ViewPagerAdapterImg(this, viewList, urlList);
            viewPager.setAdapter(viewPagerAdapterImg);
            // The small title image follows the page the dialog opens on.
            ImageLoad.loadNetCorner(this, urlList.get(index), mIvTitle, 2);
            viewPager.setCurrentItem(index);
            // A single image hides the page counter; otherwise the label shows the current page
            // out of the total.
            if (urlList.size() == 1) {
                tvCountPage.setVisibility(View.GONE);
            } else {
                getSubject(index + 1);
            }
            // Switches to the left_video layout while the question is on show.
            findViewById(R.id.rl_video).setVisibility(View.GONE);
            findViewById(R.id.left_video).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 共计几页
     */
    private void getSubject(int count) {
        // Orange current page then the total, e.g. count 2 with five URLs shows "2/5" with the 2
        // coloured.
        String string = "<font color='#EB6A16'>" + count + "</font>/" + urlList.size();
        tvCountPage.setText(Html.fromHtml(string));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        sendMsg("退出房间", "");
    }

    @Override
    protected void onDestroy() {
        // Tear-down order: end the session, stop TRTC capture, stop recording, detach the board,
        // unregister from EventBus, and stop the chronometer, handler and save timer.
        super.onDestroy();
        quitClass();
        unInitTrtc();
        RecordAudioUtil.getInstance().stopRecord();
        removeBoardView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTimer != null) {
            mTimer.stop();
        }

        if (myHandler != null) {
            myHandler.removeCallbacks(runnable);
        }
        if (timer != null) timer.cancel();
    }

    /**
     * 移除白板的view
     */
    private void removeBoardView() {
        // Detaches the board view only when the board, the container and the view all exist.
        if (mBoard != null) {
            View boardview = mBoard.getBoardRenderView();
            if (mContainer != null && boardview != null) {
                mContainer.removeView(boardview);
            }
        }
    }

    /**
     * 销毁trtc
     */
    private void unInitTrtc() {
        if (mTrtcCloud != null) {
            // The listener is cleared first, so no further TRTC callbacks, onExitRoom included,
            // reach this activity while it is torn down.
            mTrtcCloud.setListener(null);
            mTrtcCloud.stopLocalPreview();
            enableAudioCapture(false);
        }
    }

    protected void checkCameraAndMicPermission() {
        // Runtime permissions only apply from API 23; on older versions they are granted at
        // install.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> permissionList = new ArrayList<>();

        if (!checkPermissionAudioRecorder()) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!checkPermissionCamera()) {
            permissionList.add(Manifest.permission.CAMERA);
        }

        if (!checkPermissionStorage()) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Nothing is requested when all three permissions are already granted.
        if (permissionList.size() < 1) {
            return;
        }

        String[] permissions = permissionList.toArray(new String[0]);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    private boolean checkPermissionAudioRecorder() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionCamera() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionStorage() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A toast is shown only for denied permissions whose rationale should be shown; a
        // permission denied with "don't ask again" stays silent.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                    if (showRequestPermission) {
                        ToastUtil.showToast(application, permissions[i] + " 权限未申请");
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posts QuestionEvent(0), then uses rounded-up minutes: ending at 00:03:10 posts
     * StopBoardEvent(record, 4, price), but only on the first call because count grows on each
     * call; ending at 00:00:00 deletes the order instead.
     */
    final void quitClass() {
        EventBus.getDefault().post(new QuestionEvent(0));
        int temp = getTempRoundUpMins();
        count++;
        if (getTempRoundUpMins() != 0) {
            if (count == 1) {
                EventBus.getDefault().post(new StopBoardEvent(mSolveQuestionRecordId, temp, mPrice));//退出时发送事件到订单界面，结束订单
            }
        } else {
            deleteOrder(mSolveQuestionRecordId, UserID);
        }

        // Destroy and quit are both requested, and each outcome of either one finishes the
        // activity.
        mTICManager.destroyClassroom(mRoomId, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                mBoard.clear(true);
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                finish();
            }
        });
        mTICManager.quitClassroom(true, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                // After a successful quit, the stored status, time, minutes and URL are cleared so
                // the next entry starts fresh, and pending save messages are dropped.
                Locautils.saveQuestionStatus(0);
                Locautils.saveQuestionTime(0);
                Locautils.saveQuestionMiu(0);
                Locautils.saveQuestionUrl("");
                if (myHandler != null) {
                    myHandler.removeCallbacksAndMessages(null);
                }
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                finish();
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrder(int solveQuestionRecordId, int userID) {
        // Deletes the order of a session that ended at zero minutes; both results are ignored.
        ApiService.apiService(application).deleteOrder(solveQuestionRecordId, userID, mRoomId, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp apisonParserResult) {

            }

            @Override
            public void onFailure(CommonResp apiJsonParserResult, String msg) {

            }
        });
    }

    @Override
    public void setOnClickListener() {
        // userEnter is wired straight to noDoubleClick; the other views use this activity as their
        // click listener.
        userEnter.setOnClickListener(this::noDoubleClick);
        findViewById(R.id.ll_camera_white).setOnClickListener(this);
        findViewById(R.id.ll_ablum).setOnClickListener(this);
        findViewById(R.id.ll_complaints).setOnClickListener(this);
        findViewById(R.id.ll_camera).setOnClickListener(this);
        ivCamera1.setOnClickListener(this);
        ivCamera2.setOnClickListener(this);
        mLlexam.setOnClickListener(this);
        tvDayi.setOnClickListener(this);
    }

    @Override
    public void noDoubleClick(View v) {
        // Handles the screen's buttons by view id.
        switch (v.getId()) {
            case R.id.ll_camera:
                // Switching cameras is only allowed while local video is on.
                if (mCameraStatus)
                    mTrtcCloud.switchCamera();
                break;
            case R.id.ivCamera1:
            case R.id.ivCamera2:

                // Turning the camera off tells the remote side, mutes local video, greys the
                // icons, hides local views 01 and 03 and shows the student heads; turning it on
                // reverses each step.
                if (mCameraStatus) {
                    mCameraStatus = false;
                    mTrtcCloud.muteLocalVideo(true);
                    sendMsg("关闭摄像头", "");
                    tvCamera.setTextColor(Color.parseColor("#A8A8A8"));
                    ivCamera.setBackground(getResources().getDrawable(R.mipmap.camera_un));
                    mTXCloudVideoView01.setVisibility(View.GONE);
                    mTXCloudVideoView03.setVisibility(View.GONE);
                    ivCamera1.setBackground(getResources().getDrawable(R.mipmap.camera_close));
                    ivCamera2.setBackground(getResources().getDrawable(R.mipmap.camera_close));
                    mIvHead03.setVisibility(View.VISIBLE);
                    mIvHead04.setVisibility(View.VISIBLE);
                } else {
                    sendMsg("开启摄像头", "");
                    mCameraStatus = true;
                    mTrtcCloud.muteLocalVideo(false);
                    ivCamera.setBackground(getResources().getDrawable(R.mipmap.camera_nor));
                    tvCamera.setTextColor(Color.parseColor("#EB6A16"));
                    mTXCloudVideoView01.setVisibility(View.VISIBLE);
                    mTXCloudVideoView03.setVisibility(View.VISIBLE);
                    mIvHead03.setVisibility(View.GONE);
                    mIvHead04.setVisibility(View.GONE);
                    ivCamera1.setBackground(getResources().getDrawable(R.mipmap.camera_open));
                    ivCamera2.setBackground(getResources().getDrawable(R.mipmap.camera_open));
                }
                break;
            case R.id.ll_ablum:
                PhotoUtils();

                break;
            case R.id.ll_camera_white:
                Photos();
                break;
            case R.id.ll_complaints://如果是可点击状态才允许操作关联类
                // Complaints only open once saveTopic has enabled the label in the answer phase.
                if (mTvComplaint.isEnabled())
                    complanints(mRoomId, mSolveQuestionRecordId + "");
                break;
            case R.id.ll_exam:
            // The exam button and userEnter both lead to the hang-up confirmation.
            case R.id.userEnter:
                stopRoom();
                break;
        }
    }

    /**
     * 调用相册
     */
    private void PhotoUtils() {
        // Picks one image from the gallery, cropped to 3:4 and compressed; the result comes back
        // through onActivityResult with CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".JPEG")
                .isZoomAnim(false)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(3, 4)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 挂断答疑
     */
    private void stopRoom() {
        // The hang-up and complaint dialogs share one field, so only one of them can be built at a
        // time.
        if (mComplanintsDialog == null) {
            mComplanintsDialog = new DialogUtils.Builder(this)
                    .view(R.layout.dialog_complanit_s)
                    .gravity(Gravity.CENTER)
                    .settext("是否挂断答疑", R.id.tv_title)
                    .addViewOnclick(R.id.tv_cancle, v -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }
                    })
                    .addViewOnclick(R.id.tv_sure, v -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }

                        // The exit command goes out before quitClass so the remote side learns of
                        // the hang-up.
                        sendMsg("退出房间", "");
                        quitClass();
                    })
                    .style(R.style.Dialog_NoAnimation).build();
            mComplanintsDialog.show();
        }

    }

    /**
     * With a base of 100000 ms and a clock reading of 160000 ms, recordingTime becomes 60000, and
     * setTimer later resumes the display at one minute.
     */
    private void pauseTime() {
        mTimer.stop();
        recordingTime = SystemClock.elapsedRealtime() - mTimer.getBase();
    }

    /**
     * 设置时间
     */
    private void setTimer() {
        // On re-entry with status 1 and stored seconds, base = now - seconds*1000, e.g. 760 stored
        // seconds resumes at 12:40. Every other case continues from recordingTime, which is 0
        // until pauseTime runs.
        if (incomeRoom == 1) {//是否要走计时继续被叫
            ToastUtil.showToast(this, "走了计时" + Locautils.getQuestionTime() + "----" + Locautils.getQuestionStatus());
            Log.i("weicc__seconds", "+:::" + "走了计时___" + Locautils.getQuestionTime());

            if (Locautils.getQuestionStatus() == 1) {
                if (Locautils.getQuestionTime() == 0) {
                    mTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
                    Log.i("weicc__seconds", "+:::" + "走了计时base___getQuestionTime =0");
                } else {
                    long stamp = Locautils.getQuestionTime() * 1000;

                    long temp = SystemClock.elapsedRealtime() - stamp;
                    mTimer.setBase(temp);
                    Log.i("weicc__seconds", "+:::" + "走了计时base___getQuestionTime=1" + temp);
                }
            } else {
                mTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
                Log.i("weicc__seconds", "+:::" + "走了计时base___getQuestionStatus =0");
            }
        } else {
            mTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
            Log.i("weicc__seconds", "+:::" + "incomeRoom =0");
        }
        // While mTimeType is 0, the hour digit comes from the stored seconds: 760 gives hour 0 and
        // format "00:%s", so the text reads "00:12:40" with the three fields the parsers need.
        if (mTimeType == 0) {
            int hour = Locautils.getQuestionTime() / 3600;
            mTimer.setFormat("0" + hour + ":%s");
            Log.i("weicc__seconds", "+:::" + "mTimeType =0 hour::::" + hour);

        }
        mTimer.start();
        // Each call schedules a new 10-second save task and replaces myHandler and the earlier Timer.
        saveQuestionTime();
    }

    /**
     * 设置存储时间
     */
    @SuppressLint("HandlerLeak")
    private void saveQuestionTime() {
        // The timer thread only posts a message; the chronometer is read inside handleMessage.
        // Each save stores seconds and rounded-up minutes, e.g. 760 and 13 at 00:12:40.
        myHandler = new MyHandler(this) {
            @Override
            public void handleMessage(Message message) {

                if (message.what == 1) {//处理Message
                    Locautils.saveQuestionTime(getTempSeconds());
                    Log.i("weicc__seconds", "+:::" + "___" + getTempSeconds());
                    Locautils.saveQuestionMiu(getTempRoundUpMins());
                }
                super.handleMessage(message);
            }
        };
        // The previous timer is cancelled so only one save task runs at a time.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {// 在计时线程中发消息给handler处理
                Message msg = new Message();
                msg.what = 1;
                // The task reads the myHandler field each time it runs, so its messages go to the
                // most recently created handler.
                myHandler.sendMessage(msg);

            }
        };
        //Timer的schedule每隔10秒触发一次timerTask的run方法
        timer.schedule(task, 0, 10000);
    }

    /**
     * 充值事件
     */
    @Subscribe
    public void subscribe(RechargeEvent rechargeEvent) {
        // Recomputes affordable whole minutes from the stored balance, e.g. a balance of 95 at a
        // price of 10 gives 9.
        time = (int) Math.floor(Locautils.getCica() / mPrice);
    }

    /**
     * 杀死app事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(AppKillEvent appKillEvent) {
        // Delivered on the main thread; a kill event ends the session the same way a hang-up does.
        quitClass();
    }


    /**
     * 发送消息
     */
    final void sendMsg(String msg, String url) {
        // Builds {"msg", "imageURL"} JSON as UTF-8 and sends it with command id 1 as reliable and
        // ordered; initTrtc must have created mTrtcCloud before this is called.
        HashMap msgMap = new HashMap();
        msgMap.put("msg", msg);
        msgMap.put("imageURL", url);
        Gson gson = new Gson();
        String str = gson.toJson(msgMap);
        try {
            mBa = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mTrtcCloud.sendCustomCmdMsg(1, mBa, true, true);
    }

    /**
     * 投诉
     */
    private void complanints(int teacherId, String solveQuestionRecordId) {
        // After confirmation the complaint is sent; on success the remote side is told, a
        // complanintEvent is posted and the session ends, while a failure only shows the server
        // message and the session continues.
        if (mComplanintsDialog == null) {
            mComplanintsDialog = new DialogUtils.Builder(this)
                    .view(R.layout.dialog_complanit_s)
                    .cancelable(false)
                    .gravity(Gravity.CENTER)
                    .addViewOnclick(R.id.tv_cancle, v -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }
                    })
                    .addViewOnclick(R.id.tv_sure, v -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }

                        ApiService.apiService(application).complanints(teacherId, solveQuestionRecordId, new ApiListener<CommonResp>() {
                            @Override
                            public void onSuccess(CommonResp apisonParserResult) {
                                sendMsg("投诉", "");
                                EventBus.getDefault().post(new complanintEvent());
                                quitClass();
                            }

                            @Override
                            public void onFailure(CommonResp apiJsonParserResult, String msg) {
                                ToastUtil.showToast(application, msg);
                            }
                        });
                    })
                    .style(R.style.Dialog_NoAnimation).build();
            mComplanintsDialog.show();
        }

    }

    @Override
    public boolean isBaseOnWidth() {
        // Screen adaptation scales by width, using the design size that getSizeInDp returns.
        return true;
    }

    @Override
    public float getSizeInDp() {
        // The design size comes from the build configuration value.
        return BuildConfig.designInDpHeight.intValue();
    }

    /**
     * 调用拍照
     */
    public void Photos() {
        // Same options as the gallery picker, but it opens the camera; the result uses the same
        // request code.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 裁剪尺寸 .glideOverride() 的几倍
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(3, 4)// int 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for CHOOSE_REQUEST is handled, and only the compressed path of
        // the first selected item is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                UploadUtils uploadUtils = new UploadUtils() {
                    @Override
                    public void uploadSuccess(String fileKey, String filePath) {
                        // After a successful upload the album/camera buttons are hidden until
                        // nextTopic shows them again.
                        llAblum.setVisibility(View.GONE);
                        llCameraWhite.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // The file key is made into a full URL by prefixing Application.IMAGEURL.
                        allLocationSelectedPicture.add(Application.IMAGEURL + fileKey);
                        // The one-URL list becomes a JSON array string, is sent as "下一题图片", and is
                        // stored with status 1 so a re-entry can restore it.
                        String str = gson.toJson(allLocationSelectedPicture).replace("{", "[").replace("}", "]");
                        sendMsg("下一题图片", str);
                        Locautils.saveQuestionStatus(1);
                        Locautils.saveQuestionUrl(str);
                        allLocationSelectedPicture.clear();
                    }

                    @Override
                    public void uploadFail() {
                        ToastUtil.showToast(application, "上传失败");
                    }
                };

                uploadUtils.upload(application, selectList.get(0).getCompressPath(), "content");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only offers the hang-up dialog once the answer phase has enabled the exam button;
        // before that it just shows a toast.
        if (mLlexam.isEnabled())
            stopRoom();
        else
            ToastUtil.showToast(this, "答疑还未开始，请耐心等待");
    }

}
