/*
 * Processes the payment result message on the thread whose looper this Handler was created on. It
 * dismisses the loading dialog for every message, then handles only SDK_PAY_FLAG messages. For
 * those it turns the result map into an AliPayResult by serialising it to JSON and parsing it
 * back. A success status starts a user-info request, and PaySuccessUserInfoListener finishes the
 * flow from there. Any other status, and any exception from the cast or the parsing, shows the
 * same failure toast.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.os.Handler
import android.os.Message

import com.alibaba.fastjson.JSON
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.model.AliPayResult
import com.calnevo.edu.utils.ToastUtil

class PayResultHandler internal constructor(val activity: SpokenPracticeActivity) :
    Handler() {

    public override fun handleMessage(msg: Message) {
        activity.loadingDialog.dismiss()
        if (msg.what == SpokenPracticeActivity.SDK_PAY_FLAG) {
            try {
                @Suppress("UNCHECKED_CAST") val result = msg.obj as Map<String, String>
                val aliPayResult: AliPayResult =
                    JSON.parseObject(JSON.toJSONString(result), AliPayResult::class.java)
                // 判断resultStatus 为9000则代表支付成功
                if (aliPayResult.resultStatus == "9000") {
                    ApiService.apiService(activity.application)
                        .getUserInfo(PaySuccessUserInfoListener(this))
                } else {
                    ToastUtil.showToast(activity.application, "报名失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast(activity.application, "报名失败")
            }
        }
    }
}
