/*
 * Shows each string of a flat list as the text of the btn view in item_test, one row per string.
 */
package com.calnevo.edu.adapter

import com.calnevo.edu.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyClassTestAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_test) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.btn, item)
    }
}
