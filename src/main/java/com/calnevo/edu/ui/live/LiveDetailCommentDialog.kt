/*
 * Sends a comment for a live course on LiveDetailActivity, reusing the ShortVideoCommentDialog UI.
 * submit posts the comment with the activity's mLiveId, then closes
 * activity.mShortVideoCommentDialog whatever the outcome. On success it reloads the comment list
 * and the page data through getCommentList and initData; on failure it shows the server's message.
 */
package com.calnevo.edu.ui.live

import android.content.Context
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.dialog.ShortVideoCommentDialog
import com.calnevo.edu.utils.ToastUtil

class LiveDetailCommentDialog(
    private val activity: LiveDetailActivity,
    context: Context,
    themeResId: Int
) : ShortVideoCommentDialog(
    context,
    themeResId
) {
    override fun submit(score: Int, label: String, comment: String) {
        ApiService.apiService(activity.application)
            .getLiveComment(activity.mLiveId!!.toInt(),
                comment,
                if (score == 0) 1 else score,
                label,
                object : ApiListener<CommonResp> {
                    override fun onSuccess(commonResp: CommonResp) {
                        if (activity.mShortVideoCommentDialog!!.isShowing) {
                            activity.mShortVideoCommentDialog!!.dismiss()
                        }
                        activity.getCommentList()
                        activity.initData()
                    }

                    override fun onFailure(commonResp: CommonResp, errMsg: String?) {
                        if (activity.mShortVideoCommentDialog!!.isShowing) {
                            activity.mShortVideoCommentDialog!!.dismiss()
                        }
                        ToastUtil.showToast(activity.application, errMsg)
                    }

                })
    }
}
