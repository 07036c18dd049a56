/*
 * Declares an activity on the BaseActivity contract by overriding its layout, click-debounce,
 * UI-setup and listener hooks.
 */
package com.calnevo.edu.ui.activity

import android.view.View

import com.calnevo.edu.base.BaseActivity

class CancelOrderClassActivity : BaseActivity() {
    override fun layoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun noDoubleClick(view: View?) {
        TODO("Not yet implemented")
    }

    override fun initUI() {
        TODO("Not yet implemented")
    }

    override fun setOnClickListener() {
        TODO("Not yet implemented")
    }
}
