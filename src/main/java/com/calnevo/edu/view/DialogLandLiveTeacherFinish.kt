/*
 * Reuses the bad-network layout to tell the user the class has ended because the teacher waited
 * too long, and relabels its button as return to home page. The button's click goes to the given
 * OnClickListener; the dialog's own code never calls dismiss.
 */
package com.calnevo.edu.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.utils.ScreenUtils

class DialogLandLiveTeacherFinish(context: Context, val click:View.OnClickListener) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ScreenUtils.dip2px(context, 450)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.land_dialog_net_bad)
        // The texts are overwritten after setContentView, so the layout's own wording for
        // tv_confirm and tv_live_status is replaced before the dialog is first drawn.
        findViewById<TextView>(R.id.tv_confirm).setText("返回首页")
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
           click.onClick(it)
        }
        findViewById<TextView>(R.id.tv_live_status).setText("老师等待您时间过长，课程已结束")
    }

    override fun show() {
        super.show()
    }

}
