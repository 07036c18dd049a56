/*
 * Shows a live class to a viewer in landscape, using the LiveInfoBean passed in the launching
 * intent. The class/group id is the bean's roomId plus 20000, and that one value keys the
 * whiteboard, the classroom join and the group chat. initUI creates the whiteboard controller with
 * drawing disabled, starts the IM login whose callback wires up everything else, and starts the
 * screen's timers. Two handlers run those timers: a 30-minute rest tip that closes itself after 5
 * seconds, and a title bar that hides 5 seconds after the last touch. onDestroy undoes the setup
 * and then leaves the classroom.
 */
package com.calnevo.edu.ui.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.LiveInfoBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.consts.Consts
import com.calnevo.edu.event.LiveEvent
import com.calnevo.edu.im.core.TICClassroomOption
import com.calnevo.edu.im.core.TICManager
import com.calnevo.edu.utils.BitmapUtils
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.NetWorkUtil
import com.calnevo.edu.utils.ShareUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DelayClickImageView
import com.calnevo.edu.view.DialogUtils
import com.calnevo.edu.view.MyHandler
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.teduboard.TEduBoardController
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import java.lang.ref.WeakReference

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveInClassActivity : BaseActivity(), CancelAdapt {

    /**
     * Runs the rest-tip countdowns below; it is null until initHandler runs.
     */
    private var myHandler: MyHandler? = null
    /**
     * Built in initDialog before initHandler starts ticking, because the tick handler shows and
     * dismisses it.
     */
    private lateinit var mTipDialog: DialogUtils
    /**
     * The dialog's tv_time view, which is both the dismiss button and the label that shows the
     * seconds left.
     */
    private lateinit var mTipTime: TextView
    /**
     * Fade-in used when a touch brings the hidden title bar back; it is loaded once in initUI.
     */
    private var inAnimation: Animation? = null
    private var hideHandler: MyHandler? = null
    /**
     * Viewer count shown in tvOnline. It starts at data.liveCount, grows by the group info result
     * size, and moves by one on each remote enter or leave. For example, liveCount 10 with one
     * group result gives 11, and one later remote join gives 12.
     */
    private var count = 0
    private lateinit var networkChangeReceiver: NetworkChangeReceiver
    private lateinit var data: LiveInfoBean
    private lateinit var mTRTCCloud: TRTCCloud
    /**
     * Fade-out for hiding the title bar; it is loaded lazily in onResume.
     */
    private var animation: Animation? = null
    /**
     * Last remote user reported by the TRTC callbacks; onPause and onResume mute and unmute only
     * this user's audio.
     */
    private var mUserId: String? = null
    /**
     * Backend room id plus 20000, for example 123 becomes 20123; initLiveCount subtracts the
     * offset again before calling the backend.
     */
    private var roomId = 0
    /**
     * One-element list holding roomId as text, because getGroupsInfo takes a list of group ids;
     * onDestroy clears it.
     */
    private val mutableListOf = mutableListOf<String>()
    /**
     * Read once when the activity is constructed; used for both the IM login and the board auth.
     */
    private val userSig = Locautils.getUserSig()
    private val userId = Locautils.getImid()
    /**
     * Seconds left before the tip shows. Neither counter is ever reset, so each countdown runs at
     * most once per activity instance.
     */
    private var restTime = TIME_TIP
    private var restDismissTime = TIME_TIP_DISMISS
    /**
     * Share thumbnail, loaded in initUI from livePic with image parameters appended; it stays null
     * until then.
     */
    private var returnBitMap: Bitmap? = null
    private val mChatInfo: ChatInfo by lazy { ChatInfo() }
    /**
     * Created in initUI before login, so initBoard and removeBoardView can both rely on it.
     */
    private lateinit var mBoard: TEduBoardController
    /**
     * The board's render view, captured in initBoard and attached to mFullBoard only when
     * onTEBInit fires.
     */
    private lateinit var mBoarded: View

    override fun screenSetting() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun layoutId() = R.layout.activity_live_in_class

    override fun noDoubleClick(v: View?) {

    }

    /**
     * Order matters here: data must be read before roomId is derived, and mBoard must exist before
     * the IM login callback calls initBoard.
     */
    override fun initUI() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loadingDialog?.show()
        // Requires a LiveInfoBean extra under "LiveInfo"; if the extra is missing, this cast
        // throws.
        data = intent.getSerializableExtra("LiveInfo") as LiveInfoBean
        returnBitMap = BitmapUtils.returnBitMap("${data.livePic}?imageView2/1/w/100/h/100/q/75")
        findViewById<TextView>(R.id.tvLiveName).text = data.liveName
        findViewById<TextView>(R.id.tvTeacherName).text = data.teacherName
        count = data.liveCount
        // The same offset id is reused below as the group id string, the board's classId and the
        // chat id.
        roomId = data.roomId + 20000
        mutableListOf.add(roomId.toString())
        //白板
        val initParam = TEduBoardController.TEduBoardAuthParam(Consts.SDKID, userId, userSig)
        //设置 TEduBoardController 初始化参数
        val param = TEduBoardController.TEduBoardInitParam()
        //通过 IM 同步白板数据
        param.timSync = true
        //创建 TEduBoardController 对象
        mBoard = TEduBoardController(this)
        //初始化前禁止绘制
        mBoard.drawEnable = false
        //调用 TEduBoardController 对象的初始化函数
        mBoard.init(initParam, roomId, param)
        //禁止白板绘制
        mBoard.drawEnable = false
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(this, R.anim.gradually_in)
        }
        // Board join, TRTC, chat and the viewer count all start only inside the IM login success
        // callback. If login fails, none of them run and the screen closes with a message.
        initIm()
        initNetWork()
        // The dialog is built before the handler sends its first tick one second later.
        initDialog()
        initHandler()
    }

    /**
     * TIME_TIP_CODE ticks once a second for TIME_TIP seconds (1800, 30 minutes), then shows the
     * tip. TIME_TIP_DISMISS_CODE then counts TIME_TIP_DISMISS seconds (5) on the button before
     * closing it.
     */
    private fun initHandler() {
        myHandler = object : MyHandler(this) {
            override fun handleMessage(message: Message) {
                super.handleMessage(message)
                // Each tick re-posts itself one second later until restTime reaches 0 (1800
                // ticks), then it hands over to the dismiss countdown.
                if (message.what == TIME_TIP_CODE) {
                    restTime -= 1
                    if (restTime <= 0) {
                        if (!mTipDialog.isShowing) {
                            mTipDialog.show()
                        }
                        // Drops any queued tick so the rest countdown stops for good.
                        myHandler?.removeMessages(TIME_TIP_CODE)
                        myHandler?.sendEmptyMessageDelayed(TIME_TIP_DISMISS_CODE, 1000)
                    } else {
                        myHandler?.sendEmptyMessageDelayed(TIME_TIP_CODE, 1000)
                    }
                } else if (message.what == TIME_TIP_DISMISS_CODE) {
                    // The label reads 4s one second after the tip appears, and the dialog closes
                    // when it reaches 0, five seconds after showing.
                    restDismissTime -= 1
                    mTipTime.text = "我已知晓(${restDismissTime}s)"
                    if (restDismissTime <= 0) {
                        mTipDialog.dismiss()
                        myHandler?.removeMessages(TIME_TIP_DISMISS_CODE)
                    } else {
                        myHandler?.sendEmptyMessageDelayed(TIME_TIP_DISMISS_CODE, 1000)
                    }
                }
            }
        }
        myHandler?.sendEmptyMessageDelayed(TIME_TIP_CODE, 1000)
        hideHandler = object : MyHandler(this) {
            override fun handleMessage(message: Message) {
                super.handleMessage(message)
                // Relies on the fade-out loaded in onResume, which runs before this first message
                // arrives five seconds later.
                if (message.what == TITLE_BAR_HIDE) {
                    findViewById<RelativeLayout>(R.id.titleBar).startAnimation(animation)
                    findViewById<RelativeLayout>(R.id.titleBar).visibility = View.GONE
                    // Clears any duplicate hide messages; dispatchTouchEvent schedules the next
                    // one.
                    hideHandler?.removeMessages(TITLE_BAR_HIDE)
                }
            }
        }
        hideHandler?.sendEmptyMessageDelayed(TITLE_BAR_HIDE, 5000)

    }

    /**
     * Clicking tv_time closes the tip and cancels both countdown messages, so neither countdown
     * resumes. Because cancelable is false, back or an outside tap cannot close the tip.
     */
    private fun initDialog() {
        mTipDialog = DialogUtils.Builder(this)
            .view(R.layout.dialog_video_tip)
            .gravity(Gravity.CENTER)
            .addViewOnclick(R.id.tv_time, View.OnClickListener {
                mTipDialog.dismiss()
                myHandler?.removeMessages(TIME_TIP_CODE)
                myHandler?.removeMessages(TIME_TIP_DISMISS_CODE)
            })
            .style(R.style.Dialog_NoAnimation)
            .cancelable(false)
            .build()
        mTipTime = mTipDialog.view.findViewById(R.id.tv_time)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun setOnClickListener() {
        // Ending the live view just finishes; the teardown runs in onDestroy.
        findViewById<RelativeLayout>(R.id.rlLiveEnd).setOnClickListener {
            finish()
        }
        // Lets the viewer keep watching off Wi-Fi by hiding the banner until the next connectivity
        // broadcast.
        findViewById<TextView>(R.id.tvPlay).setOnClickListener {
            findViewById<LinearLayout>(R.id.llWifi).visibility = View.GONE
        }
        findViewById<DelayClickImageView>(R.id.ivShare).setOnClickListener {
            // returnBitMap may still be null here if the thumbnail did not load.
            ShareUtils.getLiveShare(
                data.shareUrl, data.liveName, data.content, this, returnBitMap
            )
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroy; because it is lateinit, that
     * teardown needs initUI to have run.
     */
    private fun initNetWork() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(networkChangeReceiver, intentFilter)
    }

    private fun initIm() {
        TICManager.getInstance().login(
            userId,
            userSig,
            object : TICManager.TICCallback<Any> {
                override fun onSuccess(data: Any?) {
                    // Reports the view to the backend and pushes the local nickname and avatar
                    // before the board, media and chat are set up.
                    initLiveCount()
                    setHead()
                    initBoard(roomId)
                    initTRTC()
                    initChat()
                    initCount()
                    // The board's onTEBInit dismisses this same dialog again once the board is
                    // ready.
                    loadingDialog.dismiss()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    loadingDialog.dismiss()
                    // On login failure the screen shows this message and closes, so the user must
                    // enter the room again.
                    ToastUtil.showToast(this@LiveInClassActivity, "直播初始化失败,请重新进入房间")
                    finish()
                }
            }
        )
    }

    /**
     * Asks IM for info on the single group in mutableListOf. Success adds the size of the returned
     * list, not a member count read from it, and error adds one. Either way, count goes from 10 to
     * 11 for one result.
     */
    private fun initCount() {
        V2TIMManager.getGroupManager()
            .getGroupsInfo(
                mutableListOf,
                object : V2TIMValueCallback<MutableList<V2TIMGroupInfoResult>> {
                    override fun onSuccess(userList: MutableList<V2TIMGroupInfoResult>) {
                        count += userList.size
                        findViewById<TextView>(R.id.tvOnline).text = count.toString() + "人正在观看"
                    }

                    override fun onError(p0: Int, p1: String?) {
                        count++
                        findViewById<TextView>(R.id.tvOnline).text = count.toString() + "人正在观看"
                    }

                })
    }

    private fun initChat() {
        // chatInfo is assigned before its id and type are set, and loadMessages runs last so it
        // loads the roomId group conversation.
        findViewById<ChatLayout>(R.id.chatLayout).initDefault()
        findViewById<ChatLayout>(R.id.chatLayout).chatInfo = mChatInfo
        findViewById<ChatLayout>(R.id.chatLayout).chatInfo.id = roomId.toString()
        findViewById<ChatLayout>(R.id.chatLayout).chatInfo.type = V2TIMConversation.V2TIM_GROUP
        findViewById<ChatLayout>(R.id.chatLayout).loadMessages()
        val helper: ChatLayoutHelper = ChatLayoutHelper(this)
        // ChatLayoutHelper then applies this screen's own chat layout settings.
        helper.customizeChatLayout(findViewById<ChatLayout>(R.id.chatLayout))
    }


    /**
     * Uses the TRTCCloud held by TICManager and only sets it up for watching; this method makes no
     * room-join call.
     */
    private fun initTRTC() {
        //获取 SDK 实例对象
        mTRTCCloud = TICManager.getInstance().trtcClound
        //设置系统音量类型
        mTRTCCloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        //美颜参数设置
        val beautyManager = mTRTCCloud.beautyManager
        beautyManager.setBeautyStyle(6)
        beautyManager.setBeautyLevel(6f)
        //设置网络质量参数
        mTRTCCloud.setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam())
        mTRTCCloud.setListener(object : TRTCCloudListener() {
            override fun onNetworkQuality(
                trtcQuality: TRTCCloudDef.TRTCQuality,
                p1: java.util.ArrayList<TRTCCloudDef.TRTCQuality>?
            ) {
                super.onNetworkQuality(trtcQuality, p1)
                //网络质量较差时提示用户
                if (trtcQuality.quality > 3) {
                    findViewById<TextView>(R.id.tvBadNet).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvBadNet).visibility = View.GONE
                }
            }

            override fun onUserVideoAvailable(userId: String, available: Boolean) {
                super.onUserVideoAvailable(userId, available)
                // Every callback overwrites mUserId, so with several remote users only the latest
                // one is muted and unmuted on pause and resume.
                mUserId = userId
                if (available) {
                    // Remote big-stream video renders into txCloudeVideo2, the same view that
                    // local preview would use.
                    mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, findViewById<TXCloudVideoView>(R.id.txCloudeVideo2))
                } else {
                    mTRTCCloud.stopRemoteView(userId)
                }
            }

            override fun onFirstAudioFrame(userId: String) {
                mUserId = userId
                // Starts the remote view on the first audio frame too, so video is requested even
                // before an availability callback arrives.
                mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, findViewById<TXCloudVideoView>(R.id.txCloudeVideo2))
            }

            override fun onRemoteUserEnterRoom(userId: String?) {
                super.onRemoteUserEnterRoom(userId)
                count += 1
                findViewById<TextView>(R.id.tvOnline).text = count.toString() + "人正在观看"
            }

            override fun onExitRoom(reason: Int) {
                super.onExitRoom(reason)
                // Leaving the TRTC room closes the screen; unInitTrtc clears this listener first
                // during teardown.
                finish()
            }

            override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
                super.onRemoteUserLeaveRoom(userId, reason)
                count -= 1
                findViewById<TextView>(R.id.tvOnline).text = count.toString() + "人正在观看"
            }

        })
        //关闭本地视频预览和音频采集
        startLocalVideo(false)
        enableAudioCapture(false)
    }

    private fun enableAudioCapture(bEnable: Boolean) {
        if (bEnable) {
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)
        } else {
            mTRTCCloud.stopLocalAudio()
        }
    }

    private fun startLocalVideo(enable: Boolean) {
        if (enable) {
            mTRTCCloud.startLocalPreview(true, findViewById<TXCloudVideoView>(R.id.txCloudeVideo2))
        } else {
            mTRTCCloud.stopLocalPreview()
        }
    }

    /**
     * Builds a fresh init param, separate from the one used in initUI, with a red brush (RGBA 255,
     * 0, 0, 255), and joins the classroom whose classId is the offset roomId. Board events go to
     * MyBoardCallback.
     */
    private fun initBoard(mRoomId: Int) {
        //设置 TEduBoardController 初始化参数
        val param = TEduBoardController.TEduBoardInitParam()
        //获取白板渲染控件 TEduBoardRenderView
        mBoarded = mBoard.boardRenderView
        val mBoardCallback = MyBoardCallback(this)
        param.brushColor = TEduBoardController.TEduBoardColor(255, 0, 0, 255)
        val mLocalOption = TICClassroomOption()
        mLocalOption.classId = mRoomId
        mLocalOption.boardCallback = mBoardCallback
        mLocalOption.boardInitPara = param
        TICManager.getInstance()
            .joinClassroom(mLocalOption, object : TICManager.TICCallback<Any> {
                override fun onSuccess(data: Any?) {
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {
                    // Error code 10013 leaves the screen open; any other join error closes it.
                    if (errCode != 10013) {
                        finish()
                    }
                }

            })
    }

    private fun initLiveCount() {
        // Sends the original backend room id with the platform label "android"; both outcomes are
        // ignored.
        ApiService.apiService(application).liveCount(roomId - 20000, "android",
            object : ApiListener<CommonResp> {

                override fun onFailure(t: CommonResp?, errMsg: String?) {
                }

                override fun onSuccess(t: CommonResp?) {

                }

            })
    }

    //设置头像和昵称
    private fun setHead() {
        // Writes the locally stored nickname and avatar into the IM profile so chat shows them;
        // the result is ignored.
        val join = HashMap<String, Any>()
        val name = Locautils.getName()
        join["Tag_Profile_IM_Nick"] = name
        val pic = Locautils.getPic()
        join["Tag_Profile_IM_Image"] = pic
        TIMFriendshipManager.getInstance().modifySelfProfile(join, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
            }

            override fun onSuccess() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before TRTC is set up, but mUserId only becomes non-empty after a TRTC
        // callback, which guards access to the lateinit mTRTCCloud.
        if (!mUserId.isNullOrEmpty()) {
            mTRTCCloud.muteRemoteAudio(mUserId, false)
        }
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this, R.anim.gradually)
        }

    }

    override fun onPause() {
        super.onPause()
        if (!mUserId.isNullOrEmpty()) {
            mTRTCCloud.muteRemoteAudio(mUserId, true)
        }
    }

    override fun onDestroy() {
        // Teardown runs in this order: stop TRTC, stop EventBus delivery, detach the board view,
        // stop network broadcasts, leave chat, cancel pending handler messages, and finally leave
        // the classroom.
        super.onDestroy()
        unInitTrtc()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        removeBoardView()
        unregisterReceiver(networkChangeReceiver)
        findViewById<ChatLayout>(R.id.chatLayout).exitChat()
        mutableListOf.clear()
        myHandler?.removeMessages(TIME_TIP_DISMISS_CODE)
        myHandler?.removeMessages(TIME_TIP_CODE)
        hideHandler?.removeMessages(TITLE_BAR_HIDE)
        quitClass()


    }

    /**
     * Both outcomes call finish, which has no further effect because the activity is already being
     * destroyed.
     */
    private fun quitClass() {
        TICManager.getInstance()
            .quitClassroom(false, object : TICManager.TICCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    finish()
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {
                    finish()
                }
            })

    }

    /**
     * Back closes the screen directly without any confirmation.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun removeBoardView() {
        findViewById<FrameLayout>(R.id.mFullBoard).removeView(mBoard.boardRenderView)
    }

    /**
     * Any LiveEvent posted on the bus closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: LiveEvent) {
        finish()
    }

    private fun unInitTrtc() {
        // TRTC is only set up after a successful IM login
        if (!::mTRTCCloud.isInitialized) {
            return
        }
        // Clears the listener first so later TRTC callbacks, such as onExitRoom, no longer reach
        // this activity.
        mTRTCCloud.setListener(null)
        mTRTCCloud.stopLocalPreview()
        enableAudioCapture(false)
    }

    companion object {
        /**
         * Timer lengths are in seconds, because each handler tick is one second apart.
         */
        const val TIME_TIP = 1800

        /**
         * TIME_TIP_CODE, TIME_TIP_DISMISS_CODE and TITLE_BAR_HIDE are Message.what values and must
         * stay distinct; the first two share myHandler.
         */
        const val TIME_TIP_CODE = 1

        const val TIME_TIP_DISMISS = 5

        const val TIME_TIP_DISMISS_CODE = 2

        const val TITLE_BAR_HIDE = 10
    }

    /**
     * Rechecks Wi-Fi on every connectivity broadcast, showing the llWifi banner when off Wi-Fi and
     * hiding it on Wi-Fi.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (NetWorkUtil.isWifi(this@LiveInClassActivity)) {
                findViewById<LinearLayout>(R.id.llWifi).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llWifi).visibility = View.VISIBLE
            }
        }

    }

    /**
     * The callback bodies use the outer activity directly; mActivityRef is stored but never read.
     */
    inner class MyBoardCallback(activityEx: LiveInClassActivity) :
        TEduBoardController.TEduBoardCallback {
        var mActivityRef = WeakReference(activityEx)
        override fun onTEBInit() {
            //初始化成功
            mBoard.drawEnable = false
            loadingDialog.dismiss()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The render view fills mFullBoard; removeBoardView detaches it in onDestroy.
            findViewById<FrameLayout>(R.id.mFullBoard).addView(mBoarded, params)
        }

        override fun onTEBHistroyDataSyncCompleted() {
        }

        /**
         * A board error disables drawing, shows the same failure message as the login error, and
         * closes the screen.
         */
        override fun onTEBError(code: Int, msg: String) {
            mBoard.drawEnable = false
            ToastUtil.showToast(this@LiveInClassActivity, "直播初始化失败,请重新进入房间")
            finish()
        }

        /**
         * This and the following callbacks keep the screen's behavior unchanged and only log
         * nothing.
         */
        override fun onTEBWarning(code: Int, msg: String) {
            // 警告回调

        }

        override fun onTEBRefresh() {
            // 白板刷新

        }

        override fun onTEBGotoBoard(boardId: String?, fileId: String?) {
            // 翻页事件

        }

        override fun onTEBAddImagesFile(fileId: String?) {
            // 添加图片文件

        }

        override fun onTEBSetBackgroundImage(url: String?) {
            // 设置背景图回调
        }

        override fun onTEBDeleteBoard(boardIds: List<String>?, fileId: String?) {
            // 删除的白板ID列表

        }

        override fun onTEBAddBoard(boardIds: MutableList<String>?, fileId: String?) {
            // 增加的白板ID

        }

        override fun onTEBFileUploadStatus(fileUrl: String?, status: Int, code: Int, msg: String?) {
            //文件上传状态回调

        }

        override fun onTEBFileUploadProgress(
            fileUrl: String?,
            totalBytes: Int,
            uploadBytes: Int,
            currentSpeed: Int,
            uploadSpeed: Float
        ) {
            // 上传进度回调

        }

        override fun onTEBImageStatusChanged(
            imageUrl: String?,
            boardId: String?,
            status: Int
        ) { // 图片状态变化
        }

        override fun onTEBAddImageElement(imageUrl: String?) {
            //添加图片回调
        }

        override fun onTEBSwitchFile(fileId: String?) {
            // 文件切换回调

        }

        override fun onTEBAddTranscodeFile(fileId: String?) {
            //添加转码文件回调

        }

        override fun onTEBDeleteFile(fileId: String?) {
            //文件删除回调

        }

        override fun onTEBFileTranscodeProgress(
            status: String?,
            boardId: String?,
            pageUrl: String?,
            result: TEduBoardController.TEduBoardTranscodeFileResult?
        ) {
            //文件转码进度回调
        }

        override fun onTEBH5PPTStatusChanged(
            errorCode: Int,
            errorMessage: String?,
            url: String?
        ) {
            // H5 PPT 状态变更回调

        }

        override fun onTEBH5FileStatusChanged(url: String?, status: Int) {
            // H5 文件状态回调

        }

        override fun onTEBVideoStatusChanged(
            videoUrl: String?,
            status: Int,
            currentTime: Float,
            duration: Float
        ) {
            // 视频文件播放状态回调

        }

        override fun onTEBRedoStatusChanged(canRedo: Boolean) {
            //重做状态变化

        }

        override fun onTEBUndoStatusChanged(canUndo: Boolean) {
            //回退状态变化

        }

        override fun onTEBGotoStep(page: Int, step: Int) {
            //步数变化

        }

        override fun onTEBAddElement(elementId: String?, boardId: String?) {
            //添加元素回调

        }

        override fun onTEBRectSelected() {
            //框选回调

        }

        override fun onTEBBackgroundH5StatusChanged(url: String?, boardId: String?, status: Int) {
            //H5 背景状态变化

        }

        override fun onTEBSyncData(data: String?) {
            //同步数据

        }
    }

    /**
     * Any touch anywhere shows the hidden title bar with a fade-in and restarts the 5-second hide
     * timer. The event is still passed on, so the touch also reaches the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (findViewById<RelativeLayout>(R.id.titleBar).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.titleBar).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.titleBar).startAnimation(inAnimation)
        }
        hideHandler?.removeMessages(TITLE_BAR_HIDE)
        hideHandler?.sendEmptyMessageDelayed(TITLE_BAR_HIDE, 5000)
        return super.dispatchTouchEvent(ev)
    }


}
