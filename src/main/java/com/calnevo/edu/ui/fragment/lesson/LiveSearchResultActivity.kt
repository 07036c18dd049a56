/*
 * Supplies only the common list layout; its UI setup, click and double-click hooks all do nothing.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.view.View
import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity

class LiveSearchResultActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_common_rv
    }

    override fun noDoubleClick(view: View?) {
    }

    override fun initUI() {
    }

    override fun setOnClickListener() {
    }


}
