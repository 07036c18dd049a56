/*
 * On click, posts a new CharityRequestEvent on the default EventBus, then closes the given
 * pay-success dialog if it is still showing.
 */
package com.calnevo.edu.ui.live

import android.view.View
import com.calnevo.edu.event.CharityRequestEvent
import com.calnevo.edu.view.DialogUtils
import org.greenrobot.eventbus.EventBus

internal class PaySuccessClickListener(private val paySuccessDialog: DialogUtils) :
    View.OnClickListener {
    override fun onClick(view: View) {
        EventBus.getDefault().post(CharityRequestEvent())
        if (paySuccessDialog.isShowing) {
            paySuccessDialog.dismiss()
        }
    }
}
