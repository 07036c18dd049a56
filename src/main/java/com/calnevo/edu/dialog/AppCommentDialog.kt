/*
 * Full-width, wrap-height dialog with a transparent window background that shows
 * dialog_app_comment. Touching outside does not cancel it, and both the close icon and the confirm
 * text only dismiss it.
 */
package com.calnevo.edu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calnevo.edu.R

class AppCommentDialog(context: Context) : Dialog(context, R.style.common_alert_dialog) {

    init {
        setContentView(R.layout.dialog_app_comment)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(false)

        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        // The confirm id comes from the com.tencent.qcloud.tim.uikit R class, so the layout must
        // use that id.
        findViewById<TextView>(com.tencent.qcloud.tim.uikit.R.id.tv_confirm).setOnClickListener { dismiss() }
    }
}
