/*
 * Shows a dialog where the user types a new password twice plus an SMS code sent to the phone
 * number from Locautils, then sends the MD5 hash of the password with the code to the server.
 * Tapping the code label starts a 60-second countdown that keeps the label unclickable and
 * requests a code. Confirming runs the field checks in order, stopping at the first failure with a
 * toast. The server result goes back to the caller through SuccessListener.
 */
package com.calnevo.edu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.application.Application
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.Md5Utils
import com.calnevo.edu.utils.MyCountDownTimer
import com.calnevo.edu.utils.StringUtils
import com.calnevo.edu.utils.ToastUtil

class SetPasswordDialog(context: Context, listener: SuccessListener) : Dialog(context, R.style.common_alert_dialog) {
    private val etPwd01: EditText
    private val etPwd02: EditText
    private val etPhoneCode: EditText
    private lateinit var listener: SuccessListener
    private val tvGetCode: TextView

    /**
     * Callback supplied by the caller; updatePassword calls onSuccess or onFail when the
     * setPassword request answers.
     */
    interface SuccessListener {
        fun onSuccess()
        fun onFail()
    }

    /**
     * The view fields are assigned from the inflated layout, so setContentView must run before any
     * findViewById call here.
     */
    init {
        setContentView(R.layout.dialog_set_password)
        this.listener = listener
        // The window background is transparent, with full width and wrapped height, so only what
        // the layout draws is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(params)
        // Touches outside do not close the dialog; tv_cancel dismisses it.
        setCanceledOnTouchOutside(false)

        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.tv_confirm).setOnClickListener { updatePassword() }
        etPwd01 = findViewById<EditText>(R.id.etPwd01)
        etPwd02 = findViewById<EditText>(R.id.etPwd02)
        tvGetCode = findViewById<TextView>(R.id.tv_code)
        etPhoneCode = findViewById<EditText>(R.id.etPhoneCode)
        tvGetCode.setOnClickListener {
                getPhoneCode()
        }

    }
    /**
     * The countdown and the disabled label start before the request is sent, so the label stays
     * unclickable while the request is pending. It becomes clickable again only in onFinish,
     * whether the send succeeded or not.
     */
    private fun getPhoneCode() {
        val myCountDownTimer = MyCountDownTimer(60000)
        myCountDownTimer.setCountDownTimerListener(object : MyCountDownTimer.CountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so a tick with 42500 ms left shows (42s).
                tvGetCode.setText("(" + millisUntilFinished / 1000 + "s)")
                tvGetCode.setTextColor(context.resources.getColor(R.color.white))
            }

            override fun onFinish() {
                tvGetCode.setClickable(true)
                tvGetCode.setTextColor(context.resources.getColor(R.color.white))
                tvGetCode.setText("重新获取")
            }
        })
        tvGetCode.setTextColor(context.resources.getColor(R.color.get_code))
        // While the timer runs, taps do nothing, so a second timer and a second code request
        // cannot start.
        tvGetCode.setClickable(false)
        myCountDownTimer.start()
        Log.i("TAG", "getPhoneCode: "+ Locautils.getPhone())
        ApiService.apiService(Application.app)
            .getPhoneCode(Locautils.getPhone(), object : ApiListener<CommonResp> {

                override fun onSuccess(t: CommonResp?) {
                    ToastUtil.showToast(Application.app, "发送验证码成功")
                }

                override fun onFailure(t: CommonResp?, errMsg: String?) {
                    ToastUtil.showToast(Application.app, "发送验证码失败")
                }

            })
    }

    /**
     * Each failing check shows one toast and returns, in this order: first field empty, first
     * field shorter than 6, second field empty, fields differ, code not exactly 6 characters.
     */
    private fun updatePassword() {
        val password01 = etPwd01.text.toString()
        if (StringUtils.isEmpty(password01)) {
            ToastUtil.showToast(context, "请输入6到18位密码")
            return
        }

        // A 5-character password fails here, and a 6-character one passes.
        if (password01.length < 6) {
            ToastUtil.showToast(context, "密码不能小于6位")
            return
        }

        val password02 = etPwd02!!.text.toString()
        if (StringUtils.isEmpty(password02)) {
            ToastUtil.showToast(context, "请再次输入密码")
            return
        }

        // The second field is not length-checked on its own, because it must equal the first
        // field, which already passed.
        if (password01 != password02) {
            ToastUtil.showToast(context, "两次输入密码不一致")
            return
        }
        var phoneCode = etPhoneCode!!.text.toString()
        if (phoneCode == null) {
            ToastUtil.showToast(context, "请输入验证")
            return
        }
        // Only the character count is checked, so "12345" fails and any 6 characters pass.
        if (phoneCode.length != 6) {
            ToastUtil.showToast(context, "请输入6位验证码")
            return
        }
        // Only the MD5 hash of the password goes to the server, with the code as typed. The dialog
        // does not dismiss itself in either callback.
        ApiService.apiService(Application.app)
            .setPassword(Md5Utils.md5(password01!!), phoneCode,object : ApiListener<CommonResp> {
                override fun onSuccess(commonResp: CommonResp) {
                    ToastUtil.showToast(Application.app, "修改成功")
                    listener!!.onSuccess()
                }

                override fun onFailure(commonResp: CommonResp, errMsg: String) {
                    // The server's error message is shown as it is.
                    ToastUtil.showToast(Application.app, errMsg)
                    listener!!.onFail()
                }
            })
    }

}
