/*
 * Binds one viewer comment row: avatar, name, time, the numeric score and a star rating derived
 * from it, a strip of label chips parsed from a JSON integer array, and a remark that falls back
 * to placeholder text when there is neither comment nor label.
 */
package com.calnevo.edu.adapter

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.LiveCommentListBean
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.selectUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedBackAdapter(itemFeedback: Int,private val liveDetailActivity: Activity) : BaseQuickAdapter<LiveCommentListBean.DataBean.DataListBean, BaseViewHolder>(itemFeedback) {
    override fun convert(helper: BaseViewHolder, item: LiveCommentListBean.DataBean.DataListBean) {
        val llType = helper.getView<LinearLayout>(R.id.llType)
        ImageLoad.loadNetCircleCrop(mContext,item.userPicUrl,helper.getView(R.id.iv_head))

       // The label holds a JSON array of integers, each turned into text by selectUtil.getLive and
       // shown in its own inflated item_label view; the strip is emptied first because recycled
       // holders would otherwise keep chips from a row bound earlier.
       if (item.label.isNotEmpty()){
           llType.removeAllViews()
           val mObjects = JSON.parseArray(item.label, Int::class.java)
           for (i in mObjects.indices) {
               val inflate = liveDetailActivity.layoutInflater.inflate(R.layout.item_label, null)
               inflate.findViewById<TextView>(R.id.tv_comment).text=(selectUtil.getLive(mObjects[i]))
               llType.addView(inflate)
           }
       }

        // The rating is the score minus 45, so a score of 49 draws 4.0 stars.
        helper.getView<RatingBar>(R.id.rb).let { it.rating=item.score.toFloat()-45 }
        // setGone(id, true) means VISIBLE and false means GONE; llType is hidden only when label
        // is exactly "[]", and the remark shows the comment if there is one, the placeholder if
        // the comment is empty and label is "[]", and is hidden otherwise.
        helper.setText(R.id.tvName,item.userName).
            setText(R.id.tvTime,item.createTime).
        setText(R.id.tvCount,item.score.toString()).setGone(R.id.llType,item.label != "[]").let { it.setText(R.id.tvRemark,if (item.comment.isNotEmpty()) item.comment else if (item.label == "[]") "这个家伙很懒，什么都没留下" else "" ).setGone(R.id.tvRemark, if (item.comment.isNotEmpty()) true else  item.label == "[]") }

    }
}
