/*
 * Binds short-video rows: a cover picture, the teacher's picture, the title, like and watch
 * counts, the teacher's name, and a horizontal inner list of labels parsed from a JSON string
 * array. Each bind builds a new LinearLayoutManager and ShortVideoLabelAdapter for that row's
 * inner RecyclerView. Because of this, the three fields hold only the objects made for the most
 * recently bound row.
 */
package com.calnevo.edu.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.VideoBean.DataBean.DataListBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VideoAdapter(val context: Context, layoutId: Int) :
    BaseQuickAdapter<DataListBean, BaseViewHolder>(layoutId) {
    private var recycler: RecyclerView? = null
    private var shortVideoLabelAdapter: ShortVideoLabelAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null


    override fun convert(helper: BaseViewHolder, item: DataListBean) {
        val bean: DataListBean = item
        ImageLoad.loadNet(context, bean.shortVideoPic, helper.getView(R.id.iv_pic));
        ImageLoad.loadNetCircleCrop(context,
            bean.teacherPic,
            helper.getView(R.id.ivteacherPic));

        // The counts are turned into strings before setText, because an Int passed on its own
        // would be read as a string resource id.
        helper.setText(R.id.tvTitle, bean.shortVideoTitle)
            .setText(R.id.tvLikeNum, bean.likeCount.toString() + "")
            .setText(R.id.tvWatchNum, bean.watchCount.toString() + "")
            .setText(R.id.tvName, bean.teacherName)
        // A new manager and a new adapter are made on every bind, because each RecyclerView needs
        // its own layout manager and one manager cannot be shared between rows.
        recycler = helper.getView(R.id.recyclerView)
        linearLayoutManager =   LinearLayoutManager(context);
        linearLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        recycler!!.layoutManager = linearLayoutManager
        shortVideoLabelAdapter = ShortVideoLabelAdapter()
        recycler!!.adapter = shortVideoLabelAdapter
        // The result of parseArray, which may be null, goes to the label adapter unchanged, and
        // notifyDataSetChanged then redraws the inner list.
        val dataList: List<String>? = JSON.parseArray(item.shortVideoLabels, String::class.java)
        shortVideoLabelAdapter!!.setLabelList(dataList)
        shortVideoLabelAdapter!!.notifyDataSetChanged()
    }
}
