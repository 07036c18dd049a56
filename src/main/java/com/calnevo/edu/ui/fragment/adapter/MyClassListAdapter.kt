/*
 * Binds a booked-class row: the date string is parsed to milliseconds, reformatted for display,
 * and given a suffix when the class starts within ten minutes. When no teacher name is set, the
 * teacher area falls back to placeholder text. getText maps orderType and classType to one of four
 * service labels.
 */
package com.calnevo.edu.ui.fragment.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.ClassBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

/**
 * 描述:   我的课程列表适配
 */
class MyClassListAdapter : BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.item_my_class) {

    override fun convert(helper: BaseViewHolder, item: ClassBean) {
        val time = item.date
        val longTime = DateTimeUtil.stringToTime(time)
        var play = ""
        // The suffix shows only while now lies in the ten minutes before start: with start at
        // 15:00, 14:55 qualifies, while 14:45 and 15:01 do not.
        if (System.currentTimeMillis() + 10 * 60 * 1000 > longTime && System.currentTimeMillis() < longTime) {
            play = "即将开始"
        }
        val timeShow = DateTimeUtil.longToString(longTime, "yyyy年MM月dd日 HH:mm")
        helper.setText(R.id.tv_play_status, "$timeShow$play")
        helper.setText(R.id.tv_title, item.className)
        val iv = helper.getView<ImageView>(R.id.iv_avatar)
        // The avatar is hidden instead of loaded when the name is empty; visibility is reset both
        // ways because rows are recycled.
        if (TextUtils.isEmpty(item.teacherName)) {
            iv.visibility = View.GONE
            helper.setText(R.id.tv_name, "正在匹配老师...")
        } else {
            iv.visibility = View.VISIBLE
            ImageLoad.loadNetCircleCrop(mContext, item.teacherPic, iv)
            helper.setText(R.id.tv_name, item.teacherName)
        }
        val text = getText(item)
        helper.setText(R.id.tv_type, text)
    }

    /**
     * Only the value 1 is tested for each field, so any other orderType takes the first pair; for
     * example, orderType 2 with classType 1 gives "深度辅导".
     */
    fun getText(bean: ClassBean): String {
        return if (bean.orderType != 1) {
            if (bean.classType != 1) {
                "口语对练"
            } else {
                "深度辅导"
            }
        } else {
            if (bean.classType != 1) {
                "即时答疑"
            } else {
                "预约答疑"
            }
        }
    }
}
