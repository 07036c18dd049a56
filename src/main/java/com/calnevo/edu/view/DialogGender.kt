/*
 * Presents a full-width dialog with a wheel of two gender labels, male and female, and reports the
 * chosen label to SelectGenderClickListener when confirm is tapped. Cancel dismisses the dialog;
 * confirm does not, so the listener decides whether to close it.
 */
package com.calnevo.edu.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import com.calnevo.edu.R
import com.cncoderx.wheelview.WheelView

class DialogGender(context: Context,selectGenderClickListener: SelectGenderClickListener) : Dialog(context, R.style.common_alert_dialog) {
    init {
        setContentView(R.layout.dialog_gender)
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        val wheelView=  findViewById<WheelView>(R.id.wheel)
        findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.tv_confirm).setOnClickListener {
            // Reads the wheel at click time. The item is cast to String, which holds because only
            // strings are passed to setEntries below.
            selectGenderClickListener.selectGender(wheelView.currentItem as String)
        }
        wheelView.setEntries("男","女")
    }

    interface SelectGenderClickListener{
        fun selectGender(gender:String)
    }
}
