/*
 * Finish-confirmation dialog over dialog_live_finish, shown at full width and not cancelable by an
 * outside touch. The finish button calls ClickListener.confirm, while the go-on button just
 * dismisses.
 */
package com.calnevo.edu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView

import com.calnevo.edu.R

class DialogFinishLevel(context: Context, click: ClickListener) : Dialog(context, R.style.common_alert_dialog) {

    interface ClickListener {
        fun confirm()
    }

    init {
        setContentView(R.layout.dialog_live_finish)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(false)

        // Nothing dismisses the dialog here, so confirm() must close it when needed.
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { click.confirm() }
        findViewById<TextView>(R.id.tv_go_on).setOnClickListener {
            dismiss()
        }
    }
}
