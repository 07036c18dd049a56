/*
 * Starts the Alipay payment for LiveDetailActivity once the server returns pay info, on a new
 * thread because payV2 blocks until the payment ends. The result is sent as an SDK_PAY_FLAG
 * Message to activity.mHandler; if fetching the pay info fails, errMsg is only shown as a toast.
 */
package com.calnevo.edu.ui.live

import android.os.Message
import com.alipay.sdk.app.PayTask
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.resp.PayInfoResp
import com.calnevo.edu.utils.ToastUtil

class LiveDetailPayListener(private val activity: LiveDetailActivity) :
    ApiListener<PayInfoResp> {
    override fun onSuccess(payInfoResp: PayInfoResp) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payInfoResp.data, true)
            val msg = Message()
            msg.what = LiveDetailActivity.SDK_PAY_FLAG
            msg.obj = result
            activity.mHandler.sendMessage(msg)
        }
        // 启动支付线程
        val payThread = Thread(payRunnable)
        payThread.start()

    }

    override fun onFailure(t: PayInfoResp?, errMsg: String?) {
        ToastUtil.showToast(activity, errMsg)

    }
}
