/*
 * Binds a recommended-video card with its title, rounded cover, and watch, comment and like
 * counts. It also shows up to three label chips parsed from the JSON array in shortVideoLabels.
 * The chip container is never hidden here; only the chips are toggled.
 */
package com.calnevo.edu.ui.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.VideoBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述: 推荐视频适配器
 */
class VideoAdapter2() :
    BaseQuickAdapter<VideoBean.DataBean.DataListBean, BaseViewHolder>(R.layout.item_study_interest2) {


    override fun convert(helper: BaseViewHolder, item: VideoBean.DataBean.DataListBean) {
        helper.setText(R.id.tv_introduce, item.shortVideoTitle)
        val iv = helper.getView<ImageView>(R.id.iv_study)
        ImageLoad.loadNetCorner(mContext, item.shortVideoPic, iv, 5)
        val tag1 = helper.getView<TextView>(R.id.tag1)
        val tag2 = helper.getView<TextView>(R.id.tag2)
        val tag3 = helper.getView<TextView>(R.id.tag3)
        // The counts are turned into text so setText reads them as strings, not resource ids.
        helper.setText(R.id.tv_watch, item.watchCount.toString())
        helper.setText(R.id.tv_comment, item.commentCount.toString())
        helper.setText(R.id.tv_prise, item.likeCount.toString())
        // All chips are hidden first so a recycled row keeps no labels from its previous item.
        // Each parsed label at index 0 to 2 then reveals its chip, so ["a","b","c","d"] shows
        // three chips and drops the fourth, and a null list leaves all of them hidden.
        tag1.visibility = View.GONE
        tag2.visibility = View.GONE
        tag3.visibility = View.GONE
        val shortVideoLabels = item.shortVideoLabels
        // 解析标签
        val labelList: List<String>? = JSON.parseArray(shortVideoLabels, String::class.java)
        labelList?.forEachIndexed { index, s ->
            if (index == 0) {
                tag1.visibility = View.VISIBLE
                tag1.text = s
            }
            if (index == 1) {
                tag2.visibility = View.VISIBLE
                tag2.text = s
            }
            if (index == 2) {
                tag3.visibility = View.VISIBLE
                tag3.text = s
            }
        }

    }

}
