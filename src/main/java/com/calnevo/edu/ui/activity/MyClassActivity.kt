/*
 * Shows the course screen from activity_my_calss, hiding the back button and setting the title,
 * with no click handling or data loading of its own.
 */
package com.calnevo.edu.ui.activity

import android.view.View

import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity

import kotlinx.android.synthetic.main.activity_my_calss.*

class MyClassActivity : BaseActivity() {

    private var open = false

    override fun layoutId(): Int = R.layout.activity_my_calss

    override fun noDoubleClick(view: View?) {

    }

    override fun initUI() {
        tvBack.visibility = View.GONE
        tvTitle.text = "我的课程"
    }

    override fun setOnClickListener() {

    }


}
