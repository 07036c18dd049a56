/*
 * Shows a privacy settings screen with a switch whose state is stored under USER_HISTORY_CLOSE
 * through Locautils, and a row that opens PrivateContentActivity. Turning the switch on stores
 * true at once. Turning it off stores nothing by itself; it opens a confirmation dialog instead.
 * Confirm stores false and leaves the switch off, while cancel turns the switch back on and stores
 * true. The switch listener depends on the dialog field, which initDialog assigns.
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.view.DialogUtils

class PrivateActivity : BaseActivity() {
    override fun layoutId(): Int {
       return R.layout.activity_private
    }

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = "隐私设置"
        findViewById<TextView>(R.id.tvBack).setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_private).setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View) {
                startActivity(Intent(this@PrivateActivity,PrivateContentActivity::class.java))
            }
        })
        // Unchecking only asks for confirmation, so the stored flag changes to false only when the
        // dialog's confirm button is pressed.
        findViewById<Switch>(R.id.switchPush).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                if (!isChecked) {
                    // The isShowing check stops a second uncheck event from showing the same
                    // dialog again while it is already open.
                    if (!dialog.isShowing) {
                        dialog.show()
                    }
                }else{
                    Locautils.setInfoBoolean(USER_HISTORY_CLOSE, true)
                }
            }
        })
       // Sets the switch from the stored flag. If this changes the switch's state, the listener
       // above runs.
       findViewById<Switch>(R.id.switchPush).isChecked = Locautils.getInfoBooleanDefaultTrue(USER_HISTORY_CLOSE)
        initDialog()
    }

    /**
     * Assigned once in initDialog, then used by the switch listener and by both dialog buttons to
     * dismiss it.
     */
    private lateinit var dialog: DialogUtils

    private fun initDialog() {
        dialog = DialogUtils.Builder(this)
            .view(R.layout.dialog_switch_close)
            .addViewOnclick(R.id.tv_cancel, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    // Turning the switch back on also fires the listener's checked branch, which
                    // stores true as well.
                    findViewById<Switch>(R.id.switchPush).isChecked = true
                    Locautils.setInfoBoolean(USER_HISTORY_CLOSE, true)
                }
            })
            .addViewOnclick(com.tencent.qcloud.tim.uikit.R.id.tv_confirm, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Confirm dismisses the dialog and leaves the switch off, so false is stored
                    // only here.
                    dialog.dismiss()
                    Locautils.setInfoBoolean(USER_HISTORY_CLOSE, false)
                }
            })
            .style(R.style.Dialog_NoAnimation)
            .gravity(Gravity.CENTER)
            .build()
    }

    override fun setOnClickListener() {
    }

    companion object {
       /**
        * Preference key shared by the switch, its listener and both dialog buttons.
        */
       const val USER_HISTORY_CLOSE = "user_history_close"

    }
}
