/*
 * Binds each credit record to an item_charge_detail row, the same layout as charge records,
 * showing note, creation time and credit value.
 */
package com.calnevo.edu.ui.fragment.adapter

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.CreditRecordListResp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StudyScoreDetailAdapter() :
    BaseQuickAdapter<CreditRecordListResp.DataBean.DataListBean, BaseViewHolder>(R.layout.item_charge_detail) {

    override fun convert(helper: BaseViewHolder, item: CreditRecordListResp.DataBean.DataListBean) {
        helper.setText(R.id.tv_type, item.note)
        helper.setText(R.id.tv_time, item.createTime)
        // Converted to text so setText is not given a resource id.
        helper.setText(R.id.tv_value, item.credit.toString())
    }

}
