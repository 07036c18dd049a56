/*
 * Renders the list of feedback types, each row showing its name and a check image that marks the
 * single selected row.
 */
package com.calnevo.edu.adapter

import android.widget.ImageView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.FeedBackType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedBackTypeAdapter() :
    BaseQuickAdapter<FeedBackType, BaseViewHolder>(R.layout.item_feedback_type) {
    /**
     * Position of the row drawn as checked, defaulting to the first; it is read only while
     * binding, so a new value shows once rows are rebound.
     */
    var showPosition = 0
    override fun convert(helper: BaseViewHolder, item: FeedBackType) {
        helper.setText(R.id.tv_text, item.name)
        val iv = helper.getView<ImageView>(R.id.iv_check)
        if (helper.adapterPosition == showPosition) {
            iv.setBackgroundResource(R.mipmap.rb_feedback)
        } else {
            iv.setBackgroundResource(R.mipmap.rb_feedback_un)
        }

    }
}
