/*
 * Binds a short-video card: cover image with a placeholder, up to three label chips parsed from a
 * JSON array string, the title and the watch count. Labels beyond the third are ignored, and when
 * there are none the whole label row becomes invisible while keeping its space.
 */
package com.calnevo.edu.ui.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.ShortVideoListResp
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述: 短视频课程适配器
 */
class TutorShortVideoAdapter :
    BaseQuickAdapter<ShortVideoListResp.DataBean.DataListBean, BaseViewHolder>(R.layout.item_study_interest) {

    override fun convert(helper: BaseViewHolder, item: ShortVideoListResp.DataBean.DataListBean?) {
        val ivStudy = helper.getView<ImageView>(R.id.iv_study)
        // item may be null, and the safe calls then pass null values on to the loader and the
        // setters.
        ImageLoad.loadNet(mContext, item?.shortVideoPic, ivStudy, R.mipmap.video_placeholder)
        // 解析标签
        val labelList: List<String>? = JSON.parseArray(item?.shortVideoLabels, String::class.java)
        val llLable = helper.getView<LinearLayout>(R.id.ll_label)
        // A null or empty list hides the row. A non-empty list first hides all three chips so a
        // recycled row keeps no stale labels, then reveals one chip per label: ["math","grammar"]
        // shows tag1 and tag2 and leaves tag3 gone.
        if (labelList != null && labelList.size != 0) {
            llLable.visibility = View.VISIBLE
            val tag1 = helper.getView<TextView>(R.id.tag1)
            val tag2 = helper.getView<TextView>(R.id.tag2)
            val tag3 = helper.getView<TextView>(R.id.tag3)

            tag1.visibility = View.GONE
            tag2.visibility = View.GONE
            tag3.visibility = View.GONE

            for (i in 0 until labelList.size) {
                if (i == 0) {
                    tag1.visibility = View.VISIBLE
                    tag1.text = labelList[i]
                }
                if (i == 1) {
                    tag2.visibility = View.VISIBLE
                    tag2.text = labelList[i]
                }
                if (i == 2) {
                    tag3.visibility = View.VISIBLE
                    tag3.text = labelList[i]
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the label row's space in the layout.
            llLable.visibility = View.INVISIBLE
        }
        helper.setText(R.id.tv_introduce, item?.shortVideoTitle)
        helper.setText(R.id.tv_watch, item?.watchCount.toString())
    }

}
