/*
 * Binds answer records into list rows: text fields are filled and hidden by null checks, the
 * labels JSON of integer codes becomes one inflated tag view per code inside ll_type, the user's
 * photo is loaded cropped to a circle, and commentScore drives the RatingBar. The three fields are
 * reassigned on every bind, so they only ever hold the score and views of the row bound last.
 */
package com.calnevo.edu.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.AnswerBean
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.selectUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AnswerAdapter(private val context: Activity, layoutResId: Int) : BaseQuickAdapter<AnswerBean.DataBean.DataListBean, BaseViewHolder>(layoutResId) {

    private var score = 50
    private lateinit var rb: RatingBar
    private lateinit var mLlType: LinearLayout

    override fun convert(helper: BaseViewHolder, item: AnswerBean.DataBean.DataListBean) {

        // setGone shows a view only when its flag is true: tvTime needs a timeLength, tvComment
        // needs a comment, and the rlNull placeholder appears only when both comment and labels
        // are null.
        helper.setText(R.id.tvName, item.userName)
                .setText(R.id.tvComment, item.comment)
                .setText(R.id.tvSubject, item.subjectName)
                .setText(R.id.tvType, item.gradeName)
                .setText(R.id.tvOrderTime, item.completeOrderTime)
                .setText(R.id.tvTime, item.timeLength + "分钟")
                .setGone(R.id.tvTime, item.timeLength != null)
                .setGone(R.id.tvComment, item.comment != null)
                .setGone(R.id.rlNull, item.comment == null && item.labels == null)
                .addOnClickListener(R.id.tvCommentPre)

        mLlType = helper.getView(R.id.ll_type)
        // Rows are recycled, so labels from a previously bound item are cleared before new ones
        // are added, or when the new item has none.
        mLlType.removeAllViews()
        if (item.labels != null) {
            // labels is read as a JSON array of integers, and each code is passed to
            // selectUtil.getComment for the text of its own inflated tag view.
            val labelList = JSON.parseArray(item.labels, Int::class.java)
            for (i in labelList.indices) {
                val view = context.getLayoutInflater().inflate(R.layout.item_label_comment, null)
                var tvComment = view.findViewById(R.id.tv_comment) as TextView
                tvComment.text = selectUtil.getComment(labelList.get(i))
                mLlType.addView(view)
            }
        }
        ImageLoad.loadNetCircleCrop(context, item.userPicUrl, helper.getView<ImageView>(R.id.ivQuestionHead))
        score = item.commentScore
        rb = helper.getView(R.id.rb)
        // commentScore is offset by 45 to get the star rating
        rb.rating = (score - 45).toString().toFloat()

    }

}
