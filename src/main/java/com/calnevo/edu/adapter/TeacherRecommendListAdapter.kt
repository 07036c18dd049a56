/*
 * Binds recommended-teacher rows, each showing the teacher's name, picture, description, up to
 * three tags read from a JSON string array in the label field, and a follow button whose text and
 * background follow the isCollect flag. Tapping the follow button sends collectTeacher with type 1
 * to follow or 0 to unfollow, and only on success does the adapter flip the item's flag and redraw
 * every row. Tapping the picture opens TeacherInfoActivity with the teacher id passed as the
 * "teacherId" extra.
 */
package com.calnevo.edu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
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
import com.calnevo.edu.ui.activity.TeacherInfoActivity
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TeacherRecommendListAdapter :
        BaseQuickAdapter<TeacherBean.DataBean.DataListBean, BaseViewHolder>(
            R.layout.item_recommend_teacher
        ) {
    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: TeacherBean.DataBean.DataListBean?) {
        var teacher = item
        if (teacher != null) {
            helper.setText(R.id.tvName, teacher.name)
            val iv_head = helper.getView(R.id.iv_pic) as ImageView
            ImageLoad.loadNetCircleCrop(mContext, teacher.pic, iv_head)
            helper.setText(R.id.tv_introduce, teacher.description)
            Log.d("devuser","label = " + teacher.label);
            // The label field holds a JSON string array; for example ["A","B"] yields two strings,
            // which fill tv_tag1 and tv_tag2 while tv_tag3 stays hidden.
            val dataList: List<String>? = JSON.parseArray(teacher.label, String::class.java)
            var key = 0;
            // All three tags are hidden first because a recycled holder keeps the visibility left
            // by the row it showed before; afterwards only indices 0 to 2 are shown, and a fourth
            // or later label is ignored.
            helper.setVisible(R.id.tv_tag2,false)
            helper.setVisible(R.id.tv_tag3,false)
            helper.setVisible(R.id.tv_tag1,false)
            if(dataList != null && dataList.size != 0){
                for(data : String in dataList){
                    if(key == 0) {
                        helper.setText(R.id.tv_tag1,data)
                        helper.setVisible(R.id.tv_tag1,true)
                    }
                    if(key == 1) {
                        helper.setText(R.id.tv_tag2,data)
                        helper.setVisible(R.id.tv_tag2,true)
                    }
                    if(key == 2) {
                        helper.setText(R.id.tv_tag3,data)
                        helper.setVisible(R.id.tv_tag3,true)
                    }
                    key++
                }
            }
            // A followed teacher gets the cccccc background and 已关注, any other teacher gets the
            // fd8812 background and 关注.
            var attention = helper.getView(R.id.tv_pay_attention) as TextView
            if (teacher.isCollect()) {
                attention.setText("已关注");
                attention.setBackgroundResource(R.drawable.shape_cor16_cccccc)
            } else {
                attention.setText("关注");
                attention.setBackgroundResource(R.drawable.shape_cor16_fd8812)
            }
        }
        // Listeners are set again on every bind and replace the earlier ones, so a click always
        // acts on the item this holder currently shows.
        var iv_attention = helper.getView(R.id.tv_pay_attention) as TextView
        var pic = helper.getView(R.id.iv_pic) as ImageView
        iv_attention?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                attentionTeacher(item!!)
            }
        })
        pic?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                jump(mContext,item!!.teacherId);
            }
        })


    }

    /**
     * Opens the detail screen for one teacher; the adapter's own context is what convert passes
     * in.
     */
    fun jump(context: Context, teacherId: Int) {
        var inforIntent = Intent(context, TeacherInfoActivity::class.java)
        inforIntent.putExtra("teacherId", teacherId)
        context.startActivity(inforIntent)
    }

    /**
     * 关注老师
     */
    private fun attentionTeacher(teacher: TeacherBean.DataBean.DataListBean) {
        // Type 0 asks to unfollow an already followed teacher and 1 asks to follow; the same value
        // decides the new flag once the call succeeds.
        var type = if (teacher.isCollect) 0 else 1
        ApiService.apiService(Application.getIntance())
            .collectTeacher(teacher.teacherId, type, object : ApiListener<CommonResp> {
                override fun onSuccess(t: CommonResp?) {
                    // The flag changes only after the server reports success, and
                    // notifyDataSetChanged redraws all rows so the button text updates; onFailure
                    // is empty, so a failed call leaves both the flag and the button as they were.
                    teacher.isCollect = type != 0;
                    notifyDataSetChanged()
                }

                override fun onFailure(t: CommonResp?, errMsg: String?) {
                }
            })
    }

}
