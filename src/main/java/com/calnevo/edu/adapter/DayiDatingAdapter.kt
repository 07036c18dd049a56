/*
 * Binds teacher cards and handles the two buttons on each card. convert fills the text, sets the
 * follow button's text and background from isCollect, shows up to three tags from the label JSON
 * and loads a circular photo, then attaches fresh click listeners that capture the item bound now.
 * The follow button calls payAttention, which sends the opposite state to collectTeacher and, on
 * success, flips isCollect on that same item object before redrawing the list; the invite button
 * opens InputDaliInfoActivity.
 */
package com.calnevo.edu.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.application.Application
import com.calnevo.edu.ui.activity.InputDaliInfoActivity
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DayiDatingAdapter : BaseQuickAdapter<TeacherBean.DataBean.DataListBean, BaseViewHolder>(R.layout.item_dayi_dating) {
    override fun convert(helper: BaseViewHolder, item: TeacherBean.DataBean.DataListBean) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_teacher_introduce, item.description)
        helper.setText(R.id.tv_teacher_teach_special, item.specialty)
        helper.setText(R.id.tv_pay_num, item.price.toString() + "知了币/")
        helper.setText(R.id.tv_pay_num, "40知了币/")
        val label: String? = item.label
        val attention = helper.getView<TextView>(R.id.tv_attention)
        if (item.isCollect) {
            attention.text = "已关注"
            attention.setBackgroundResource(R.drawable.shape_cor16_cccccc)
        } else {
            attention.text = "关注"
            attention.setBackgroundResource(R.drawable.shape_cor16_fd8812)
        }

        val tvLabel01 = helper.getView<TextView>(R.id.tv_tag1)
        val tvLabel02 = helper.getView<TextView>(R.id.tv_tag2)
        val tvLabel03 = helper.getView<TextView>(R.id.tv_tag3)
        // All three tags are hidden first so a recycled row keeps none from its previous teacher;
        // the loop then shows indexes 0 to 2 only, so labels past the third are not displayed.
        tvLabel01.visibility = View.GONE
        tvLabel02.visibility = View.GONE
        tvLabel03.visibility = View.GONE
        val header = helper.getView<ImageView>(R.id.header)
        ImageLoad.loadNetCircleCrop(mContext, item.pic, header)
        if (label != null) {
            val labelList = JSON.parseArray(label, String::class.java)
            for (i in labelList.indices) {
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
        // Listeners are replaced on every bind, so a recycled row acts on its current item, not
        // the one it showed before.
        helper.getView<TextView>(R.id.tv_attention).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                payAttention(item)
            }
        })

        helper.getView<TextView>(R.id.tv_invite_teacher_dayi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val intent = Intent(mContext, InputDaliInfoActivity::class.java)
                // Passes the teacher's id, type and raw label JSON under these extra keys.
                intent.putExtra("teacherId", item.teacherId)
                intent.putExtra("teacherType", item.type)
                intent.putExtra("label", item.label)
                mContext.startActivity(intent)
            }
        })
    }

    private fun payAttention(teacher: TeacherBean.DataBean.DataListBean) {
        // type is fixed from the state before the call: a followed teacher sends 0 and, on
        // success, isCollect becomes false; an unfollowed one sends 1 and becomes true.
        val type = if (teacher.isCollect) 0 else 1
        ApiService.apiService(Application.getIntance()).collectTeacher(teacher.teacherId, type, object : ApiListener<CommonResp> {
            override fun onSuccess(t: CommonResp?) {
                teacher.isCollect = (type != 0)
                // Every row is redrawn because only the bean was changed and no position is
                // tracked here.
                notifyDataSetChanged()
            }

            override fun onFailure(t: CommonResp?, errMsg: String?) {
                // On failure isCollect stays as it was, so the button keeps its old text and
                // background.
                ToastUtil.showToast(mContext, errMsg)
            }
        })

    }

}
