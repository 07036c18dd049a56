/*
 * Shows the activity_class_live layout, and tapping btn1 opens a DialogLandLiveFinish whose click
 * callback closes it. CancelAdapt excludes this activity from AndroidAutoSize screen adaptation.
 * initUI builds the dialog before wiring the button, so the lateinit field is set before any tap.
 */
package com.calnevo.edu.live

import android.view.View
import android.widget.Button

import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.view.DialogLandLiveFinish

import me.jessyan.autosize.internal.CancelAdapt

class ClassLiveActivity : BaseActivity(), CancelAdapt {
    private lateinit var dialogLandLiveFinish: DialogLandLiveFinish

    override fun layoutId(): Int = R.layout.activity_class_live

    override fun noDoubleClick(view: View?) {

    }

    override fun initUI() {
        initDialog()
        initClick()

    }

    private fun initClick() {
        findViewById<Button>(R.id.btn1).setOnClickListener{
            dialogLandLiveFinish.show()

        }
    }

    override fun setOnClickListener() {
    }

    private fun initDialog() {
        // The callback reads the field that this statement assigns; it runs only on a click, after
        // the assignment is done.
        dialogLandLiveFinish = DialogLandLiveFinish(this, click = object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialogLandLiveFinish.dismiss()
            }

        })
    }
}
