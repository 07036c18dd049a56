/*
 * Displays a centred notice from land_dialog_live_finish whose tv_look_other button forwards its
 * click to the given OnClickListener, the only action offered.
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

class DialogLandLiveFinish(context: Context, val click:View.OnClickListener) : Dialog(context) {

    /**
     * Window size, centring and the outside-touch rule are applied here rather than in a
     * constructor, so they take effect on the first show. The width comes from ScreenUtils.dip2px
     * with 450, and the height wraps the content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ScreenUtils.dip2px(context, 450)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.land_dialog_live_finish)
        findViewById<TextView>(R.id.tv_look_other).setOnClickListener {
           click.onClick(it)
        }

    }

    override fun show() {
        super.show()
    }

}
