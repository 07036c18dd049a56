/*
 * Finishes the flow after a successful payment, reaching the activity through the PayResultHandler
 * it was given. On success it stores the refreshed balanceCicadas through Locautils, dismisses the
 * loading dialog and calls paySuccess. A null data or userFinancial throws at the !! checks before
 * anything is saved. On failure it only shows a toast.
 */
package com.calnevo.edu.ui.fragment.lesson

import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.resp.UserInfoResp
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil

class PaySuccessUserInfoListener constructor(private val handler: PayResultHandler) :
    ApiListener<UserInfoResp> {
    override fun onSuccess(userInfoResp: UserInfoResp) {
        val info = userInfoResp.data
        val userFinancial = info!!.userFinancial
        Locautils.saveCica(userFinancial!!.balanceCicadas)
        handler.activity.loadingDialog.dismiss()
        handler.activity.paySuccess()
    }

    override fun onFailure(userInfoResp: UserInfoResp, errMsg: String) {
        ToastUtil.showToast(handler.activity.application, errMsg)
    }

}
