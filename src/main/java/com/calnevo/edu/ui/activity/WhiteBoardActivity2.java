package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonObjResp;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.dialog.DialogFinishLevel;
import com.calnevo.edu.event.AppKillEvent;
import com.calnevo.edu.event.RechargeEvent;
import com.calnevo.edu.event.StopBoardDayiEvent;
import com.calnevo.edu.event.complanintEvent;
import com.calnevo.edu.im.core.TICClassroomOption;
import com.calnevo.edu.im.core.TICManager;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.RecordAudioUtil;
import com.calnevo.edu.utils.TimeFormat;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.view.DelayClickImageView;
import com.calnevo.edu.view.DialogLandLiveTimeDown;
import com.calnevo.edu.view.DialogUtils;
import com.calnevo.edu.view.MyHandler;
import com.calnevo.edu.view.ViewPagerAdapterImg;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.utils.LogUtil;
import com.tencent.mmkv.MMKV;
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
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CancelAdapt is the AndroidAutoSize marker that keeps this activity out of that library's
 * screen-size adaptation. As an UncaughtExceptionHandler, its uncaughtException sends the
 * leave-room command to the other side.
 */
public class WhiteBoardActivity2 extends BaseActivity implements CancelAdapt, Thread.UncaughtExceptionHandler {
    private static final String TAG = "THB";
    /**
     * Read from the Intent extra "teacherId". It is used as the TIC class id, the whiteboard room,
     * the recording request, the complaint target and deleteOrder's room argument.
     */
    private int mRoomId;
    private FrameLayout mContainer;
    private LinearLayout ll_end;
    private View mBoardview;
    private TEduBoardController mBoard;
    /**
     * Created in joinClass and handed to the classroom option so that board events reach
     * MyBoardCallback.
     */
    private MyBoardCallback mBoardCallback;
    private TRTCCloud mTrtcCloud;
    /**
     * View 03 shows the local camera preview and view 04 shows the remote user's video. Views 01
     * and 02 are only looked up in initView.
     */
    private TXCloudVideoView mTXCloudVideoView01, mTXCloudVideoView02, mTXCloudVideoView03, mTXCloudVideoView04;
    /**
     * Placeholder images that are shown in place of a hidden video view. For example, head 03
     * appears when the local camera is switched off and head 01 appears when the remote camera
     * command reports that the camera is off.
     */
    private ImageView mIvHead01, mIvHead02, mIvHead03, mIvHead04;
    private TextView tvCamera, mTvComplaint, tvSingle;
    private Chronometer mTimer;
    /**
     * Overwritten with the "imageURL" field of every received command, whatever its type. It
     * carries an image URL, a board id, a camera flag or a page number, depending on the command.
     */
    private String imageUrl = "";      //当前题目列表图片地址URL
    private LinearLayout llCameraWhite, llAblum, mLlexam;
    private ImageView mIv_complaint, mIv_examing;
    private ImageView ivCamera1, ivCamera2, ivCamera;
    private DelayClickImageView userEnter, mIvTitle;
    /**
     * mMsg holds the last decoded incoming message. mUserId2 is the id from the most recent
     * onUserVideoAvailable call, and every remote-view call in this class uses it.
     */
    private String mMsg, mUserSig, mUserID, mUserId2;
    /**
     * mImgDialog is set to null whenever it is dismissed, so showPic can build it again.
     * mComplanintsDialog is shared by complanints and stopRoom, so only one of those dialogs
     * exists at a time.
     */
    private DialogUtils mImgDialog, mDialogUtils, mComplanintsDialog;
    private ViewPager viewPager;
    private TextView mNewTimer, tvCountPage, tvDayi;
    /**
     * Part of every MMKV key used here, and sent to the finish, record and complaint APIs.
     */
    private int mSolveQuestionRecordId;
    /**
     * Parsed from the Intent extra "imageUrl", which holds a JSON array of strings. It is parsed
     * again in saveTopic and showPic instead of being reused.
     */
    private ArrayList<String> urlList;
    private int mPrice;        //每分钟价格
    private final ArrayList<View> viewList = new ArrayList<>();
    private int type;   //0代表做题，1代表约课
    private int incomeRoom;//0代表首次进教室，1代表二次进教室
    /**
     * Prefix of the MMKV key that holds the elapsed seconds; see setTime and getTime.
     */
    private String officeHour;
    private Runnable runnable;
    private String teacherGender;
    private String userGender;
    /**
     * Created lazily in saveQuestionTime. Message what 1 is the once-per-second elapsed-time tick
     * and what 2 is the once-per-second decrement of timeCutDown.
     */
    private MyHandler myHandler;
    /**
     * Set to true when the user chooses the recharge action in the countdown dialog, and cleared
     * by the cancel action or by a RechargeEvent. needShowTip does nothing while it is false.
     */
    private boolean isRecharge = false;
    private DialogLandLiveTimeDown mDialogLandLiveTimeDown;
    /**
     * Minute limit compared with getMinute() in needShowTip. It starts as the Intent float "floor"
     * truncated to an int (7.9 becomes 7) and is recomputed on each RechargeEvent.
     */
    private int time;
    private int UserID;
    private static final int REQUEST_CODE = 1;
    /**
     * Elapsed seconds written back to MMKV on each tick by dealTime.
     */
    private int mCurrentTime = 0;

    /**
     * Prefix of the MMKV flag key TIME_COUNT plus the record id. joinClass sets the flag to 1 and
     * quitClass sets it to 0.
     */
    public static final String TIME_COUNT = "time_count";
    /**
     * Countdown in seconds shown in the countdown dialog. Message what 2 lowers it by one each
     * second, and it goes back to 180 when a RechargeEvent arrives while the dialog is showing.
     */
    private int timeCutDown = 180;


    /**
     * Bytes of the last outgoing command; sendMsg fills it just before sending.
     */
    private byte[] mBa;
    private TICManager mTICManager;
    /**
     * Starts false, so the first press of ll_camera stops the preview that initTrtc started; see
     * noDoubleClick.
     */
    private boolean mCameraOpen = false;
    private View ll_vp;
    /**
     * Incremented on each quitClass call.
     */
    int count = 0;
    private int startTime = 0;//开始时间

    /**
     * Milliseconds subtracted from the current elapsed realtime to set the Chronometer base. It
     * stays 0 unless pauseTime records the running total.
     */
    private long recordingTime = 0;//第一次暂停时间
    private DialogFinishLevel mDialogFinishLevel;
    /**
     * Ensures mTimer.start() runs once, even though setTimer is called again from saveTopic.
     */
    private boolean start = false;


    @Override
    public int layoutId() {
        return R.layout.activity_white_board_view2;
    }

    /**
     * Handles clicks by view id. userEnter and ll_end are wired straight to this method; the other
     * views are registered with the activity itself as the OnClickListener.
     */
    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera1:
            case R.id.ivCamera2:
                // Toggles the local camera state, tells the other side with a command and swaps
                // the icons. It only hides or shows video view 03; the TRTC preview itself is not
                // stopped here.
                if (mCameraStatus) {
                    mCameraStatus = false;
                    sendMsg("\u5173\u95ed\u6444\u50cf\u5934", "");
                    tvCamera.setTextColor(Color.parseColor("#A8A8A8"));
                    ivCamera.setBackground(getResources().getDrawable(R.mipmap.camera_un));
                    mTXCloudVideoView03.setVisibility(View.GONE);
                    ivCamera1.setBackground(getResources().getDrawable(R.mipmap.camera_close));
                    ivCamera2.setBackground(getResources().getDrawable(R.mipmap.camera_close));

                    mIvHead03.setVisibility(View.VISIBLE);
                    mIvHead04.setVisibility(View.GONE);
                } else {
                    sendMsg("\u5f00\u542f\u6444\u50cf\u5934", "");
                    mCameraStatus = true;
                    ivCamera.setBackground(getResources().getDrawable(R.mipmap.camera_nor));
                    tvCamera.setTextColor(Color.parseColor("#EB6A16"));
                    mTXCloudVideoView03.setVisibility(View.VISIBLE);
                    mIvHead03.setVisibility(View.GONE);
                    mIvHead04.setVisibility(View.GONE);
                    ivCamera1.setBackground(getResources().getDrawable(R.mipmap.camera_open));
                    ivCamera2.setBackground(getResources().getDrawable(R.mipmap.camera_open));

                }
                break;
            // Opens the camera capture picker; the result arrives in onActivityResult under
            // CHOOSE_REQUEST.
            case R.id.ll_camera_white:
                Photos();
                break;
            case R.id.ll_ablum:

                // Opens the gallery picker; its result is handled by the same onActivityResult
                // path as the camera capture.
                PhotoUtils();
                break;
            // Acts only while mCameraStatus is true. Because mCameraOpen starts false, the first
            // press stops the local preview and sets the close icon, and the second press restarts
            // the preview into view 03; the flag flips after each press.
            case R.id.ll_camera:
                if (mCameraStatus) {
                    if (mCameraOpen) {
                        ivCamera.setImageResource(R.mipmap.open_voice);
                        mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                    } else {
                        mTrtcCloud.stopLocalPreview();
                        ivCamera.setImageResource(R.mipmap.close_voice);
                    }
                    mCameraOpen = !mCameraOpen;
                }
                break;
            // Both views only show the exit confirmation. The dialog's confirm action goes through
            // quitInfo, which reports the time before leaving.
            case R.id.ll_end:
            case R.id.userEnter:
                if (mDialogFinishLevel != null && !mDialogFinishLevel.isShowing()) {
                    mDialogFinishLevel.show();
                }
                break;
            // mTvComplaint is disabled in initView and enabled in saveTopic, so complaints are
            // possible only after that step has run.
            case R.id.ll_complaints:
                if (mTvComplaint.isEnabled()) {
                    complanints(mRoomId, mSolveQuestionRecordId + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initUI() {
        // Registered first so that AppKillEvent and RechargeEvent can reach the subscribers;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mTICManager = TICManager.getInstance();

        // The TIC manager must be initialised before joinClass calls joinClassroom on it.
        mTICManager.init(this, Consts.SDKID);
        // The user id and signature must be read before initView, which passes them to the
        // whiteboard auth parameters.
        mUserID = Locautils.getImid();
        mUserSig = Locautils.getUserSig();
        mRoomId = getIntent().getIntExtra("teacherId", 0);
        officeHour = getIntent().getStringExtra("office");
        type = getIntent().getIntExtra("type", 0);
        incomeRoom = getIntent().getIntExtra("incomeRoom", 0);
        mSolveQuestionRecordId = getIntent().getIntExtra("SolveQuestionRecordId", 0);
        // The float extra is truncated toward zero to give the minute limit.
        time = (int) getIntent().getFloatExtra("floor", 0);
        UserID = getIntent().getIntExtra("userId", 0);
        Log.d("liuhang", "time =" + time);
        mPrice = getIntent().getIntExtra("price", 0);
        Log.i(TAG, "onUserVideoAvailable: " + Locautils.getQuestionStatus());
        // On a first entry the stored question status is reset to 0, so that later status checks
        // do not pick up state left from an earlier session.
        if (incomeRoom == 0) {
            Locautils.saveQuestionStatus(0);
        }

        // initView needs mUserID, mUserSig, mRoomId and incomeRoom, which are all read above.
        initView();
        if (type == 0) {
            // Needs the "imageUrl" extra to be a non-empty JSON array of strings, because the
            // first element is loaded right away. With three URLs the counter reads "1/3", with
            // the 1 in the highlight color.
            urlList = (ArrayList<String>) JSONArray.parseArray(getIntent().getStringExtra("imageUrl"), String.class);
            String str = "<font color='#EB6A16'>" + "1" + "</font>" + "/" + urlList.size();
            tvCountPage.setText(Html.fromHtml(str));
            ImageLoad.loadNetCorner(this, urlList.get(0), mIvTitle, 2);
        }
        if (type == 0) {
            ll_vp.setVisibility(View.VISIBLE);
            mIvTitle.setVisibility(View.VISIBLE);
        } else {
            ll_vp.setVisibility(View.GONE);
            mIvTitle.setVisibility(View.GONE);
        }
        // Joining the classroom and starting TRTC happen from here, either at once or after the
        // permission dialog returns.
        checkCameraAndMicPermission();

        initDialog();

    }

    /**
     * 实例化退出确认 dialog
     */
    private void initDialog() {
        // Built once. The confirm action runs quitInfo; back presses, ll_end and userEnter all
        // open this same dialog.
        mDialogFinishLevel = new DialogFinishLevel(this, new DialogFinishLevel.ClickListener() {
            @Override
            public void confirm() {
                quitInfo();
            }
        });
    }

    /**
     * Starts the what 2 countdown one second from now, but only if saveQuestionTime has already
     * created the handler.
     */
    private void resetTimeDown() {
        if (myHandler != null) {
            myHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }


    /**
     * type 0 reports through the question-finish API and any other value through the
     * appointment-finish API.
     */
    private void quitInfo() {
        if (type == 0) {
            questionFinish();
        } else {
            appointFinish();
        }

    }

    /**
     * Sends the minute count as a string. A response with null data only shows a toast and keeps
     * the room open; any non-null data leads to quitClass.
     */
    private void appointFinish() {
        int temp = getMinute();

        ApiService.apiService(application).appointFinish(mSolveQuestionRecordId + "", temp + "", new ApiListener<CommonObjResp>() {
            @Override
            public void onSuccess(CommonObjResp commonObjResp) {
                if (commonObjResp.data == null) {
                    ToastUtil.showToast(WhiteBoardActivity2.this, "\u65f6\u957f\u672a\u6ee13\u5206\u949f");
                } else {
                    quitClass();
                }

            }

            @Override
            public void onFailure(CommonObjResp commonObjResp, String msg) {
                ToastUtil.showToast(WhiteBoardActivity2.this, msg);
            }
        });


    }


    /**
     * Same flow as appointFinish, but the minute count goes to questionFinish as an int.
     */
    private void questionFinish() {
        int temp = getMinute();
        ApiService.apiService(application).questionFinish(mSolveQuestionRecordId + "", temp, new ApiListener<CommonObjResp>() {
            @Override
            public void onSuccess(CommonObjResp commonObjResp) {
                if (commonObjResp.data == null) {
                    ToastUtil.showToast(WhiteBoardActivity2.this, "\u65f6\u957f\u672a\u6ee13\u5206\u949f");
                } else {
                    quitClass();
                }

            }

            @Override
            public void onFailure(CommonObjResp commonObjResp, String msg) {
                ToastUtil.showToast(WhiteBoardActivity2.this, msg);
            }
        });
    }

    @Override
    public void setOnClickListener() {
        // These two go straight to noDoubleClick; the rest use the activity as the listener.
        userEnter.setOnClickListener(this::noDoubleClick);
        ll_end.setOnClickListener(this::noDoubleClick);
        findViewById(R.id.ll_camera_white).setOnClickListener(this);
        findViewById(R.id.ll_ablum).setOnClickListener(this);
        findViewById(R.id.ll_complaints).setOnClickListener(this);
        findViewById(R.id.ll_camera).setOnClickListener(this);
        ivCamera1.setOnClickListener(this);
        ivCamera2.setOnClickListener(this);
        mLlexam.setOnClickListener(this);
        tvDayi.setOnClickListener(this);
    }


    private void joinClass() {
        // The callback holds the activity through a WeakReference for its undo and redo state
        // updates.
        mBoardCallback = new MyBoardCallback(this);
        TEduBoardController.TEduBoardInitParam param = new TEduBoardController.TEduBoardInitParam();
        // Board brush in RGBA: full red and fully opaque.
        param.brushColor = new TEduBoardController.TEduBoardColor(255, 0, 0, 255);
        TICClassroomOption classroomOption = new TICClassroomOption();
        classroomOption.classId = mRoomId;
        classroomOption.boardCallback = mBoardCallback;
        classroomOption.boardInitPara = param;
        Log.d("liuhang", "classroomOption =" + classroomOption.classId);
        // joinClassroom is asynchronous. Its callbacks only toast and log, and the steps after
        // this call run before the result is known.
        mTICManager.joinClassroom(classroomOption, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(WhiteBoardActivity2.this, "\u52a0\u5165\u623f\u95f4\u6210\u529f");
                Log.d("liuhang", "onSuccess");

                Log.i("weicc__seconds", "+:::\u52a0\u5165\u623f\u95f4\u6210\u529f" + Locautils.getQuestionTime());

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.d("liuhang", "onErrormodeul =" + module + "  errmsg =" + errMsg);
                ToastUtil.showToast(WhiteBoardActivity2.this, "\u52a0\u5165\u623f\u95f4\u5931\u8d25 errMsg=" + errMsg);
                Log.i("weicc__seconds", "+:::\u52a0\u5165\u623f\u95f4\u5931\u8d25" + Locautils.getQuestionTime());
            }
        });

        // Started together with the join; the server's answer is ignored.
        startRecord();
        // Marks this record as joined; quitClass writes 0 under the same key.
        MMKV.defaultMMKV().encode(TIME_COUNT + mSolveQuestionRecordId, 1);
        // At a first entry mUrl can still be null here, because it is only set when the
        // start-review command arrives.
        Locautils.saveQuestionImg(mUrl);
        Locautils.saveQuestionStatus(1);


    }

    private void startRecord() {
        // Fire-and-forget: both the success and the failure callbacks are empty.
        ApiService.apiService(application).startRecord(mSolveQuestionRecordId, mRoomId, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String msg) {

            }
        });
    }

    private void initTrtc() {
        // The shared TRTC instance is also passed to RecordAudioUtil, so both work on the same
        // engine.
        mTrtcCloud = TRTCCloud.sharedInstance(this);
        RecordAudioUtil.getInstance().init(mTrtcCloud);
        mTrtcCloud.setSystemVolumeType(0);
        //本地画面旋转180度
        mTrtcCloud.setLocalViewRotation(180);

        mTrtcCloud.setLocalViewFillMode(0);
        // A default QoS parameter object is applied as is.
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        mTrtcCloud.setNetworkQosParam(qosParam);
        mTrtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                mUserId2 = userId;
                if (available) {
                    Log.i(TAG, "onUserVideoAvailable: " + Locautils.getQuestionStatus() + "-----" + incomeRoom);
                    if (incomeRoom == 1) {
                        if (Locautils.getQuestionStatus() == 1) {
                            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
                            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                        } else {
                            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
                            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);

                        }

                    } else {
                        // When view 04 is missing on a first entry, the remote stream is stopped
                        // instead of rendered.
                        if (mTXCloudVideoView04 != null) {
                            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
                            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                        } else {
                            mTrtcCloud.stopRemoteView(userId);
                        }
                    }
                }
            }

            public void onCameraDidReady() {
                super.onCameraDidReady();
                Log.d("liuhang", "onCameraDidReady");
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                Log.d("liuhang", "onEnterRoom ");
                Log.d("liuhang", "saveQuestionTime ");
            }

            // Starts the per-second time loop, or queues a new tick if the handler already exists.
            // Together with onRemoteUserLeaveRoom, this pauses the stored elapsed time while the
            // remote user is away and resumes it when they come back.
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                Log.d("liuhang", "onRemoteUserEnterRoom ");
                LogUtil.e("onRemoteUserEnterRoom \u8fdc\u7a0b\u7528\u6237\u52a0\u5165\u623f\u95f4");
                saveQuestionTime();
                Log.d("liuhang", "saveQuestionTime ");
            }

            // Removing what 1 stops the tick chain, because each tick schedules the next one.
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                Log.d("liuhang", "onRemoteUserLeaveRoom ");
                if (myHandler != null) {
                    myHandler.removeMessages(1);
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                // The quality value is compared with 3. A higher value shows the banner and sends
                // one command, and any other value hides it and sends a second command. A command
                // is sent on every quality report, not only when the state changes.
                if (trtcQuality.quality > 3) {
                    sendMsg("\u7f51\u7edc\u4e0d\u4f73", "");
                    tvSingle.setVisibility(View.VISIBLE);
                    tvSingle.setText("\u5f53\u524d\u7f51\u7edc\u4fe1\u53f7\u4e0d\u4f73");
                } else {
                    tvSingle.setVisibility(View.GONE);
                    sendMsg("\u7f51\u7edc\u597d\u4e86", "");
                }
            }


            @Override
            public void onExitRoom(int reason) {
                //                退出房间
                super.onExitRoom(reason);
                quitClass();
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
                try {
                    mMsg = new String(message, "UTF-8");   //收到的消息
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONObject mStringMap;
                try {
                    mStringMap = JSON.parseObject(mMsg);        //将消息转换为Map
                } catch (JSONException e) {
                    return;
                }
                if (mStringMap == null) {
                    return;
                }
                String type = mStringMap.getString("msg");
                if (type == null) {
                    return;
                }
                // Read before the branch because every command below takes its payload from this
                // one field.
                imageUrl = mStringMap.getString("imageURL");
                // Stores the review image and status 1 for a later re-entry, then opens the
                // question dialog at page 0.
                if (type.equals("\u5f00\u59cb\u5ba1\u9898")) {
                    mUrl = imageUrl;
                    Locautils.saveQuestionImg(mUrl);
                    Locautils.saveQuestionStatus(1);
                    showPic(0);
                } else if (type.equals("\u7ed3\u675f\u5ba1\u9898")) {
                    Locautils.saveQuestionUrl(imageUrl);
                    Locautils.saveQuestionStatus(1);
                    saveTopic();
                } else if (type.equals("\u7ffb\u9875")) {
                    mBoard.gotoBoard(imageUrl);
                } else if (type.equals("\u4e0b\u4e00\u9898")) {
                    Locautils.saveQuestionStatus(2);
                    nextTopic();
                } else if (type.equals("\u9000\u51fa\u623f\u95f4")) {
                    ToastUtil.showToast(WhiteBoardActivity2.this, "\u8001\u5e08\u9000\u51fa\u623f\u95f4");
                } else if (type.equals("\u6444\u50cf\u5934")) {
                    if ("1".equals(imageUrl)) {       //如果老师有打开摄像头
                        mTXCloudVideoView04.setVisibility(View.VISIBLE);
                        mIvHead01.setVisibility(View.GONE);
                        mIvHead02.setVisibility(View.GONE);
                    } else {
                        mTXCloudVideoView04.setVisibility(View.GONE);
                        mIvHead01.setVisibility(View.VISIBLE);
                        mIvHead02.setVisibility(View.GONE);
                    }
                } else if (type.equals("\u7f51\u7edc\u4e0d\u4f73")) {
                    tvSingle.setVisibility(View.VISIBLE);
                    tvSingle.setText("\u5f53\u524d\u5bf9\u65b9\u7f51\u7edc\u4fe1\u53f7\u4e0d\u4f73");
                } else if (type.equals("\u7f51\u7edc\u597d\u4e86")) {
                    tvSingle.setVisibility(View.GONE);

                } else if (type.equals("\u4e0b\u4e00\u9875\u9898\u76ee")) {
                    if (!isCanOperation && index + 1 < urlList.size()) {
                        viewPager.arrowScroll(View.FOCUS_FORWARD);
                        index += 1;
                        Locautils.saveQuestionIndex(index);
                        getSubject(index + 1);
                    }
                } else if (type.equals("\u4e0a\u4e00\u9875\u9898\u76ee")) {
                    if (!isCanOperation && index > 0) {
                        viewPager.arrowScroll(View.FOCUS_BACKWARD);
                        index -= 1;
                        Locautils.saveQuestionIndex(index);
                        getSubject(index + 1);
                    }
                } else if (type.equals("\u67e5\u770b\u9898\u76ee")) {     //告诉学生有切题
                    int position;
                    try {
                        position = Integer.parseInt(imageUrl) - 1;
                    } catch (NumberFormatException e) {
                        return;
                    }
                    List<String> urls = JSONArray.parseArray(getIntent().getStringExtra("imageUrl"), String.class);
                    if (urls == null || position < 0 || position >= urls.size()) {
                        return;
                    }
                    index = position;
                    Locautils.saveQuestionIndex(index);    //存储当前的index
                    // The pager is moved only when the dialog exists. Otherwise showPic below
                    // builds a new dialog at this index, and it does nothing if the dialog already
                    // exists.
                    if (mImgDialog != null && viewPager != null) {
                        viewPager.setCurrentItem(index);
                        getSubject(index + 1);
                    }
                    showPic(index);
                    // Cleared so that later next-page and previous-page commands are obeyed again.
                    isCanOperation = false;
                } else if (type.equals("\u5b66\u751f\u6ca1\u94b1")) {
                    ToastUtil.showToast(WhiteBoardActivity2.this, "\u5c0a\u656c\u7684\u8001\u5e08\u60a8\u597d\uff0c\u672c\u6b21\u7b54\u7591\u7531\u4e8e\u5b66\u751f\u77e5\u4e86\u5e01\u4e0d\u8db3\uff0c\u7cfb\u7edf\u5f3a\u884c\u6302\u65ad");
                    quitClass();
                } else if (type.equals("\u4f59\u989d\u4e0d\u8db3")) {
                    if (mDialogLandLiveTimeDown != null && !mDialogLandLiveTimeDown.isShowing()) {
                        mDialogLandLiveTimeDown.show();
                    }
                }

            }

        });
        //本地启动预览
        if (mTrtcCloud != null) {
            // Every branch binds view 03 to the local user id; it must be set before the preview
            // is started into that view.
            if (incomeRoom == 1) {
                if (Locautils.getQuestionStatus() == 1) {
                    mTXCloudVideoView03.setUserId(mUserID);
                } else {
                    mTXCloudVideoView03.setUserId(mUserID);
                }
            } else {
                mTXCloudVideoView03.setUserId(mUserID);
            }
            startLocalVideo(true);
            enableAudioCapture(true);
            setTimer();
        }
    }

    /**
     * Closes the question dialog, hides userEnter, and switches the layout to the left video area
     * with drawing disabled. The branch depends on the stored question URL, which must not be null
     * because equals is called on it.
     */
    private void saveTopic() {

        if (mImgDialog != null && mImgDialog.isShowing()) {
            mImgDialog.dismiss();
            mImgDialog = null;
        }
        userEnter.setVisibility(View.GONE);
        urlList = (ArrayList<String>) JSONArray.parseArray(getIntent().getStringExtra("imageUrl"), String.class);
        // The value "1" comes from the end-review command. This path enables the complaint and
        // exam controls, deletes the current board and shows page 1.
        if (Locautils.getQuestionURL().equals("1")) {
            mIv_complaint.setEnabled(true);
            mTvComplaint.setEnabled(true);
            mLlexam.setEnabled(true);
            mIv_examing.setBackground(getResources().getDrawable(R.mipmap.close_room));
            mBoard.setDrawEnable(false);
            String currentBoard = mBoard.getCurrentBoard();
            mBoard.deleteBoard(currentBoard);

            // Stopping and restarting the local preview and the remote view rebinds both streams
            // to views 03 and 04 after the layout switch.
            if (mTrtcCloud != null) {
                mTrtcCloud.stopLocalPreview();
                mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                mTrtcCloud.stopRemoteView(mUserId2);
                mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
                mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
            }
            setTimer();
            ImageLoad.loadNetCorner(this, urlList.get(0), mIvTitle, 2);

            getSubject(1);

        } else {
            // Any other stored URL resumes at the saved index. With saved index 2, image 2 is
            // loaded and the counter reads "3/N".
            setTimer();
            ImageLoad.loadNetCorner(this, urlList.get(Locautils.getQuestionIndex()), mIvTitle, 2);
            getSubject(Locautils.getQuestionIndex() + 1);
        }
        //白板不可操作，切换到左侧视频视图
        mBoard.setDrawEnable(false);
        findViewById(R.id.rl_video).setVisibility(View.GONE);
        findViewById(R.id.left_video).setVisibility(View.VISIBLE);

    }

    /**
     * Moves to the next question. mTimeType 1 stops setTimer() from setting the tick listener again.
     * While a question is active, the board is removed and cleared and the photo pickers come
     * back.
     */
    private void nextTopic() {
        mTimeType = 1;
        if (Locautils.getQuestionStatus() != 0) {
            if (mContainer != null) {
                mContainer.removeView(mBoardview);

            }
            mBoard.clear(true);//清空当前页面
            mBoard.setDrawEnable(false);//禁止当前画板绘画
            String currentBoard = mBoard.getCurrentBoard();
            mBoard.deleteBoard(currentBoard);
            llAblum.setVisibility(View.VISIBLE);//切换下一题得时候让相册可以显示出来
            llCameraWhite.setVisibility(View.VISIBLE);
        }
        // The layout goes back to the main video area, which undoes the left-video layout that
        // saveTopic and showPic set up.
        findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
        findViewById(R.id.left_video).setVisibility(View.GONE);

        // The streams are rebound to views 03 and 04 after the layout change, in the same way as
        // in saveTopic.
        if (mTrtcCloud != null) {
            mTrtcCloud.stopLocalPreview();
            mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
            mTrtcCloud.stopRemoteView(mUserId2);
            mTrtcCloud.setRemoteViewFillMode(mUserId2, 0);
            mTrtcCloud.startRemoteView(mUserId2, mTXCloudVideoView04);
        }
    }

    /**
     * Delivered on the main thread, because quitClass touches views and the board.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(AppKillEvent appkill) {
        quitClass();

    }

    /**
     * Parses the Chronometer text "HH:MM:SS" that formatTimer produces, and drops the seconds.
     * 01:02:30 gives 62. The text must have three numeric fields separated by colons.
     */
    public int getTempsFloorMins() {
        String[] times = mTimer.getText().toString().split(":");
        int hour = Integer.parseInt(times[0]);//小时
        int min = Integer.parseInt(times[1]);//分钟
        int SS = Integer.parseInt(times[2]);//秒
        int totalss = hour * 60 + min;
        return totalss;
    }

    /**
     * Total seconds from the same text: 01:02:30 gives 3600 + 120 + 30 = 3750.
     */
    public int getTempSeconds() {
        String[] times = mTimer.getText().toString().split(":");
        int hour = Integer.parseInt(times[0]);//小时
        int min = Integer.parseInt(times[1]);//分钟
        int SS = Integer.parseInt(times[2]);//秒
        int totalss = hour * 60 * 60 + min * 60 + SS;
        Log.i("weicc__seconds__", totalss + "");
        return totalss;
    }

    /**
     * Uses the seconds stored in MMKV, not the Chronometer, and always adds one minute. 0 to 59 s
     * give 1, 60 s gives 2 and 125 s gives 3. With nothing stored, getTime returns -1, -1 / 60
     * truncates to 0, and the result is 1.
     */
    private int getMinute() {
        int time = getTime();

        int minute = (time / 60) + 1;

        return minute;
    }

    /**
     * Rounds any leftover second up: 00:02:01 gives 3, while 00:02:00 gives 2.
     */
    public int getTempRoundUpMins() {
        String[] times = mTimer.getText().toString().split(":");
        int hour = Integer.parseInt(times[0]);//小时
        int min = Integer.parseInt(times[1]);//分钟
        int SS = Integer.parseInt(times[2]);//秒
        int totalss;
        if (SS != 0) {
            totalss = (hour * 60 + min) + 1;
        } else {
            totalss = hour * 60 + min;
        }

        return totalss;
    }

    private void initView() {
        tvCountPage = findViewById(R.id.tvCountPage);
        tvDayi = findViewById(R.id.tvDayi);
        userEnter = findViewById(R.id.userEnter);
        ll_end = findViewById(R.id.ll_end);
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
        // The complaint and exam controls stay disabled until saveTopic enables them.
        mTvComplaint.setEnabled(false);
        mIvTitle = findViewById(R.id.iv_title);
        ll_vp = findViewById(R.id.ll_vp);
        mTimer = findViewById(R.id.timer);       //定时器
        mNewTimer = findViewById(R.id.tv_timer2);
        mLlexam = findViewById(R.id.ll_exam);
        mIv_complaint = findViewById(R.id.iv_complaint);
        mIv_complaint.setEnabled(false);
        mIv_examing = findViewById(R.id.iv_examing);
        mContainer = findViewById(R.id.container);
        mLlexam.setEnabled(false);
        // The board authenticates with the SDK id and the same user id and signature used for the
        // classroom.
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(Consts.SDKID, mUserID, mUserSig);
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.timSync = true;
        mBoard = new TEduBoardController(this);
        // Only a first entry clears and resets the board before init; a second entry keeps the
        // synced content.
        if (incomeRoom == 0) {
            mBoard.clear(true);
            mBoard.reset();
        }
        // Drawing is disabled here and is never enabled in this class; the board callbacks disable
        // it again on error, warning and init.
        mBoard.setDrawEnable(false);
        mBoard.init(authParam, mRoomId, initParam);

        mBoardview = mBoard.getBoardRenderView();
        mBoard.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
        // The go action opens the recharge screen and sets isRecharge, which arms needShowTip;
        // cancel clears isRecharge.
        mDialogLandLiveTimeDown = new DialogLandLiveTimeDown(this, new DialogLandLiveTimeDown.Click() {
            @Override
            public void go() {
                Intent mIntent = new Intent(WhiteBoardActivity2.this, RechargeActivity.class);
                startActivity(mIntent);
                mDialogLandLiveTimeDown.dismiss();
                isRecharge = true;
            }

            @Override
            public void cancel() {
                mDialogLandLiveTimeDown.dismiss();
                isRecharge = false;
            }
        });
//        容器添加白板画板渲染View
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The board's render view fills the container; removeBoardView and nextTopic take it out
        // again.
        mContainer.addView(mBoardview, lp);
    }


    //    开启视频
    private void startLocalVideo(boolean b) {
        if (mTrtcCloud != null) {
            if (b) {
                if (incomeRoom == 1) {
                    if (Locautils.getQuestionStatus() == 1) {
                        mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                    } else {
                        mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                    }
                } else {
                    mTrtcCloud.startLocalPreview(mEnableFrontCamera, mTXCloudVideoView03);
                }
            } else {
                mTrtcCloud.stopLocalPreview();
            }
        }
    }

    /**
     * true starts both RecordAudioUtil recording and TRTC local audio, while false stops only the
     * TRTC audio. onDestroy stops the RecordAudioUtil recording separately.
     */
    private void enableAudioCapture(boolean b) {
        if (mTrtcCloud != null) {
            if (b) {
                RecordAudioUtil.getInstance().startRecord();     //开启自己录音
                mTrtcCloud.startLocalAudio();
            } else {
                mTrtcCloud.stopLocalAudio();
            }
        }
    }

    boolean mEnableAudio = true;// 是否正在采音
    boolean mEnableCamera = true; // 是否启用摄像头
    boolean mEnableFrontCamera = true;

    boolean mCameraStatus = true;      // 摄像头是否开启
    boolean mEnableAudioRouteSpeaker = true;  // 默认为扬声器
    boolean mCanRedo = false;   // 是否可以前进
    boolean mCanUndo = false;   // 是否可以后退

    /**
     * Set to true when the user taps the image to close the question dialog, and set back to false
     * by the view-question command. While it is true, remote next-page and previous-page commands
     * are ignored.
     */
    private boolean isCanOperation = false;         //做题端的操作用,实现题目同步用
    /**
     * 0-based current page, saved with Locautils.saveQuestionIndex so that a second entry can
     * resume; the counter shows index + 1.
     */
    private int index;      //当前题目的索引
    private String mUrl;           //审题图片地址


    /**
     * Builds and shows the dialog only when none exists; a call while it is showing does nothing.
     * The parameter index shadows the field, so the increment below changes only the local copy.
     * With 3 URLs, showPic(2) loads image 2 and the counter reads "3/3". With a single URL the
     * counter is left as it was.
     */
    private void showPic(int index) {
        if (mImgDialog == null) {
            mImgDialog = new DialogUtils.Builder(this)
                    .cancelable(false)
                    .view(R.layout.item_board)
                    .style(R.style.Dialog_NoAnimation)
                    .gravity(Gravity.CENTER)
                    .build();
            mImgDialog.show();
            // Tapping the image closes the dialog and hands paging to the local user, so that
            // remote paging commands are ignored.
            mImgDialog.findViewById(R.id.iv_image).setOnClickListener(view -> {
                isCanOperation = true;
                if (mImgDialog.isShowing()) {
                    mImgDialog.dismiss();
                    mImgDialog = null;
                }
            });
            urlList = (ArrayList<String>) JSONArray.parseArray(getIntent().getStringExtra("imageUrl"), String.class);
            // One inflated page per URL, created fresh each time the dialog is built.
            viewList.clear();
            for (int i = 0; i < urlList.size(); i++) {
                View inflate = getLayoutInflater().inflate(R.layout.item_subject_content, null);
                viewList.add(inflate);
            }
            viewPager = mImgDialog.findViewById(R.id.viewPager);
            ViewPagerAdapterImg viewPagerAdapterImg = new ViewPagerAdapterImg(this, viewList, urlList);
            viewPager.setAdapter(viewPagerAdapterImg);
            ImageLoad.loadNetCorner(this, urlList.get(index), mIvTitle, 2);
            viewPager.setCurrentItem(index);
            if (urlList.size() != 1) {
                index += 1;
                getSubject(index);
            }
            findViewById(R.id.rl_video).setVisibility(View.GONE);
            findViewById(R.id.left_video).setVisibility(View.VISIBLE);

        }

    }


    /**
     * position is 1-based and only the number before the slash is highlighted: getSubject(2) with
     * 4 URLs reads "2/4".
     */
    private void getSubject(int position) {
        //设置哪个字体不同颜色
        String str = "<font color='#EB6A16'>" + position + "</font>" + "/" + urlList.size();
        tvCountPage.setText(Html.fromHtml(str));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Sends the leave-room command to the other side; nothing else is done with the exception
        // here.
        sendMsg("\u9000\u51fa\u623f\u95f4", "");
    }

    /**
     * quitClass runs first, so the time is reported and the classroom is left before TRTC, the
     * board view, EventBus, the Chronometer and the handler messages are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        quitClass();
        unInitTrtc();
        RecordAudioUtil.getInstance().stopRecord();     //退出房间关闭录音
        removeBoardView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.stop();
        }
        if (myHandler != null) {
            myHandler.removeMessages(1);
            myHandler.removeMessages(2);
        }
    }

    /**
     * Both the board and the container are checked for null, so this is harmless if initView did
     * not finish.
     */
    private void removeBoardView() {
        if (null != mBoard) {
            View view = mBoard.getBoardRenderView();
            if (mContainer != null && null != view) {
                mContainer.removeView(view);   //在利用容器移除view
            }
        }
    }


    /**
     * Clearing the listener stops further TRTC callbacks from reaching this activity after the
     * preview and audio are stopped.
     */
    private void unInitTrtc() {
        if (mTrtcCloud != null) {
            mTrtcCloud.stopLocalPreview();
            enableAudioCapture(false);
            mTrtcCloud.setListener(null);
        }
    }


    /**
     * Below Android M, permissions are granted at install, so this calls joinClass() and
     * initTrtc() without a request.
     */
    protected void checkCameraAndMicPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            joinClass();
            initTrtc();
            return;
        }
        // Collects each of the three permissions that is still missing. If none is missing the
        // room starts at once; otherwise it starts from onRequestPermissionsResult.
        List<String> unauthorized = new ArrayList<>();
        if (!checkPermissionAudioRecorder()) {
            unauthorized.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!checkPermissionCamera()) {
            unauthorized.add(Manifest.permission.CAMERA);
        }
        if (!checkPermissionStorage()) {
            unauthorized.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 若有权限没有通过，需要申请
        if (unauthorized.size() < 1) {
            joinClass();
            initTrtc();
        } else {
            String[] permissions = unauthorized.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    // 判断录音权限
    private boolean checkPermissionAudioRecorder() {
        // True only for PERMISSION_GRANTED.
        int isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (isGranted == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // 判断摄像头权限
    private boolean checkPermissionCamera() {
        // Same check as checkPermissionAudioRecorder, for CAMERA.
        int isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (isGranted == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //储存权限
    private boolean checkPermissionStorage() {
        // Same check, for WRITE_EXTERNAL_STORAGE.
        int isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isGranted == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // For each denied permission for which the system would show a rationale, a toast
            // names that permission.
            for (int ret = 0; ret < grantResults.length; ret++) {
                if (PackageManager.PERMISSION_GRANTED != grantResults[ret]) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[ret]);
                    if (showRationale) {
                        ToastUtil.showToast(application, permissions[ret] + " \u6743\u9650\u672a\u7533\u8bf7");
                    }
                }
            }
            // The room is joined whatever the results were; denied permissions are only reported
            // by the toasts above.
            joinClass();
            initTrtc();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 向房间内发送自定义消息
     */
    final void sendMsg(String msg, String imageUrl) {
        // For example, sendMsg(x, "") produces {"msg":x,"imageURL":""}. The receiving side's
        // onRecvCustomCmdMsg reads the same two keys.
        HashMap<String, String> map = new HashMap();
        map.put("msg", msg);
        map.put("imageURL", imageUrl);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        try {
            mBa = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent as command id 1, marked reliable and ordered. mTrtcCloud must already have been
        // created by initTrtc.
        mTrtcCloud.sendCustomCmdMsg(1, mBa, true, true);
    }

    private void PhotoUtils() {
        // Picks one gallery image, crops it freely on a 3:4 starting ratio and compresses it; the
        // result goes to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())    //照片
                .maxSelectNum(1)                           //最大选择数量
                .minSelectNum(1)                          //最小选择数量
                .imageSpanCount(4)                        //每行显示个数
                .selectionMode(PictureConfig.SINGLE)      //单选
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".JPEG")                     //拍照保存图片格式后缀
                .isZoomAnim(false)                        //图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)                     //glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(true)                         //是否裁剪
                .compress(true)                          //是否压缩
                .withAspectRatio(3, 4)                    //比例 16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)                 //是否显示uCrop工具栏，默认不显示
                .isGif(true)                              //是否显示gif图片
                .freeStyleCropEnabled(true)               //裁剪框是否可拖拽
                .circleDimmedLayer(false)                 //是否圆形裁剪
                .showCropFrame(false)                     //是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)                      //是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)                    //是否开启点击声音
                .previewEggs(true)                        //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)                 //小于100kb的图片不压缩
                .synOrAsy(true)                           //同步true或异步false 压缩 默认同步
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void Photos() {
        // Same settings as PhotoUtils, except that the image comes from the camera and GIFs are
        // not listed.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())     //拍照
                .maxSelectNum(1)                           //最大选择数量
                .minSelectNum(1)                          //最小选择数量
                .imageSpanCount(4)                        //每行显示个数
                .selectionMode(PictureConfig.SINGLE)      //单选
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".JPEG")                     //拍照保存图片格式后缀
                .isZoomAnim(false)                        //图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)                     //glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(true)                         //是否裁剪
                .compress(true)                          //是否压缩
                .withAspectRatio(3, 4)                    //比例 16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)                 //是否显示uCrop工具栏，默认不显示
                .isGif(false)                             //是否显示gif图片
                .freeStyleCropEnabled(true)               //裁剪框是否可拖拽
                .circleDimmedLayer(false)                 //是否圆形裁剪
                .showCropFrame(false)                     //是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)                      //是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)                    //是否开启点击声音
                .previewEggs(true)                        //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)                 //小于100kb的图片不压缩
                .synOrAsy(true)                           //同步true或异步false 压缩 默认同步
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Collects uploaded image URLs for one message; it is cleared after each send, so each message
     * carries a JSON array with one URL.
     */
    private List<String> allLocationSelectedPicture = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST result is handled; a cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);     //返回图片的路径
            UploadUtils upLoadPic = new UploadUtils() {
                @Override
                public void uploadSuccess(String key, String filePath) {
                    // After a successful upload both picker buttons are hidden; nextTopic shows
                    // them again.
                    llAblum.setVisibility(View.GONE);//上传的完成了之后相册需要隐藏
                    llCameraWhite.setVisibility(View.GONE);//相机需要隐藏

                    Gson mGson = new Gson();
                    // The upload key is appended to Application.IMAGEURL. With key k, the payload
                    // is the JSON array ["<IMAGEURL>k"].
                    allLocationSelectedPicture.add(Application.IMAGEURL + key);
                    //imageUrl 是一个列表格式
                    String mImageURL = mGson.toJson(allLocationSelectedPicture).replace("{", "[").replace("}", "]");
                    sendMsg("\u4e0b\u4e00\u9898\u56fe\u7247", mImageURL);  //把上传后的图片地址发给老师
                    // Status 1 and the URL are stored so that a later re-entry can resume this
                    // question.
                    Locautils.saveQuestionStatus(1);
                    Locautils.saveQuestionUrl(mImageURL);
                    allLocationSelectedPicture.clear();
                }

                @Override
                public void uploadFail() {
                    ToastUtil.showToast(application, "\u4e0a\u4f20\u5931\u8d25");
                }
            };

            // Only the first selected item is uploaded, using its compressed file, which both
            // pickers produce because they enable compress(true).
            upLoadPic.upload(application, mediaList.get(0).getCompressPath(), "content");
        }
    }

    @Override
    public void onBackPressed() {
        if (mDialogFinishLevel != null && !mDialogFinishLevel.isShowing()) {
            mDialogFinishLevel.show();
        }
    }

    /**
     * 退出教室
     */
    final void quitClass() {
        // Minutes come from getMinute, so even 0 stored seconds are reported as 1 minute.
        int temp = getMinute();
        MMKV.defaultMMKV().encode(TIME_COUNT + mSolveQuestionRecordId, 0);
        count++;
        // Subscribers receive the record id, the minutes, the per-minute price and the type.
        EventBus.getDefault().post(new StopBoardDayiEvent(mSolveQuestionRecordId, temp, mPrice, type));
        // destroyClassroom and quitClassroom are both started without waiting for each other, and
        // every callback of either calls finish.
        mTICManager.destroyClassroom(mRoomId, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                mBoard.clear(true);//清空当前页面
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
                // Only a successful quit clears the stored question state and all pending handler
                // messages.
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

    //    退出房间删除订单
    private void deleteOrder(int id, int ziid) {
        // Sends the two ids together with mRoomId; both callbacks are empty, so the result is
        // ignored.
        ApiService.apiService(application).deleteOrder(id, ziid, mRoomId, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
            }

            @Override
            public void onFailure(CommonResp commonResp, String msg) {
            }
        });
    }

    /**
     * Keeps board drawing disabled on error, warning and init, and copies the undo and redo
     * availability into the activity. The other events are received without action.
     */
    private class MyBoardCallback implements TEduBoardController.TEduBoardCallback {
        WeakReference<WhiteBoardActivity2> mActivityRef;

        MyBoardCallback(WhiteBoardActivity2 activityEx) {
            mActivityRef = new WeakReference<>(activityEx);
        }

        @Override
        public void onTEBError(int code, String msg) {
            mBoard.setDrawEnable(false);
        }

        @Override
        public void onTEBWarning(int code, String msg) {
            TXLog.i("TAG", "onTEBWarning:" + code + "|" + msg);
            mBoard.setDrawEnable(false);
        }

        @Override
        public void onTEBInit() {
            WhiteBoardActivity2 activityEx = mActivityRef.get();
            mBoard.setDrawEnable(false);
        }

        public void onTEBSyncData(String data) {

        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            WhiteBoardActivity2 activityEx = mActivityRef.get();
        }

        @Override
        public void onTEBAddBoard(List<String> boardIdList, String fileId) {

        }

        @Override
        public void onTEBDeleteBoard(List<String> boardIdList, String fileId) {

        }

        @Override
        public void onTEBGotoBoard(String s, String s1) {

        }

        @Override
        public void onTEBGotoStep(int totalStep, int currentStep) {

        }

        @Override
        public void onTEBRectSelected() {
            // 选择区域完成
        }

        @Override
        public void onTEBRefresh() {
            // 白板主动刷新回调
        }

        @Override
        public void onTEBDeleteFile(String fileId) {

        }

        @Override
        public void onTEBSwitchFile(String fileId) {

        }

        @Override
        public void onTEBAddTranscodeFile(String fileName) {

        }

        /**
         * The update is skipped when the activity has already been collected.
         */
        @Override
        public void onTEBUndoStatusChanged(boolean curStatus) {
            WhiteBoardActivity2 activityEx = mActivityRef.get();
            if (activityEx != null) {
                activityEx.mCanUndo = curStatus;
            }
        }

        @Override
        public void onTEBRedoStatusChanged(boolean curStatus) {
            // Same pattern as the undo callback, for mCanRedo.
            WhiteBoardActivity2 activityEx = mActivityRef.get();
            if (activityEx != null) {
                activityEx.mCanRedo = curStatus;
            }
        }

        @Override
        public void onTEBFileUploadProgress(String fileName, int completedBytes, int totalBytes, int currentSpeed, float fileProgress) {
            // 文件上传进度回调
        }

        @Override
        public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
            // 文件上传状态回调
        }

        @Override
        public void onTEBFileTranscodeProgress(String fileName, String fileId, String fileURL, TEduBoardController.TEduBoardTranscodeFileResult fileResultMap) {
            // 文件转码进度回调
        }

        @Override
        public void onTEBH5FileStatusChanged(String filename, int status) {
            // H5 文件状态回调
        }

        @Override
        public void onTEBAddImagesFile(String fileName) {
            // Requests information about the newly added image file from the board.
            WhiteBoardActivity2 activityEx = mActivityRef.get();
            activityEx.mBoard.getFileInfo(fileName);
        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float currentTime, float duration) {
            // 视频文件状态回调
        }

        @Override
        public void onTEBSnapshot(String url, int code, String msg) {
            // 截图信息返回
        }

        @Override
        public void onTEBH5PPTStatusChanged(int status, String fileName, String url) {
            // H5PPT 状态回调
        }

        @Override
        public void onTEBImageStatusChanged(String url, String filePath, int status) {
            // 图片状态回调
        }

        @Override
        public void onTEBSetBackgroundImage(String filePath) {
            // 设置背景图回调
        }

        @Override
        public void onTEBAddImageElement(String filePath) {
            // 添加图片元素回调
        }

        @Override
        public void onTEBAddElement(String url, String filePath) {
            // 添加元素回调
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
            // 背景H5状态回调
        }
    }

    /**
     * 0 makes setTimer install the tick listener; nextTopic sets it to 1.
     */
    private int mTimeType = 0;

    /**
     * Builds and shows the dialog only when none exists. Cancel only closes it. Confirm closes it
     * and files the complaint; on success the complaint command is sent, complanintEvent is posted
     * and the room is left, and on failure a toast shows the server message.
     */
    private void complanints(int teacherId, String solveQuestionRecordId) {
        if (mComplanintsDialog == null) {
            mComplanintsDialog = new DialogUtils.Builder(this)
                    .view(R.layout.dialog_complanit_s)
                    .cancelable(false)
                    .gravity(Gravity.CENTER)
                    .addViewOnclick(R.id.tv_cancle, view -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }
                    })
                    .addViewOnclick(R.id.tv_sure, view -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }
                        ApiService.apiService(application).complanints(teacherId, solveQuestionRecordId, new ApiListener<CommonResp>() {
                            @Override
                            public void onSuccess(CommonResp commonResp) {

                                sendMsg("\u6295\u8bc9", "");
                                EventBus.getDefault().post(new complanintEvent());
                                quitClass();

                            }

                            @Override
                            public void onFailure(CommonResp commonResp, String msg) {
                                ToastUtil.showToast(application, msg);
                            }
                        });

                    })
                    .style(R.style.Dialog_NoAnimation)
                    .build();
            mComplanintsDialog.show();
        }
    }

    /**
     * 退出房间确认 dialog
     */
    private void stopRoom() {
        if (mComplanintsDialog == null) {
            mComplanintsDialog = new DialogUtils.Builder(this)
                    .view(R.layout.dialog_complanit_s)
                    .gravity(Gravity.CENTER)
                    .settext("\u662f\u5426\u6302\u65ad\u7b54\u7591", 2131297704)
                    .addViewOnclick(R.id.tv_cancle, view -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }
                    })
                    .addViewOnclick(R.id.tv_sure, view -> {
                        if (mComplanintsDialog.isShowing()) {
                            mComplanintsDialog.dismiss();
                            mComplanintsDialog = null;
                        }
                        sendMsg("\u9000\u51fa\u623f\u95f4", "");
                        quitClass();
                    })
                    .style(R.style.Dialog_NoAnimation)
                    .build();
            mComplanintsDialog.show();
        }
    }

    /**
     * Stores the elapsed milliseconds, so the next setTimer resumes from them. Stopped 10 s after
     * the base, recordingTime becomes 10000 and setTimer sets the base 10000 ms before now, so the
     * clock shows 00:00:10.
     */
    private void pauseTime() {
        mTimer.stop();//暂停计时
        recordingTime = SystemClock.elapsedRealtime() - mTimer.getBase();
    }


    /**
     * Sets the Chronometer base so that its text shows elapsed time, then starts it once. Only a
     * second entry whose stored status is 1 and whose stored time is non-zero restores from the
     * stored seconds; every other case resumes from recordingTime, which is 0 unless pauseTime
     * ran.
     */
    private void setTimer() {

        if (incomeRoom == 1) {
            ToastUtil.showToast(WhiteBoardActivity2.this, "\u8d70\u4e86\u8ba1\u65f6" + Locautils.getQuestionTime() + "----" + Locautils.getQuestionStatus());

            Log.i("weicc__seconds", "+:::\u8d70\u4e86\u8ba1\u65f6___" + Locautils.getQuestionTime());
            if (Locautils.getQuestionStatus() == 1) {//那边在审题了
                if (Locautils.getQuestionTime() == 0) {
                    mTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
                    Log.i("weicc__seconds", "+:::\u8d70\u4e86\u8ba1\u65f6base___getQuestionTime =0");
                } else {
                    // With 125 stored seconds the base is 125000 ms before now, so the clock shows
                    // 00:02:05.
                    long temp = SystemClock.elapsedRealtime() - ((long) Locautils.getQuestionTime() * 1000);
                    mTimer.setBase(temp);
                    Log.i("weicc__seconds", "+:::\u8d70\u4e86\u8ba1\u65f6base___getQuestionTime=1" + temp);
                }
            } else {
                mTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
                Log.i("weicc__seconds", "+:::\u8d70\u4e86\u8ba1\u65f6base___getQuestionStatus =0");
            }
        } else {
            mTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
            Log.i("weicc__seconds", "+:::incomeRoom =0");
        }

        if (mTimeType == 0) {
            // Each tick writes the elapsed time as hours, minutes and seconds. For example, 3700 s
            // is shown as 01:01:40.
            int hour = Locautils.getQuestionTime() / 3600;
            mTimer.setOnChronometerTickListener(chronometer -> chronometer.setText(formatTimer(SystemClock.elapsedRealtime() - chronometer.getBase())));
            Log.i("weicc__seconds", "+:::mTimeType =0" + " hour::::" + hour);

        }
        // The text is set immediately, so the display is correct before the first tick arrives.
        mTimer.setText(formatTimer(SystemClock.elapsedRealtime() - mTimer.getBase()));
        if (!start) {
            mTimer.start();      //开始计时
            start = true;
        }
    }


    private String formatTimer(long elapsedMillis) {
        // Whole seconds only, with fractions dropped: 59999 ms shows 00:00:59. Hours have no upper
        // limit, so 360000 s shows 100:00:00.
        long seconds = elapsedMillis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @SuppressLint("HandlerLeak")
    private void saveQuestionTime() {
        if (myHandler != null) {
            myHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            myHandler = new MyHandler(this) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        dealTime();
                        myHandler.sendEmptyMessageDelayed(1, 1000);
                    } else if (msg.what == 2) {//三分钟后倒计时计时
                        timeCutDown = timeCutDown - 1;
                        myHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    super.handleMessage(msg);
                }
            };
            myHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Reads the stored seconds and treats -1 (nothing stored) as 0. It adds one, shows the result,
     * runs the balance checks, refreshes the countdown text and writes the new value back. A
     * stored 59 becomes 60. Because the count lives in MMKV, a re-entry with the same officeHour
     * and record id continues from the stored value.
     */
    private void dealTime() {
        int currentTime = getCurrentTime();
        if (currentTime == -1) {
            mCurrentTime = 0;
        } else {
            mCurrentTime = currentTime;
        }
        mCurrentTime += 1;
        mNewTimer.setText(TimeFormat.getTime(mCurrentTime));
        needShowTip();  //是否需要弹出显示余额不足
        showCutDown();   //显示当前的数
        setCurrentTime();
    }

    private void showCutDown() {
        //此段代码用于显示
        if (timeCutDown < 0) {
            return;
        }

        mDialogLandLiveTimeDown.setText(TimeFormat.getTime(timeCutDown));
    }

    /**
     * Does nothing while isRecharge is false. With time 10, a getMinute of 7 (360 to 419 stored
     * seconds) shows the dialog, sends the balance-low command and starts the countdown. A
     * getMinute of 11 or more (600 or more seconds) sends the forced-hang-up command and leaves
     * the room.
     */
    private void needShowTip() {

        if (!isRecharge) {
            return;
        }
        if ((getMinute() + 3) == time) {
            // The dialog check keeps the command from being sent again while the dialog stays open
            // during the same minute.
            if (!mDialogLandLiveTimeDown.isShowing()) {
                mDialogLandLiveTimeDown.show();
                sendMsg("\u4f59\u989d\u4e0d\u8db3", "");
                if (myHandler != null) {
                    myHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        } else if ((getMinute()) > time) {   //时长超过
            sendMsg("\u5b66\u751f\u6ca1\u94b1", "");
            quitClass();
        }
    }


    @Subscribe
    public void subscribe(RechargeEvent event) {
        time = (int) Math.floor(Locautils.getCica() / mPrice);
        isRecharge = false;
        if (myHandler != null) {
            // The what 2 countdown is stopped whether or not the dialog is showing, but
            // timeCutDown returns to 180 only if the dialog was open.
            myHandler.removeMessages(2);
        }//充值完成不用显示时间倒计时结束了
        if (mDialogLandLiveTimeDown != null && mDialogLandLiveTimeDown.isShowing()) {
            mDialogLandLiveTimeDown.dismiss();
            timeCutDown = 180;
        }
    }


    /**
     * Returns -1 when no time has been stored; dealTime maps that to 0.
     */
    private int getCurrentTime() {
        return getTime();
    }

    private void setCurrentTime() {
        setTime(mCurrentTime);
    }

    private void setTime(int time) {
        // The key is officeHour and the record id joined as strings: "A" and 42 give "A42". A null
        // officeHour gives "null42".
        String key = officeHour + mSolveQuestionRecordId;
        LogUtil.e("setTime key =" + key + " || value =" + time);
        MMKV.defaultMMKV().encode(key, time);
    }

    private int getTime() {
        String key = officeHour + mSolveQuestionRecordId;
        // -1 is returned when the key is absent, which getMinute and dealTime both rely on.
        int time = MMKV.defaultMMKV().decodeInt(key, -1);
        LogUtil.e("setTime key =" + key + " || value =" + time);
        return time;
    }

    private void open() {
        // Opens, through the legacy Camera API, each camera that reports front-facing; the opened
        // Camera objects are not kept.
        if (Build.VERSION.SDK_INT >= 9) {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Camera.open(i);
                }
            }
        }
    }

    private void close() {
        if (Build.VERSION.SDK_INT >= 9) {
            // Opens each front-facing camera and releases it straight away.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Camera frontCamera = Camera.open(i);
                    frontCamera.release();
                }
            }
        }
    }


}
