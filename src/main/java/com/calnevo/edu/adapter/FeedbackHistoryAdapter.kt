/*
 * Fills each feedback history row with the entry's type name, creation time and description,
 * copied from the bean without formatting.
 */
package com.calnevo.edu.adapter

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.FeedBackBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedbackHistoryAdapter : BaseQuickAdapter<FeedBackBean, BaseViewHolder>(R.layout.item_feed_history) {
    override fun convert(helper: BaseViewHolder, item: FeedBackBean) {
        helper.setText(R.id.tvtype,item.typeName)
        helper.setText(R.id.tv_time,item.createTime)
        helper.setText(R.id.tv_desc,item.description)
    }
}
