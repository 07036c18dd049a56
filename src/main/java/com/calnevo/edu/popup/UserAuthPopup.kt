/*
 * Shows a centered, focusable popup from the popup_user_auth layout over an activity, and dims
 * that activity's window while the popup is visible. The constructor inflates the layout and wires
 * the two image buttons. showPopupWindow toggles the popup, and the overridden dismiss() resets
 * the dimming each time it is called. The auth button closes the popup and then passes its view to
 * the supplied listener.
 */
package com.calnevo.edu.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import com.calnevo.edu.R

/**
 * activity is used both to inflate the layout and to change its window attributes; click receives
 * the auth image view once the popup has closed.
 */
class UserAuthPopup(val activity: Activity, private val click: View.OnClickListener) : PopupWindow() {

    init {
        var view = LayoutInflater.from(activity).inflate(R.layout.popup_user_auth, null)
        this.contentView = view
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.update()
        // Fully transparent background, so only the inflated layout is visible around its wrapped
        // content.
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)

        val user_auth: ImageView = view.findViewById(R.id.iv_user_auth);
        user_auth.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Dismissing first restores the window opacity before the caller's handler runs.
                this@UserAuthPopup.dismiss()
                click.onClick(view)
            }
        })

        val user_close: ImageView = view.findViewById(R.id.iv_user_close);
        user_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@UserAuthPopup.dismiss()
                click
            }
        })
    }

    /**
     * Calling this while the popup is showing closes it; with a null parent nothing is shown and
     * the window stays undimmed.
     */
    fun showPopupWindow(parent: View?) {

        if (!this.isShowing) {
            parent?.let {
                this.showAtLocation(it, Gravity.CENTER, 0, 0)
                backgroundAlpha(0.7f)
            }
        } else {
            this.dismiss()
        }
    }

    /**
     * Every dismissal, from either button or the toggle in showPopupWindow, resets window alpha
     * and dim to 1.
     */
    override fun dismiss() {
        super.dismiss()
        backgroundAlpha(1f)
    }


    /**
     * Writes the same value to alpha and dimAmount, so 0.7 gives a 70% opaque activity window with
     * a 0.7 dim; FLAG_DIM_BEHIND is added on every call, including the reset to 1, and is never
     * cleared here.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = activity.getWindow().getAttributes()
        lp.alpha = bgAlpha
        lp.dimAmount = bgAlpha
        activity.getWindow().attributes = lp
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

    }
}
