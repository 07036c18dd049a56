/*
 * Binds a recommended-teacher card: rounded photo, name, description, and a follow button whose
 * text and background depend on isCollect. It then registers the photo and the button for the
 * host's child-click listener.
 */
package com.calnevo.edu.ui.fragment.adapter

import android.widget.ImageView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TutorRecommendTeacher :
    BaseQuickAdapter<TeacherBean.DataBean.DataListBean, BaseViewHolder>(R.layout.item_home_recommend_teacher) {

    override fun convert(helper: BaseViewHolder, item: TeacherBean.DataBean.DataListBean?) {
        val ivTeacher = helper.getView<ImageView>(R.id.iv_teacher)
        // A null item leaves the views as the recycled row had them.
        item?.let {
            ImageLoad.loadNetCorner(mContext, item.pic, ivTeacher, 10)
            helper.setText(R.id.tv_user_name, item.name)
                .setText(R.id.tv_description, item.description)
            if (item.isCollect) {
                helper.setText(R.id.tv_pay_attention, "已关注")
                    .setTextColor(R.id.tv_pay_attention, mContext.resources.getColor(R.color.white))
                    .setBackgroundRes(R.id.tv_pay_attention, R.drawable.shape_cor12_cccccc)
            } else {
                helper.setText(R.id.tv_pay_attention, "关注")
                    .setTextColor(R.id.tv_pay_attention, mContext.resources.getColor(R.color.white))
                    .setBackgroundRes(R.id.tv_pay_attention, R.drawable.shape_cor12_fd873d)
            }
        }
        // Runs for every row, null item or not, so the host's item-child click callback receives
        // both views.
        helper.addOnClickListener(R.id.iv_teacher).addOnClickListener(R.id.tv_pay_attention)
    }

}
