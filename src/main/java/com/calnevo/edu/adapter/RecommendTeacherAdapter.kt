/*
 * Fills one recommended-teacher card per TeacherBean list entry with the teacher's name, fan
 * count, round photo, description and up to three tags parsed from a JSON array string. Tapping
 * the photo opens TeacherInfoActivity for that teacherId. The booking button packs name, price, id
 * and label into a TeacherJumpBean and hands it to SpecialOrderQAActivity. Views are reset on each
 * bind because rows are recycled.
 */
package com.calnevo.edu.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.ui.activity.SpecialOrderQAActivity
import com.calnevo.edu.ui.activity.TeacherInfoActivity
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 推荐老师 Adapter
 */
class RecommendTeacherAdapter : BaseQuickAdapter<TeacherBean.DataBean.DataListBean, BaseViewHolder>(R.layout.item_recommend_teacher) {


    /**
     * The whole body runs only inside item?.also, so a null item leaves the recycled row as it
     * was.
     */
    override fun convert(helper: BaseViewHolder, item: TeacherBean.DataBean.DataListBean?) {
        helper.run {
            item?.also { bean ->
                setText(R.id.tv_teacher_name, bean.name)
                // A missing fan count shows "0".
                setText(R.id.tv_fans, bean.fansCount ?: "0")
                val ivPic = getView<ImageView>(R.id.iv_pic)
                ImageLoad.loadNetCircleCrop(mContext, bean.pic, ivPic)
                setText(R.id.tv_introduce, bean.description)
                // The first tag view gets fixed text here, but it is hidden just below and gets
                // new text when shown, so it only appears with a parsed tag.
                setText(R.id.tv_tag1, "字段暂时没有")
                val tvAttention = getView<TextView>(R.id.tv_pay_attention)
                tvAttention.text = "去约课"
                // The booking button is hidden on every bind, while its click listener is still
                // attached further down.
                tvAttention.visibility = View.GONE

                //标签
                val tvLabel01 = getView<TextView>(R.id.tv_tag1)
                val tvLabel02 = getView<TextView>(R.id.tv_tag2)
                val tvLabel03 = getView<TextView>(R.id.tv_tag3)
                val label = bean.label

                // All three tags are hidden first so a recycled row never keeps tags from an
                // earlier teacher.
                tvLabel01.visibility = View.GONE
                tvLabel02.visibility = View.GONE
                tvLabel03.visibility = View.GONE
                label?.also {
                    // label holds a JSON array of strings; a null label skips parsing and leaves
                    // every tag hidden.
                    val labelList = JSON.parseArray(it, String::class.java)
                    // Only indexes 0 to 2 have a view, so with ["a","b","c","d"] the first three
                    // tags show and the fourth is dropped, and with one entry only tv_tag1 shows.
                    for (i in 0 until labelList.size) {
                        if (i == 0) {
                            tvLabel01.text = labelList[0]
                            tvLabel01.visibility = View.VISIBLE
                        }
                        if (i == 1) {
                            tvLabel02.text = labelList[1]
                            tvLabel02.visibility = View.VISIBLE
                        }
                        if (i == 2) {
                            tvLabel03.text = labelList[2]
                            tvLabel03.visibility = View.VISIBLE
                        }
                    }
                }


                //点击图片进入老师主页
                ivPic.setOnClickListener {
                    val inforIntent = Intent(mContext, TeacherInfoActivity::class.java)
                    inforIntent.putExtra("teacherId", bean.teacherId)
                    mContext.startActivity(inforIntent)
                }

                //去约课跳转
                tvAttention.setOnClickListener {
                    // The teacher fields travel as one Serializable under key_teacher, passed to
                    // SpecialOrderQAActivity together with a fixed string argument.
                    val bundle = Bundle()
                    val teacherJumpBean = TeacherJumpBean()
                    teacherJumpBean.name = item.name
                    teacherJumpBean.price = item.price
                    teacherJumpBean.teacherId = item.teacherId
                    teacherJumpBean.label = item.label
                    bundle.putSerializable("key_teacher", teacherJumpBean)
                    SpecialOrderQAActivity.jumpIn(
                        mContext,
                        "answer_questions_appointment",
                        bundle
                    )
                }
            }
        }
    }

}
