/*
 * Complaint dialog that inflates dialog_complaints at full width with a transparent background and
 * no cancel on outside touch. It looks up the reason input but sets no click handlers, so closing
 * relies on the back key, which a Dialog allows by default.
 */
package com.calnevo.edu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.EditText

import com.calnevo.edu.R

class DialogComplaint(context: Context):Dialog(context, R.style.common_alert_dialog){

    private lateinit var et_input_reason: EditText

    init {
        setContentView(R.layout.dialog_complaints)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(false)

        et_input_reason = findViewById(R.id.et_input_reason)
    }
}
