/*
 * Feedback-success dialog over dialog_feed_back_success, shown at full width with a transparent
 * background and no cancel on outside touch. Its submit text runs the caller's
 * View.OnClickListener, which gets the clicked view and must dismiss the dialog itself, since
 * nothing here does.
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

class FeedBackDialog(context: Context, click: View.OnClickListener) : Dialog(context, R.style.common_alert_dialog) {

    init {
        setContentView(R.layout.dialog_feed_back_success)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(click)
    }
}
