/*
 * Shows a full-width confirm/cancel dialog whose message text the caller fills in through setText.
 * The constructor inflates the layout, makes the window background transparent and wires both
 * buttons. Cancel only dismisses, while confirm calls the ConfirmClick callback and leaves
 * dismissing to it.
 */
package com.calnevo.edu.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.calnevo.edu.R

class DialogClean(context: Context, click: ConfirmClick) : Dialog(context, R.style.common_alert_dialog) {
    var textContent:TextView?=null
    init {
        setContentView(R.layout.dialog_clear)
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.tv_cancel).setOnClickListener { v -> dismiss() }
        findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.tv_confirm).setOnClickListener {
            click.confirm()
        }
        // Looked up after setContentView, so setText works as soon as the constructor returns.
        textContent=findViewById(R.id.tv_content)
    }

    interface ConfirmClick {
       fun confirm()
    }
    fun setText(text:String){
        textContent?.text=text
    }
}
