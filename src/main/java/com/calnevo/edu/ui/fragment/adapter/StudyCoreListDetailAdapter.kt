/*
 * Renders each StudyScoreList as a titled group whose inner RecyclerView lists item.list with a
 * fresh StudyScoreDetailAdapter, reusing the item_charge_list layout.
 */
package com.calnevo.edu.ui.fragment.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.StudyScoreList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StudyCoreListDetailAdapter() :
    BaseQuickAdapter<StudyScoreList, BaseViewHolder>(R.layout.item_charge_list) {

    override fun convert(helper: BaseViewHolder, item: StudyScoreList) {
        helper.setText(R.id.tv_title, item.title)
        var rv = helper.getView<RecyclerView>(R.id.rv)
        // The layout manager and adapter are replaced on every bind, so recycled rows show only
        // the current group's records.
        rv.layoutManager = LinearLayoutManager(mContext)
        var adapter = StudyScoreDetailAdapter();
        adapter.setNewData(item.list)
        rv.adapter = adapter
    }
}
