/*
 * Handles messages tagged SDK_PAY_FLAG whose obj is the map result of an Alipay payment for
 * LiveDetailActivity. The map is converted through fastjson into AliPayResult. A resultStatus of
 * "9000" starts a user-info fetch, and the balance is saved with Locautils.saveCica before
 * paySuccess runs; any other status, or a parse exception, shows a failure toast.
 */
package com.calnevo.edu.ui.live

import android.os.Handler
import android.os.Message
import com.alibaba.fastjson.JSON
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.UserInfoResp
import com.calnevo.edu.model.AliPayResult
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil

class LiveDetailHandler(private val activity: LiveDetailActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        // loadingDialog has a non-null type here, and it is dismissed for every message before the
        // what check.
        activity.loadingDialog.dismiss()
        if (msg.what == LiveDetailActivity.SDK_PAY_FLAG) {
            try {
                @Suppress("UNCHECKED_CAST") val aliData = msg.obj as Map<String, String>
                val aliPayResult =
                    JSON.parseObject(JSON.toJSONString(aliData), AliPayResult::class.java)
                if ("9000" == aliPayResult.resultStatus) {
                    val apiService = ApiService.apiService(activity.application)
                    apiService.getUserInfo(object : ApiListener<UserInfoResp> {
                        override fun onSuccess(userInfoResp: UserInfoResp) {
                            val bean = userInfoResp.data
                            val userFinancial = bean.userFinancial
                            Locautils.saveCica(
                                userFinancial.balanceCicadas
                            )
                            activity.loadingDialog.dismiss()
                            activity.paySuccess()
                        }

                        // Unlike the charity handler, a failed user-info fetch here still calls
                        // paySuccess. The stored balance is left as it was, but the payment flow
                        // completes.
                        override fun onFailure(t: UserInfoResp, errMsg: String?) {
                            ToastUtil.showToast(activity.application, errMsg)
                            activity.paySuccess()
                        }
                    })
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
