/*
 * Collects a name, ID number, school and class, checks that none is blank, and sends them to
 * activeCharityCard. On start it builds the completion dialog and loads partner contact details
 * into two text views. A result code of "10" leads to loadUserInfo, which caches profile fields
 * through Locautils, starts an asynchronous permission query, and shows the dialog. The dialog's
 * button posts ActiveSuccessEvent and finishes the screen, and mActiveDialog must be built in
 * initUI before any of this runs.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ActiveRespBean
import com.calnevo.edu.api.resp.AddressBean
import com.calnevo.edu.api.resp.UserInfoResp
import com.calnevo.edu.api.resp.UserPermissionBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.event.ActiveSuccessEvent
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DialogUtils
import kotlinx.android.synthetic.main.activity_active_card.*
import org.greenrobot.eventbus.EventBus

class ActiveCardActivity : BaseActivity() {
    companion object {
        /**
         * Stores the bundle under the "bundle" extra; the returned intent is never null despite
         * the nullable type.
         */
        fun makeIntent(context: Context?, bundle: Bundle?): Intent? {
            val intent = Intent(context, ActiveCardActivity::class.java)
            intent.putExtra("bundle", bundle)
            return intent
        }
    }

    /**
     * Assigned in initDialog; reading it before initUI has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActiveDialog: DialogUtils

    override fun layoutId(): Int {
        return R.layout.activity_active_card
    }

    override fun noDoubleClick(v: View?) {
        // Only iv_submit is matched; any other view falls through with no action.
        when (v) {
            iv_submit -> {
                check()
            }
        }

    }

    override fun initUI() {
        // The dialog is built before any request starts, so later callbacks always find
        // mActiveDialog set.
        initDialog()
        initRequest()
    }

    override fun setOnClickListener() {
        iv_submit.setOnClickListener(this)

    }

    private fun initRequest() {
        // A null response or null data leaves both text views unchanged, and a failure is ignored.
        ApiService.apiService(application).getMyPartnerInfo(object : ApiListener<AddressBean> {
            override fun onSuccess(t: AddressBean?) {
                if (null == t) {
                    return
                }
                val data: AddressBean.DataBean? = t.data
                if (null == data) {
                    return
                }
                tv_address.text = "联系地址: " + data.charityCardAddress
                tv_contact.text = "联系电话：" + data.charityCardName + " " + data.charityCardPhone
            }

            override fun onFailure(t: AddressBean?, errMsg: String?) {
            }
        })
    }

    /**
     * Fields are checked in order and the first blank one, where whitespace-only counts as blank,
     * stops with a single toast; submit reads and trims the fields again instead of reusing these
     * values.
     */
    private fun check() {
        val name = et_input_name.text.toString()
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtil.showToast(this, "名字不能为空")
            return
        }

        val idCard = et_id_card.text.toString()
        if (TextUtils.isEmpty(idCard.trim())) {
            ToastUtil.showToast(this, "省份证号不能为空")
            return
        }

        val school = et_user_school.text.toString()
        if (TextUtils.isEmpty(school.trim())) {
            ToastUtil.showToast(this, "学校不能为空")
            return
        }

        val className = et_user_class.text.toString()
        if (TextUtils.isEmpty(className.trim())) {
            ToastUtil.showToast(this, "班级年级不能为空")
            return
        }
        submit()

    }

    private fun submit() {
        ApiService.apiService(application).activeCharityCard(
                et_input_name.text.toString().trim(),
                et_id_card.text.toString().trim(),
                et_user_school.text.toString().trim(),
                et_user_class.text.toString().trim(),
                object : ApiListener<ActiveRespBean> {
                    override fun onSuccess(t: ActiveRespBean?) {
                        // A null body is ignored with no feedback.
                        if (null == t) {
                            return
                        }
                        //用户已激活
                        if ("10" == t.resultCode) {
                            // Only this code goes on to load user info; any other code shows the
                            // server's resultMsg.
                            loadUserInfo()
                        } else {
                            ToastUtil.showToast(application, t.resultMsg)
                        }

                    }

                    override fun onFailure(t: ActiveRespBean?, errMsg: String?) {
                        ToastUtil.showToast(application, errMsg)
                    }

                })
    }

    internal fun showDialog() {
        // Callbacks arrive asynchronously, so this skips showing on a finishing or destroyed
        // activity and avoids a second show.
        if (isDestroyed || isFinishing) {
            return
        }
        if (mActiveDialog.isShowing) {
            return
        }
        mActiveDialog.show()
    }

    private fun goToStudy() {
        // The event is posted before finish() so subscribers learn of the activation as this
        // screen closes.
        EventBus.getDefault().post(ActiveSuccessEvent())
        finish()
    }

    /**
     * Refreshes cached profile data after activation, then shows the completion dialog.
     */
    private fun loadUserInfo() {
        ApiService.apiService(application).getUserInfo(object : ApiListener<UserInfoResp> {
            override fun onSuccess(userInfoResp: UserInfoResp?) {

                if (userInfoResp != null && userInfoResp.data != null) {
                    val info = userInfoResp.data.userInfo
                    val userFinancial = userInfoResp.data.userFinancial
                    Locautils.saveCica(userFinancial.balanceCicadas)
                    Locautils.savePic(info.pic)
                    Locautils.savePhone(info.phone)
                    Locautils.saveShareUrl(info.qrCodeUrl)
                    Locautils.setInfo("user_active_charity", userInfoResp.data.userInfo.isCharityUserCertify)
                    Locautils.setInfo("user_active", userInfoResp.data.userInfo.isCharityUser)

                    // Reset to "0" before the query, so a failed or denied check leaves "0" and
                    // only a true permission sets "1"; the query is asynchronous, so the dialog
                    // may appear before this flag changes.
                    Locautils.setInfoString("user_vip_flag", "0")
                    ApiService.apiService(application).queryUserPermission(object : ApiListener<UserPermissionBean> {
                        override fun onSuccess(userPermissionBean: UserPermissionBean) {
                            if (userPermissionBean.data.permission) {
                                Locautils.setInfoString("user_vip_flag", "1")
                            }
                        }

                        override fun onFailure(userPermissionBean: UserPermissionBean?, errMsg: String?) {
                            ToastUtil.showToast(application, errMsg)
                        }
                    })
                }
                // Runs even when the response or its data is null, so any successful user-info
                // call ends with the dialog.
                showDialog()
            }

            override fun onFailure(userInfoResp: UserInfoResp?, errMsg: String?) {
                ToastUtil.showToast(application, errMsg)
            }
        })
    }

    private fun initDialog() {
        // Not cancelable, so the dialog closes only through iv_go_study, which posts the event and
        // finishes before dismissing.
        mActiveDialog = DialogUtils.Builder(this)
                .gravity(Gravity.CENTER)
                .view(R.layout.dialog_active)
                .addViewOnclick(R.id.iv_go_study,
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                goToStudy()
                                mActiveDialog.dismiss()
                            }
                        })
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .build()
    }

}
