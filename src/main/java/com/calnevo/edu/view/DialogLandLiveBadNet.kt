/*
 * Shows a centred notice, built from the land_dialog_net_bad layout, with a single confirm button
 * whose clicks go to the supplied OnClickListener. All window setup happens in onCreate, which
 * Dialog runs on the first show, so the views exist only from then on.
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

class DialogLandLiveBadNet(context: Context, val click: View.OnClickListener) : Dialog(context) {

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
        // Tapping outside does not close the dialog, and the listener receives the clicked view
        // and must dismiss it if needed.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
           click.onClick(it)
        }

    }

    override fun show() {
        super.show()
    }

}
