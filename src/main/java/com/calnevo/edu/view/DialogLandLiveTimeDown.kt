/*
 * Shows a right-aligned countdown panel with charge and cancel buttons that call Click.go and
 * Click.cancel, while the caller updates the time text through setText. The views are created in
 * onCreate, which runs on the first show.
 */
package com.calnevo.edu.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.utils.ScreenUtils

class DialogLandLiveTimeDown(context: Context, val click: Click) : Dialog(context, R.style.common_alert_dialog) {

    /**
     * Null until onCreate runs, so calling setText before the first show changes nothing.
     */
    private var tv_time:TextView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ScreenUtils.dip2px(context, 450)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        // Unlike the other landscape dialogs, this one uses the common_alert_dialog style and sits
        // at the right edge rather than in the centre.
        window?.setGravity(Gravity.RIGHT)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.land_dialog_live_time_down)
        findViewById<TextView>(R.id.tv_charge).setOnClickListener {
            click.go()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            click.cancel()
        }
      tv_time=findViewById(R.id.tv_time)
    }

    override fun show() {
        super.show()
    }
    fun setText(text:String){
        tv_time?.text=text
    }
    interface Click {
      fun go()
      fun cancel()
    }
}
