/*
 * Renders each ChargeList as a titled group whose inner RecyclerView lists item.list through a
 * fresh ChargeDetailAdapter, giving a two-level list of charge records.
 */
package com.calnevo.edu.ui.fragment.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.ChargeList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ChargeListDetailAdapter() :
    BaseQuickAdapter<ChargeList, BaseViewHolder>(R.layout.item_charge_list) {

    override fun convert(helper: BaseViewHolder, item: ChargeList) {
        helper.setText(R.id.tv_title, item.title)
        var rv = helper.getView<RecyclerView>(R.id.rv)
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous group's records.
        rv.layoutManager = LinearLayoutManager(mContext)
        var adapter = ChargeDetailAdapter();
        adapter.setNewData(item.list)
        rv.adapter = adapter
    }
}
