/*
 * Binds each cicada record to an item_charge_detail row, showing its note as the type, its
 * creation time, and its count as the value.
 */
package com.calnevo.edu.ui.fragment.adapter

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.CicadaRecordListResp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ChargeDetailAdapter() :
    BaseQuickAdapter<CicadaRecordListResp.DataBean.DataListBean, BaseViewHolder>(R.layout.item_charge_detail) {

    override fun convert(helper: BaseViewHolder, item: CicadaRecordListResp.DataBean.DataListBean) {
        helper.setText(R.id.tv_type, item.note)
        helper.setText(R.id.tv_time, item.createTime)
        // The count is turned to a String first because setText given a bare Int would treat it as
        // a string resource id.
        helper.setText(R.id.tv_value, item.cicadaCount.toString())
    }

}
