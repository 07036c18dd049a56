/*
 * Handles the server's payment-info response by running the Alipay PayTask.payV2 call on a newly
 * started thread. The resulting map goes back as an SDK_PAY_FLAG message to the activity's
 * mHandler, where the payment outcome is checked. A failed request only shows a toast with the
 * error message.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.os.Message

import com.alipay.sdk.app.PayTask
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.resp.PayInfoResp

import com.calnevo.edu.utils.ToastUtil

class PayLiveListener constructor(private val activity: SpokenPracticeActivity)
    : ApiListener<PayInfoResp> {

    override fun onSuccess(payInfoResp: PayInfoResp) {

        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payInfoResp.data, true)

            // The what value marks the message so the handler's SDK_PAY_FLAG check accepts it, and
            // obj carries payV2's raw result map.
            val msg = Message()
            msg.what = SpokenPracticeActivity.SDK_PAY_FLAG
            msg.obj = result
            activity.mHandler.sendMessage(msg)
        }

        // 在后台线程中发起支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun onFailure(t: PayInfoResp?, errMsg: String?) {
        ToastUtil.showToast(activity, errMsg)
    }
}
