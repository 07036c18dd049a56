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

class DialogLandLiveTimeOut(context: Context, val click:View.OnClickListener) : Dialog(context) {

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
        findViewById<TextView>(R.id.tv_confirm).setText("我已知晓")
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
           click.onClick(it)
        }
        // Set after the layout is inflated in onCreate, so this message replaces the layout's own
        // status text on the first show.
        findViewById<TextView>(R.id.tv_live_status).setText("检测到您的网络状态不佳，5分钟未登录，系统已自动关闭课程")
    }

    override fun show() {
        super.show()
    }

}
