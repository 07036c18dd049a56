/*
 * Binds answer-history rows: teacher name and circular photo, a count of answered questions, and
 * up to three tags parsed from the labels JSON. Tapping the photo calls jump, which opens
 * TeacherInfoActivity with the row's teacherID under the teacherId extra.
 */
package com.calnevo.edu.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.UserSolveQuestionListResp
import com.calnevo.edu.ui.activity.TeacherInfoActivity
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DayiRecoderAdapter : BaseQuickAdapter<UserSolveQuestionListResp.DataBean.DataListBean, BaseViewHolder>(R.layout.item_dayi_record) {

    override fun convert(helper: BaseViewHolder, item: UserSolveQuestionListResp.DataBean.DataListBean) {
        helper.setText(R.id.tv_teacher_name, item.teacherName)//老师名称
        val iv = helper.getView<ImageView>(R.id.iv_pic);
        ImageLoad.loadNetCircleCrop(mContext, item.teacherPicUrl, iv)
        helper.setText(R.id.tv_introduce, "已为你答疑 ${item.solveQuestionCount} 次")
        // labels is read as a JSON array of strings; the result is checked for null and emptiness
        // before any tag is filled.
        val labelList = JSON.parseArray(item.labels, String::class.java)

        // All three tags start hidden so a recycled row shows none left over from its previous
        // teacher.
        helper.setVisible(R.id.tv_tag2, false)
        helper.setVisible(R.id.tv_tag3, false)
        helper.setVisible(R.id.tv_tag1, false)
        if (labelList != null && labelList.size != 0) {
            // i counts the elements; the first three fill tv_tag1 to tv_tag3 in order and any
            // further ones are skipped.
            var i = 0
            for (data in labelList) {
                if (i == 0) {
                    helper.setText(R.id.tv_tag1, data)
                    helper.setVisible(R.id.tv_tag1, true)
                }
                if (i == 1) {
                    helper.setText(R.id.tv_tag2, data)
                    helper.setVisible(R.id.tv_tag2, true)
                }
                if (i == 2) {
                    helper.setText(R.id.tv_tag3, data)
                    helper.setVisible(R.id.tv_tag3, true)
                }
                i++
            }
        }

        val pic = helper.getView<ImageView>(R.id.iv_pic)
        pic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                jump(mContext, item.teacherID)
            }
        })
    }

    /**
     * Builds an explicit intent for TeacherInfoActivity carrying only the teacher id, and starts
     * it from the given context.
     */
    fun jump(context: Context, teacherId: Int) {
        val inforIntent = Intent(context, TeacherInfoActivity::class.java);
        inforIntent.putExtra("teacherId", teacherId);
        context.startActivity(inforIntent);
    }
}
