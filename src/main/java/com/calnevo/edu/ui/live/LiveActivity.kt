/*
 * Runs one live class for a viewer. It reads a LiveInfoBean from the starting intent, fills the
 * header and description views, and creates a read-only whiteboard for a room id derived from the
 * bean. Once the IM login succeeds, it joins the classroom, plays the remote user's video through
 * TRTC into a portrait or a landscape view, opens the group chat and keeps an online count in
 * tvOnline. A Handler countdown shows a tip dialog after 1800 one-second ticks and closes it five
 * ticks later. The full-screen button and back navigation move the video and the board render view
 * between portrait and landscape containers, and onDestroy tears down TRTC, the listeners and the
 * classroom in turn.
 */
package com.calnevo.edu.ui.live

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.NetWorkUtil
import com.calnevo.edu.utils.ShareUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.CircleImageView
import com.calnevo.edu.view.DelayClickImageView
import com.calnevo.edu.view.DialogUtils
import com.calnevo.edu.view.MyHandler
import com.calnevo.edu.view.RoundImageView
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("NewApi")
class LiveActivity : BaseActivity() {

    /**
     * Render view of the whiteboard, captured in initBoard. It lives in board_view_container in
     * portrait and in mFullBoard in landscape, and must be removed from one before it is added to
     * the other.
     */
    private lateinit var mBoarded: View
    /**
     * Thumbnail of the live picture, handed to the share dialog. It may still be null if the share
     * button is pressed before or without a result.
     */
    private var returnBitMap: Bitmap? = null
    /**
     * Group ids queried by initCount; initUI puts in only the offset room id as a string, and
     * onDestroy clears the list.
     */
    private val mutableListOf = mutableListOf<String>()
    /**
     * Drives the two-phase tip countdown. It stays null until initHandler runs, so every use is
     * null-safe.
     */
    private var myHandler: MyHandler? = null
    private lateinit var networkChangeReceiver: NetworkChangeReceiver
    /**
     * Tip dialog shown when the countdown expires. It cannot be cancelled, so it closes only by
     * its own click or the dismiss countdown.
     */
    private lateinit var mTipDialog: DialogUtils
    private lateinit var mTipTime: TextView
    /**
     * Created on first use by initChat. The ChatLayout then overwrites its id and type with the
     * group conversation of this room.
     */
    private val mChatInfo: ChatInfo by lazy {
        ChatInfo()
    }

    override fun layoutId() = R.layout.activity_live

    /**
     * Sets up, in order, the event bus, the loading dialog, the static info views and the board
     * controller, then starts the IM login that triggers the rest of the setup, and finally the
     * network receiver, the tip dialog and the countdown.
     */
    override fun initUI() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The loading dialog stays up until the login succeeds, the login fails or the board
        // reports onTEBInit, whichever dismisses it first.
        loadingDialog?.show()
        // The extra must be present and be a LiveInfoBean; otherwise the non-null cast throws and
        // the screen cannot open.
        data = intent.getSerializableExtra("LiveInfo") as LiveInfoBean
        // Fetches a resized variant of livePic by appending a fixed query suffix; the bitmap is
        // used only for sharing.
        returnBitMap = BitmapUtils.returnBitMap(data.livePic + "?imageView2/1/w/100/h/100/q/75")

        findViewById<TextView>(R.id.tvLiveName).text = data.liveName
        ImageLoad.loadNet(this, data.teacherPic, findViewById<CircleImageView>(R.id.ivHead))
        ImageLoad.loadNet(this, data.liveCode, findViewById<RoundImageView>(R.id.ivCode))
        findViewById<TextView>(R.id.tvTeacherName).text = data.teacherName

        // Seeds the online count with the server's liveCount. initCount and the TRTC enter and
        // leave callbacks then adjust it.
        count = data.liveCount
        findViewById<TextView>(R.id.tvLevel).text = data.teacherLevel
        findViewById<TextView>(R.id.tvTeacherDesc).text = data.teacherDesc
        findViewById<TextView>(R.id.tvDesc).text = data.liveDesc

        // Offsets the server room id: a roomId of 37 becomes 20037, which is used as the board
        // class id, the chat group id and the initCount query. initLiveCount subtracts 20000 again
        // to report 37.
        roomId = data.roomId + 20000
        mutableListOf.add(roomId.toString())

        /**
         * 获取TEduBoardAuthParam
         *
         * @param sdkAppId       应用 id
         * @param userSig        用户身份凭证
         */
        val authParam =
            TEduBoardController.TEduBoardAuthParam(Consts.SDKID, userId, userSig)
        /**
         * 获取TEduBoardInitParam
         *
         */
        val initParam: TEduBoardController.TEduBoardInitParam =
            TEduBoardController.TEduBoardInitParam()
        // Turns on IM sync for the board, so its data travels over the IM session that initIm logs
        // into.
        initParam.timSync = true

        // Drawing is disabled before and after init, and again in onTEBInit, onTEBError and both
        // orientation switches, so the viewer's board stays read-only throughout.
        mBoard = TEduBoardController(this)
        mBoard.drawEnable = false
        mBoard.init(authParam, roomId, initParam)
        mBoard.drawEnable = false
        // Only the login is started here; the board join, TRTC, the chat and the counts all wait
        // for its success callback.
        initIm()
        initNetWork()
        initDialog()
        initHandler()
    }

    /**
     * Runs a two-phase countdown on message codes. TIME_TIP_CODE ticks once per second until
     * restTime reaches zero and the dialog opens; TIME_TIP_DISMISS_CODE then ticks until
     * restDismissTime reaches zero and the dialog closes. Each tick schedules only the next one,
     * so removing a code's pending messages stops its phase.
     */
    @SuppressLint("HandlerLeak")
    private fun initHandler() {
        myHandler = object : MyHandler(this) {
            override
            fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == TIME_TIP_CODE) {
                    restTime--
                    if (restTime <= 0) {
                        // The guard avoids calling show on a dialog that is already visible.
                        if (!mTipDialog.isShowing) {
                            mTipDialog.show()
                        }
                        // Clears any queued tip tick and hands over to the dismiss phase one
                        // second later.
                        myHandler?.removeMessages(TIME_TIP_CODE)
                        myHandler?.sendEmptyMessageDelayed(TIME_TIP_DISMISS_CODE, 1000)
                    } else {
                        myHandler?.sendEmptyMessageDelayed(TIME_TIP_CODE, 1000)
                    }
                } else if (msg.what == TIME_TIP_DISMISS_CODE) {
                    // With restDismissTime starting at 5, the label reads 4s, 3s, 2s, 1s and then
                    // 0s, and the dialog closes on the 0s tick, about five seconds after it
                    // opened.
                    restDismissTime--
                    mTipTime.text = "我已知晓(" + restDismissTime + "s)"
                    if (restDismissTime <= 0) {
                        mTipDialog.dismiss()
                        myHandler?.removeMessages(TIME_TIP_DISMISS_CODE)
                    } else {
                        myHandler?.sendEmptyMessageDelayed(TIME_TIP_DISMISS_CODE, 1000)
                    }
                }
            }
        }
        // The first tick comes one second after setup. With restTime at 1800, the dialog appears
        // after roughly 1800 seconds, unless a click removes the messages first.
        myHandler?.sendEmptyMessageDelayed(TIME_TIP_CODE, 1000)
    }

    /**
     * Builds the non-cancellable tip dialog. Clicking tv_time closes it and removes the pending
     * messages of both phases, so the countdown does not restart.
     */
    private fun initDialog() {
        mTipDialog =
            DialogUtils.Builder(this).view(R.layout.dialog_video_tip).gravity(Gravity.CENTER)
                .addViewOnclick(R.id.tv_time, object : View.OnClickListener {
                    override
                    fun onClick(v: View?) {
                        mTipDialog.dismiss()
                        myHandler?.removeMessages(TIME_TIP_CODE)
                        myHandler?.removeMessages(TIME_TIP_DISMISS_CODE)
                    }
                })
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .build()
        // The click target and the countdown label are the same view, so the button text itself
        // shows the remaining seconds.
        mTipTime = mTipDialog.view.findViewById<TextView>(R.id.tv_time)
    }


    /**
     * Adds the size of the group-info result list to count. If the query fails, it adds one
     * instead; in both cases it redraws tvOnline, for example with count 12 and one result the
     * label shows 13.
     */
    private fun initCount() {
        V2TIMManager.getGroupManager().getGroupsInfo(mutableListOf,
            object :
                V2TIMValueCallback<MutableList<V2TIMGroupInfoResult>> {
                override
                fun onSuccess(result: MutableList<V2TIMGroupInfoResult>?) {
                    count += result!!.size
                    findViewById<TextView>(R.id.tvOnline).text = "$count" + "人"
                }

                override
                fun onError(code: Int, desc: String?) {
                    count += 1
                    findViewById<TextView>(R.id.tvOnline).text = "$count" + "人"
                }
            })
    }

    /**
     * Despite its name, this switches from landscape back to portrait, and does nothing in
     * portrait. It reverses the ivFull handler: it shows the portrait video view, rebinds the
     * remote stream to it, restores the portrait panels and moves the board back into
     * board_view_container.
     */
    private fun getFullScreen() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            findViewById<TXCloudVideoView>(R.id.txCloudeVideo2).visibility = View.GONE
            findViewById<TXCloudVideoView>(R.id.txCloudeVideo).visibility = View.VISIBLE
            // The remote view is stopped and restarted on the other TXCloudVideoView because the
            // stream renders into one view at a time. mUserId is the user last reported by a TRTC
            // callback.
            mTRTCCloud.stopRemoteView(mUserId)
            mTRTCCloud.startRemoteView(
                mUserId,
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL,
                findViewById(R.id.txCloudeVideo)
            )
            findViewById<LinearLayout>(R.id.llVertical).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.mFrmaeFull).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.llOnline).visibility = View.VISIBLE
            mBoard.drawEnable = false
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Android allows a view only one parent, so mBoarded is removed from mFullBoard before
            // it is added here; otherwise addView would throw.
            findViewById<FrameLayout>(R.id.board_view_container).removeAllViews()
            findViewById<FrameLayout>(R.id.mFullBoard).removeView(mBoarded)
            findViewById<FrameLayout>(R.id.board_view_container).addView(
                mBoarded,
                layoutParams
            )
        }
    }

    /**
     * Listens for connectivity broadcasts so the Wi-Fi banner follows the current network.
     * onDestroy unregisters the receiver.
     */
    private fun initNetWork() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(networkChangeReceiver, intentFilter)
    }

    private fun initIm() {
        // Everything depending on the IM session (board, TRTC, chat, counts) starts only after
        // login succeeds; on login failure the loading dialog is dismissed, a message is shown
        // and the screen closes without initialising anything else.
        TICManager.getInstance().login(userId, userSig, object : TICManager.TICCallback<Any> {
            // Runs after a successful login: it reports the view, sets the IM profile, joins the
            // board classroom, configures TRTC, opens the chat and refreshes the count. The
            // loading dialog is dismissed last.
            override fun onSuccess(data: Any?) {
                initLiveCount()
                setHead()
                initBoard(roomId)
                initTRTC()
                initChat()
                initCount()
                loadingDialog.dismiss()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                loadingDialog.dismiss()
                ToastUtil.showToast(this@LiveActivity, "直播初始化失败,请重新进入房间")
                finish()
            }
        })
    }

    /**
     * Joins the classroom for mRoomId with a new init parameter and MyBoardCallback. The
     * callback's onTEBInit then places mBoarded into the portrait container.
     */
    private fun initBoard(mRoomId: Int) {
        val initParam: TEduBoardController.TEduBoardInitParam =
            TEduBoardController.TEduBoardInitParam()
        // Captured before joinClassroom, so mBoarded is set by the time any board callback runs.
        mBoarded = mBoard.boardRenderView
        val mBoardCallback = MyBoardCallback(this)
        initParam.brushColor = TEduBoardController.TEduBoardColor(255, 0, 0, 255)
        val classroomOption = TICClassroomOption()
        classroomOption.classId = mRoomId
        classroomOption.boardCallback =
            mBoardCallback
        classroomOption.boardInitPara = initParam

        TICManager.getInstance().joinClassroom(classroomOption,
            object : TICManager.TICCallback<Any> {
                override
                fun onSuccess(data: Any?) {
                }

                override
                fun onError(module: String, errCode: Int, errMsg: String) {
                    // Any join error other than code 10013 closes the screen; 10013 is ignored and
                    // the screen stays open.
                    if (errCode != 10013) {
                        finish()
                    }
                }
            })
    }

    /**
     * Reports the view to the server with the un-offset room id and the platform string. Success
     * and failure are both ignored.
     */
    private fun initLiveCount() {
        ApiService.apiService(application)
            .liveCount(roomId - 20000, "android", object : ApiListener<CommonResp> {
                override
                fun onFailure(t: CommonResp?, errMsg: String?) {

                }

                override
                fun onSuccess(t: CommonResp?) {

                }

            })

    }

    /**
     * Unmutes the remote audio when the screen returns. A non-empty mUserId implies mTRTCCloud is
     * set, because only the TRTC listener assigns mUserId.
     */
    override fun onResume() {
        super.onResume()
        if (!mUserId.isNullOrEmpty()) {
            mTRTCCloud.muteRemoteAudio(mUserId, false)
        }
    }

    /**
     * Mutes the remote audio while the screen is paused, under the same mUserId guard as onResume.
     */
    override fun onPause() {
        super.onPause()
        if (!mUserId.isNullOrEmpty()) {
            mTRTCCloud.muteRemoteAudio(mUserId, true)
        }
    }

    /**
     * The chat info is attached first, then its id and type are overwritten to the room's group
     * conversation, and only then are the messages loaded. ChatLayoutHelper applies its
     * customisation last.
     */
    private fun initChat() {
        findViewById<ChatLayout>(R.id.chatLayout).initDefault()
        findViewById<ChatLayout>(R.id.chatLayout).setChatInfo(getMChatInfo())
        findViewById<ChatLayout>(R.id.chatLayout).chatInfo.id = roomId.toString()
        findViewById<ChatLayout>(R.id.chatLayout).chatInfo.type = V2TIMConversation.V2TIM_GROUP
        findViewById<ChatLayout>(R.id.chatLayout).loadMessages()
        val helper = ChatLayoutHelper(this)
        helper.customizeChatLayout(findViewById<ChatLayout>(R.id.chatLayout))
    }

    /**
     * Pushes the stored nickname and avatar into the IM profile so they appear in the chat. Both
     * outcomes are ignored.
     */
    private fun setHead() {
        val profileMap =
            HashMap<String, Any>()
        profileMap["Tag_Profile_IM_Nick"] = Locautils.getName()
        profileMap["Tag_Profile_IM_Image"] = Locautils.getPic()
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, object : TIMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String) {}
        })
    }

    /**
     * Read from Locautils when the activity object is constructed, before initUI. The board auth
     * and the IM login both use these values.
     */
    private val userSig = Locautils.getUserSig()
    private val userId = Locautils.getImid()
    /**
     * Set in initUI to the offset room id; stays 0 until then.
     */
    private var roomId = 0
    /**
     * Countdown starting values in one-second ticks, for the tip phase and the dismiss phase.
     */
    private var restTime = 1800
    private var restDismissTime = 5
    /**
     * Takes the TRTC instance from TICManager, sets the volume type, beauty, default QoS and the
     * listener, and then stops local preview and audio capture, so the viewer only plays remote
     * streams.
     */
    private fun initTRTC() {
        mTRTCCloud = TICManager.getInstance().trtcClound
        mTRTCCloud.setSystemVolumeType(0)
        val txBeautyManager = mTRTCCloud.beautyManager
        txBeautyManager.setBeautyStyle(6)
        txBeautyManager.setBeautyLevel(6f)
        mTRTCCloud.setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam())
        mTRTCCloud.setListener(object : TRTCCloudListener() {
            override
            fun onUserVideoAvailable(userId: String, available: Boolean) {
                super.onUserVideoAvailable(userId, available)
                // Remembers the reporting user. Rotation, pause and resume use mUserId to target
                // that user's stream.
                mUserId = userId
                if (!available) {
                    mTRTCCloud.stopRemoteView(userId)
                    return
                }
                // Renders into the view that matches the current orientation: txCloudeVideo2 in
                // landscape, txCloudeVideo in portrait.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mTRTCCloud.startRemoteView(
                        userId,
                        TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL,
                        findViewById(R.id.txCloudeVideo2)
                    )
                } else {
                    mTRTCCloud.startRemoteView(
                        userId,
                        TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL,
                        findViewById(R.id.txCloudeVideo)
                    )
                }
            }

            override
            // Binds the video view on the first audio frame as well, so rendering starts even if
            // no video-available callback has come first.
            fun onFirstAudioFrame(userId: String) {
                mUserId = userId
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mTRTCCloud.startRemoteView(
                        userId,
                        TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL,
                        findViewById(R.id.txCloudeVideo2)
                    )
                } else {
                    mTRTCCloud.startRemoteView(
                        userId,
                        TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL,
                        findViewById(R.id.txCloudeVideo)
                    )
                }
            }

            //用户已经退出房间（userId 用户）
            override
            // Enter and leave keep count in step with TRTC room members, on top of the seeded
            // server count.
            fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
                super.onRemoteUserLeaveRoom(userId, reason)
                count -= 1
                findViewById<TextView>(R.id.tvOnline).text = "$count" + "人"
            }

            override
            fun onRemoteUserEnterRoom(userId: String?) {
                super.onRemoteUserEnterRoom(userId)
                count += 1
                findViewById<TextView>(R.id.tvOnline).text = "$count" + "人"
            }

            override
            // When TRTC reports leaving the room, this screen closes.
            fun onExitRoom(reason: Int) {
                super.onExitRoom(reason)
                finish()
            }

            override
            fun onNetworkQuality(
                trtcQuality: TRTCCloudDef.TRTCQuality,
                remoteQualities: ArrayList<TRTCCloudDef.TRTCQuality>?
            ) {
                super.onNetworkQuality(trtcQuality, remoteQualities)
                // Local quality values above 3 show tvBadNet and lower values hide it; for
                // example, 4 shows it and 3 hides it.
                if (trtcQuality.quality > 3) {
                    findViewById<TextView>(R.id.tvBadNet).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvBadNet).visibility = View.GONE
                }

            }
        })
        //默认关闭本地视频预览
        startLocalVideo(false)
        //默认关闭音频采集
        enableAudioCapture(false)
    }

    /**
     * initTRTC only ever calls this with false, which keeps the local preview off.
     */
    private fun startLocalVideo(enable: Boolean) {
        if (enable) {
            mTRTCCloud.startLocalPreview(true, findViewById(R.id.txCloudeVideo))
        } else {
            mTRTCCloud.stopLocalPreview()
        }
    }

    /**
     * Assigned in initTRTC after the login succeeds; unInitTrtc checks isInitialized because a
     * failed login leaves it unset.
     */
    private lateinit var mTRTCCloud: TRTCCloud
    private lateinit var mBoard: TEduBoardController

    private var count = 0

    /**
     * Detaches the board render view from the portrait container during teardown.
     */
    private fun removeBoardView() {
        findViewById<FrameLayout>(R.id.board_view_container).removeView(mBoard.boardRenderView)
    }

    /**
     * Any LiveEvent posted on the default bus closes this screen, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: LiveEvent) {
        finish()
    }

    /**
     * Teardown order: the TRTC listener is cleared first, then the bus, the board view, the
     * receiver, the chat, the group list and the countdown messages, and the classroom is quit
     * last.
     */
    override fun onDestroy() {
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
        quitClass()
    }

    /**
     * Leaves the classroom and calls finish whether the quit succeeds or fails.
     */
    private fun quitClass() {
        TICManager.getInstance().quitClassroom(false, object : TICManager.TICCallback<Any> {
            override
            fun onSuccess(data: Any?) {
                finish()
            }

            override
            fun onError(module: String, errCode: Int, errMsg: String) {
                finish()
            }
        })
    }

    /**
     * Null until a TRTC callback reports a remote user.
     */
    private var mUserId: String? = null
    /**
     * Returns early when the login never succeeded, because reading an uninitialised lateinit
     * property throws. Otherwise it clears the listener and stops local preview and audio.
     */
    private fun unInitTrtc() {
        if (!::mTRTCCloud.isInitialized) return
        mTRTCCloud.setListener(null)
        mTRTCCloud.stopLocalPreview()
        enableAudioCapture(false)
    }

    //开启／关闭音频采集
    private fun enableAudioCapture(bEnable: Boolean) {
        // Both paths require mTRTCCloud to be initialised; the callers run only after initTRTC or
        // behind its isInitialized guard.
        if (bEnable) {
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)
        } else {
            mTRTCCloud.stopLocalAudio()
        }
    }

    /**
     * Requires API level M because of the Context.getColor(int) calls.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun setOnClickListener() {
        // Switches to the introduction tab: it hides the chat and its underline, swaps the tab
        // colours and shows the introduction with its underline. rlTalk does the reverse.
        findViewById<RelativeLayout>(R.id.rlLiveAbout).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View?) {
                findViewById<ChatLayout>(R.id.chatLayout).visibility = View.GONE
                findViewById<View>(R.id.viewTalk).visibility = View.GONE
                findViewById<TextView>(R.id.tvLiveAbout).setTextColor(getColor(R.color.short_video_tab_s))
                findViewById<TextView>(R.id.tvTalk).setTextColor(getColor(R.color.short_video_tab_u))
                findViewById<LinearLayout>(R.id.llIntrduction).visibility = View.VISIBLE
                findViewById<View>(R.id.viewLiveAbout).visibility = View.VISIBLE
            }
        })
        findViewById<RelativeLayout>(R.id.rlTalk).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View?) {
                findViewById<TextView>(R.id.tvTalk).setTextColor(getColor(R.color.short_video_tab_s))
                findViewById<TextView>(R.id.tvLiveAbout).setTextColor(getColor(R.color.short_video_tab_u))
                findViewById<LinearLayout>(R.id.llIntrduction).visibility = View.GONE
                findViewById<View>(R.id.viewTalk).visibility = View.VISIBLE
                findViewById<ChatLayout>(R.id.chatLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.viewLiveAbout).visibility = View.GONE
            }

        })
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                finish()
            }

        })
        // Hides the Wi-Fi banner until the next connectivity broadcast shows it again.
        findViewById<TextView>(R.id.tvPlay).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                findViewById<LinearLayout>(R.id.llWifi).visibility = View.GONE
            }

        })
        // In portrait, switches to landscape: it rebinds the remote stream to txCloudeVideo2,
        // shows the full-screen frame, hides the portrait panels and moves the board into
        // mFullBoard. In landscape it does nothing; getFullScreen does the reverse.
        findViewById<DelayClickImageView>(R.id.ivFull).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View?) {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    findViewById<TXCloudVideoView>(R.id.txCloudeVideo).visibility = View.GONE
                    findViewById<TXCloudVideoView>(R.id.txCloudeVideo2).visibility = View.VISIBLE
                    mTRTCCloud.stopRemoteView(mUserId)
                    mTRTCCloud.startRemoteView(
                        mUserId,
                        TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL,
                        findViewById(R.id.txCloudeVideo2)
                    )
                    findViewById<FrameLayout>(R.id.mFrmaeFull).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llVertical).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llOnline).visibility = View.GONE

                    mBoard.drawEnable = false
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Clears mFullBoard and detaches mBoarded from the portrait container before
                    // adding it, since a view can have only one parent.
                    findViewById<FrameLayout>(R.id.mFullBoard).removeAllViews()
                    findViewById<FrameLayout>(R.id.board_view_container).removeView(mBoarded)
                    findViewById<FrameLayout>(R.id.mFullBoard).addView(
                        mBoarded,
                        layoutParams
                    )
                }
            }

        })

        //全屏下返回竖屏
        findViewById<DelayClickImageView>(R.id.ivVertical).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View?) {
                getFullScreen()
            }
        })


        //全屏下返回竖屏
        findViewById<RelativeLayout>(R.id.rlBack2).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                getFullScreen()
            }

        })

        findViewById<DelayClickImageView>(R.id.ivShare).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View?) {
                ShareUtils.getLiveShare(
                    data.shareUrl,
                    data.liveName,
                    data.content,
                    this@LiveActivity,
                    returnBitMap
                )
            }

        })
    }

    override fun noDoubleClick(view: View?) {

    }

    /**
     * In landscape, back returns to portrait instead of closing; in portrait it closes the screen.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getFullScreen()
        } else {
            finish()
        }
    }

    /**
     * An inner class, so it can reach this activity's views. Any network state that NetWorkUtil
     * does not report as Wi-Fi shows the llWifi banner.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override
        fun onReceive(context: Context?, intent: Intent?) {
            if (NetWorkUtil.isWifi(this@LiveActivity)) {
                findViewById<LinearLayout>(R.id.llWifi).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llWifi).visibility = View.VISIBLE
            }
        }

    }

    @JvmName("mChatInfo") private fun getMChatInfo(): ChatInfo {
        return mChatInfo
    }

    /**
     * Only onTEBInit and onTEBError act; every other board callback is a no-op.
     */
    inner class MyBoardCallback(activityEx: LiveActivity) : TEduBoardController.TEduBoardCallback {
        var mActivityRef: WeakReference<LiveActivity> = WeakReference(activityEx)

        override
        /**
         * Runs once the board is ready: it keeps drawing off, dismisses the loading dialog and
         * adds mBoarded to the portrait container.
         */
        fun onTEBInit() {
            mBoard.drawEnable = false
            loadingDialog.dismiss()
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            findViewById<FrameLayout>(R.id.board_view_container).addView(
                mBoarded,
                layoutParams
            )
        }

        override
        fun onTEBHistroyDataSyncCompleted() {

        }

        override
        /**
         * A board error closes the screen after a toast, the same outcome as a failed login.
         */
        fun onTEBError(code: Int, msg: String) {
            mBoard.drawEnable = false
            ToastUtil.showToast(this@LiveActivity, "直播初始化失败,请重新进入房间")
            finish()
        }

        override
        fun onTEBWarning(code: Int, msg: String) {

        }

        override
        fun onTEBAddImagesFile(p0: String?) {


        }


        override
        fun onTEBBackgroundH5StatusChanged(p0: String?, p1: String?, p2: Int) {


        }

        override
        fun onTEBAddTranscodeFile(p0: String?) {

        }

        override
        fun onTEBFileTranscodeProgress(
            p0: String?,
            p1: String?,
            p2: String?,
            p3: TEduBoardController.TEduBoardTranscodeFileResult?
        ) {

        }

        override
        fun onTEBFileUploadStatus(p0: String?, p1: Int, p2: Int, p3: String?) {

        }

        override
        fun onTEBFileUploadProgress(p0: String?, p1: Int, p2: Int, p3: Int, p4: Float) {


        }

        override
        fun onTEBAddBoard(p0: MutableList<String>?, p1: String?) {


        }

        override
        fun onTEBDeleteBoard(p0: MutableList<String>?, p1: String?) {

        }

        override
        fun onTEBDeleteFile(p0: String?) {


        }

        override
        fun onTEBSwitchFile(p0: String?) {


        }

        override
        fun onTEBAddElement(p0: String?, p1: String?) {


        }

        override
        fun onTEBGotoBoard(p0: String?, p1: String?) {


        }

        override
        fun onTEBUndoStatusChanged(p0: Boolean) {


        }

        override
        fun onTEBRedoStatusChanged(p0: Boolean) {
        }

        override
        fun onTEBAddImageElement(p0: String?) {


        }

        override
        fun onTEBRectSelected() {


        }

        override
        fun onTEBVideoStatusChanged(p0: String?, p1: Int, p2: Float, p3: Float) {


        }

        override
        fun onTEBImageStatusChanged(p0: String?, p1: String?, p2: Int) {


        }

        override
        fun onTEBSnapshot(p0: String?, p1: Int, p2: String?) {


        }

        override
        fun onTEBRefresh() {


        }

        override
        fun onTEBSetBackgroundImage(p0: String?) {

        }

        override
        fun onTEBH5PPTStatusChanged(p0: Int, p1: String?, p2: String?) {

        }

        override
        fun onTEBH5FileStatusChanged(p0: String?, p1: Int) {

        }

        override
        fun onTEBSyncData(p0: String?) {


        }

        override
        fun onTEBGotoStep(p0: Int, p1: Int) {


        }


    }

    /**
     * TIME_TIP_CODE and TIME_TIP_DISMISS_CODE are the message what values that tell the two
     * countdown phases apart in the handler.
     */
    companion object {
        const val TIME_TIP = 1800
        const val TIME_TIP_DISMISS = 5
        const val TIME_TIP_CODE = 1
        const val TIME_TIP_DISMISS_CODE = 2
    }

    /**
     * Set from the intent in initUI; the share click reads shareUrl, liveName and content from it.
     */
    private lateinit var data: LiveInfoBean

}
