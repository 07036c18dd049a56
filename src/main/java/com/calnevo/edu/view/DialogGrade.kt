/*
 * Lets the user pick a school grade from a wheel of nine labels and hands both the label and a
 * numeric grade to SelectGradeClickListener on confirm. The labels run from first to sixth grade
 * of primary school, then the three junior middle years. Cancel dismisses the dialog; confirm
 * leaves dismissal to the listener.
 */
package com.calnevo.edu.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import com.calnevo.edu.R
import com.cncoderx.wheelview.WheelView

class DialogGrade(context: Context,click: SelectGradeClickListener) : Dialog(context, R.style.common_alert_dialog) {
    init {
        setContentView(R.layout.dialog_grade)
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.tv_cancel).setOnClickListener { v -> dismiss() }
        val wheelView=findViewById<WheelView>(R.id.wheel)
        findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.tv_confirm).setOnClickListener {
            // The numeric grade is currentIndex plus one, so an index of 6 sends 7 along with the
            // label at that position.
            click.selectGrade(wheelView.currentItem as String,wheelView.currentIndex+1)
        }
        wheelView.setEntries("一年级","二年级","三年级","四年级","五年级","六年级","初一","初二","初三")
    }

    interface SelectGradeClickListener{
        fun selectGrade(name:String,grade:Int)
    }
     }
