/*
 * Decides what a click does on the charity live screen, using the vip flag and two activation
 * values stored in Locautils as gates before anything else. Users who pass the gates but have not
 * ordered are sent to activation or have an order saved. Ordered users enter the live class after
 * an IM login when status is 1, or open the recording player when status is -1. All state is read
 * from the owning LiveCharityActivity, and every navigation goes through it.
 */
package com.calnevo.edu.ui.live

import android.content.Intent
import android.view.View
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import java.io.Serializable

internal class LiveCharityClickListener(private val activity: LiveCharityActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val vip = Locautils.getInfoString("user_vip_flag")
        val actived = Locautils.getInfoInt("user_active_charity")
        val userActive = Locautils.getInfoInt("user_active")
        var url: String?
        if (1 != userActive && vip != "1") {
            if (!activity.shortVideoNotCanDialog?.isShowing!!) {
                activity.shortVideoNotCanDialog?.show()
            }
            return
        }
        // Active users whose charity flag is not 1 are sent to activation first.
        if (1 == userActive && 1 != actived && vip != "1") {
            activity.jumpToActive()
            return
        }
        if (activity.alreadyOrdered!!) {//是否已经报名; status: -1 录制中, 1 正常播放
            if (activity.status != null && activity.status == 1) {
                // When checkPessmison returns false, showDialogRecord runs instead of the login.
                if (activity.checkPessmison()) {
                    TIMManager.getInstance()
                        .login(Locautils.getImid(), Locautils.getUserSig(), object : TIMCallBack {
                            override fun onError(code: Int, msg: String?) {
                                ToastUtil.showToast(activity, msg.toString())
                            }

                            override fun onSuccess() {
                                // If dealDialog returns true, the navigation is cancelled, both
                                // here and in the recording branch.
                                if (activity.dealDialog()) return
                                val intent = Intent(activity, LiveInClassActivity::class.java)
                                val liveInfoBean = activity.liveInfoBean
                                intent.putExtra("LiveInfo", liveInfoBean as Serializable?)
                                activity.startActivity(intent)
                            }
                        })
                } else {
                    activity.showDialogRecord()
                }
            } else if (activity.status != null && activity.status == -1) {
                url = activity.watchUrl
                // A null watchUrl means there is no recording to play yet, so only a toast is
                // shown.
                if (url == null) {
                    ToastUtil.showToast(activity, "视频正在上传中")
                } else {
                    url = activity.watchUrl
                    if (activity.dealDialog()) return
                    val intent = Intent(activity, LiveRecordActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("roomId", activity.videoId!!.toInt())
                    intent.putExtra("img", activity.mLiveDetail?.data?.livePic)
                    activity.startActivity(intent)
                }
            }
        } else {
            // If not ordered, activation is needed unless the charity flag is 1; otherwise the
            // order is saved with the value 1.
            if (1 != actived) {
                activity.jumpToActive()
            } else {
                activity.saveLiveOrder(activity.videoId!!, 1)
            }
        }
    }
}
