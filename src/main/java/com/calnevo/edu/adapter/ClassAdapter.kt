/*
 * Binds class records into item_my_class2 rows: title, teacher name, the date re-rendered in the
 * pattern below with a fixed suffix, a type label chosen from orderType and classType, and a
 * circular teacher photo. The row label comes from the two-argument getText; mCurrentType only
 * affects the no-argument one.
 */
package com.calnevo.edu.adapter

import android.widget.ImageView
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.DataListBeanClass
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

class ClassAdapter : BaseQuickAdapter<DataListBeanClass, BaseViewHolder>(R.layout.item_my_class2) {


    companion object {
        const val TYPE_ORDER_ALL = "order_class_all"
        const val TYPE_ORDER = "order_class"
        const val TYPE_LIVE = "live"
        const val TYPE_DAYI = "dayi"
    }

    var mCurrentType: String = TYPE_ORDER_ALL


    override fun convert(helper: BaseViewHolder, item: DataListBeanClass) {
        helper.setText(R.id.tv_title, item.className)
        helper.setText(R.id.tv_teacher_name, item.teacherName)
        val time = item.date
        // The date string is parsed to a time value first and then formatted, so the shown text
        // always follows this pattern rather than the raw field.
        val timeShow = DateTimeUtil.longToString(DateTimeUtil.stringToTime(time), "yyyy年MM月dd日 HH:mm")
        helper.setText(R.id.tv_play_status, "$timeShow 约课回放")
        helper.setText(R.id.tv_type, getText(item.orderType, item.classType.toInt()))
        val header = helper.getView<ImageView>(R.id.iv_head)
        ImageLoad.loadNetCircleCrop(mContext, item.teacherPic, header)
    }

    fun getText(): String {
        return when (mCurrentType) {
            TYPE_LIVE -> "直播"
            TYPE_DAYI -> "观看回放"
            TYPE_ORDER_ALL -> "查看详情"
            else -> "约课"
        }
    }

    /**
     * Only the values 1 are tested: orderType 1 selects the upper pair and anything else the lower
     * pair, and within each pair classType 1 gives the first label. For example, orderType 2 with
     * classType 1 gives the third label.
     */
    fun getText(orderType: Int, classType: Int): String {
        return when {
            orderType == 1 ->
                if (classType == 1) "预约答疑" else "即时答疑"
            classType == 1 -> "深度辅导"
            else -> "口语对练"
        }
    }
}
