/*
 * Quit-class dialog over dialog_quit_class, shown at full width and not cancelable by an outside
 * touch. setText fills its message view, and the confirm button calls Click.click.
 */
package com.calnevo.edu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView

import com.calnevo.edu.R

class DialogQuitClass(context: Context, click: Click) : Dialog(context, R.style.common_alert_dialog) {
    /**
     * Assigned in init, so setText works any time after construction.
     */
    private lateinit var textView: TextView

    interface Click{
        fun click()
    }

    init {
        setContentView(R.layout.dialog_quit_class)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(false)
        textView = findViewById(R.id.tv_content)
        // The confirm id comes from the com.tencent.qcloud.tim.uikit R class. The handler does not
        // dismiss, so closing is left to the caller.
        findViewById<TextView>(com.tencent.qcloud.tim.uikit.R.id.tv_confirm).setOnClickListener {
            click.click()
        }
    }

    fun setText(text:String){
        textView.text = text
    }
}
