/*
 * Fills a teacher list row from TeacherInfoListResp entries with name, fans, photo, description,
 * up to three JSON tags, and a follow button whose text and background follow isCollect. Tapping
 * the photo calls jump to open the teacher page. Tapping the button calls attentionTeacher, which
 * sends the opposite follow state to collectTeacher. On success it flips isCollect in the bound
 * bean and rebinds every row so the button redraws.
 */
package com.calnevo.edu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.TeacherInfoListResp
import com.calnevo.edu.application.Application
import com.calnevo.edu.ui.activity.TeacherInfoActivity
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TeacherListAdapter :
    BaseQuickAdapter<TeacherInfoListResp.DataBean.DataListBean, BaseViewHolder>(R.layout.item_recommend_teacher) {


    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: TeacherInfoListResp.DataBean.DataListBean?) {

        helper.run {
            item?.also { bean ->
                setText(R.id.tv_teacher_name, bean.teacherName)
                setText(R.id.tv_fans, bean.fansCount ?: "0")
                val ivPic = getView<ImageView>(R.id.iv_pic)
                ImageLoad.loadNetCircleCrop(mContext, bean.teacherPicUrl, ivPic)
                setText(R.id.tv_introduce, item.description)
                // The label is parsed before any tag is touched; the ?.let below skips the loop
                // when parsing gives null, leaving all tags hidden.
                val labelList = JSON.parseArray(item.label, String::class.java)
                var i = 0;
                // Hiding all tags first clears tags that a recycled row showed for an earlier
                // teacher.
                setVisible(R.id.tv_tag1, false)
                setVisible(R.id.tv_tag2, false)
                setVisible(R.id.tv_tag3, false)
                labelList?.let {
                    // i counts entries so the first three go to tv_tag1, tv_tag2 and tv_tag3;
                    // later entries still bump i but set nothing.
                    for (data in it) {
                        if (i == 0) {
                            this.setText(R.id.tv_tag1, data);
                            this.setVisible(R.id.tv_tag1, true);
                        }
                        if (i == 1) {
                            this.setText(R.id.tv_tag2, data);
                            this.setVisible(R.id.tv_tag2, true);
                        }
                        if (i == 2) {
                            this.setText(R.id.tv_tag3, data);
                            this.setVisible(R.id.tv_tag3, true);
                        }
                        i++
                    }
                }
                val ivAttention = getView<TextView>(R.id.tv_pay_attention)
                // isCollect picks between two fixed texts and two background drawables; the same
                // view is fetched again below as tvAttention for its listener.
                if (bean.isCollect) {
                    ivAttention.text = "已关注"
                    ivAttention.setBackgroundResource(R.drawable.shape_cor16_cccccc)
                } else {
                    ivAttention.text = "关注"
                    ivAttention.setBackgroundResource(R.drawable.shape_cor16_fd8812)
                }

                val tvAttention = getView<TextView>(R.id.tv_pay_attention)
                val pic = getView<ImageView>(R.id.iv_pic)
                //关注
                tvAttention.setOnClickListener {
                    // The listener captures this bean, so the toggle updates the object held in
                    // the adapter's data.
                    attentionTeacher(bean)
                }
                //图片
                pic.setOnClickListener {
                    jump(mContext, bean.teacherId)
                }
            }
        }
    }


    /**
     * 页面跳转
     */
    fun jump(context: Context, teacherId: Int) {
        // teacherId travels as an Int extra under "teacherId".
        val inforIntent = Intent(context, TeacherInfoActivity::class.java)
        inforIntent.putExtra("teacherId", teacherId)
        context.startActivity(inforIntent)
    }

    /**
     * 关注老师
     */
    fun attentionTeacher(teacher: TeacherInfoListResp.DataBean.DataListBean) {
        var type = 0
        // The request asks for the opposite of the current state: not followed sends 1 and
        // followed sends 0.
        type = if (teacher.isCollect == false) 1 else 0
        ApiService.apiService(Application.getIntance()).collectTeacher(teacher.teacherId,
            type,
            object : ApiListener<CommonResp> {
                override fun onSuccess(t: CommonResp?) {
                    // isCollect changes only after the server reports success; type 1 makes it
                    // true and type 0 makes it false.
                    teacher.isCollect = type != 0
                    // Rebinding all rows lets convert redraw the button text and background from
                    // the new isCollect.
                    notifyDataSetChanged()
                }

                // On failure nothing changes, so the button keeps its previous look.
                override fun onFailure(t: CommonResp?, errMsg: String?) {
                }

            })
    }
}
