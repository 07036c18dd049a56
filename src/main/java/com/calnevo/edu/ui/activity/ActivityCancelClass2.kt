/*
 * Second step of cancelling a booked lesson: it sends the cancel request and, on success, shows a
 * dialog with the server's returned text. initUI builds the dialog up front so the network
 * callback can use it. The dialog's button posts CancelClassEvent over EventBus and closes the
 * screen. On failure the error is shown as a toast and the screen stays open, so the user can try
 * again.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.QuitClassDto
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.dialog.DialogQuitClass
import com.calnevo.edu.event.CancelClassEvent
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap

/**
 * 取消约课：提交取消请求
 */
class ActivityCancelClass2 : BaseActivity() {

    /**
     * Built in initDialog at the end of initUI, before any click can reach cancel, so onSuccess
     * finds it initialized.
     */
    private lateinit var dialogQuitClass: DialogQuitClass

    companion object {
        const val ORDER_ID = "order_id"
        const val ORDER_TYPE = "order_type"

        fun jump(context: Context, orderId: String, type: String) {
            Intent(context, ActivityCancelClass2::class.java).apply {
                putExtra(ORDER_ID, orderId)
                putExtra(ORDER_TYPE, type)
                context.startActivity(this)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_cancel_2
    }

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {

        findViewById<TextView>(R.id.tvTitle).text = "取消约课"

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_confirm_class).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_cancel_order_class).setOnClickListener {
            // The extras are read at click time rather than kept in fields.
            var orderId = intent.getStringExtra(ORDER_ID);
            var orderType = intent.getStringExtra(ORDER_TYPE)
            cancel(orderId, orderType)
        }

        initDialog()

    }

    private fun initDialog() {
        dialogQuitClass = DialogQuitClass(this, object : DialogQuitClass.Click {
            override fun click() {
                // Subscribers receive CancelClassEvent before this screen finishes.
                EventBus.getDefault().post(CancelClassEvent())
                finish()
            }
        })
    }

    override fun setOnClickListener() {
    }

    private fun cancel(id: String, type: String) {
        // TreeMap keeps the keys in sorted order: orderId, type, userId.
        val params = TreeMap<String, Any>()
        params["orderId"] = id
        params["type"] = type
        // The user id comes from Locautils, not from the intent.
        params["userId"] = Locautils.getID()

        ApiService.apiService(application).quitAnswer(params, object : ApiListener<QuitClassDto> {
            override fun onSuccess(bean: QuitClassDto) {
                // The text is set before showing. If the dialog is already visible, show is
                // skipped and only the text changes.
                dialogQuitClass.setText(bean.data)
                if (dialogQuitClass != null && !dialogQuitClass.isShowing) {
                    dialogQuitClass.show()
                }
            }

            override fun onFailure(bean: QuitClassDto?, errorMsg: String?) {
                // On failure the screen and its buttons stay as they were, and only the toast
                // appears.
                ToastUtil.showToast(this@ActivityCancelClass2, errorMsg)
            }
        })
    }
}
