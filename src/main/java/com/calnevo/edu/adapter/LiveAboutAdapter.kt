/*
 * Binds related-live cards on a live detail page: cover, teacher avatar, titles, a coin-and-yuan
 * price line and a struck-through original price, then adjusts the purchase state and the status
 * tag for each item. The long setter chain first puts every row into a default layout with the
 * price shown, and the two when blocks after it override parts of that layout, so their order
 * matters.
 */
package com.calnevo.edu.adapter

import android.graphics.Paint
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.LiveDetailBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.math.BigDecimal

class LiveAboutAdapter(
    itemFeedback: Int,
    liveDetailActivity: FragmentActivity?
) : BaseQuickAdapter<LiveDetailBean.DataBean.RelativeLiveListBean, BaseViewHolder>(itemFeedback) {
    override fun convert(
        helper: BaseViewHolder,
        item: LiveDetailBean.DataBean.RelativeLiveListBean
    ) {
        val view = helper.getView<TextView>(R.id.tvDiscount)
        val paint = view.paint
        // Assigning the flags replaces whatever the paint had, so the original price always draws
        // struck through, even on a reused holder.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val discountPrice = BigDecimal(item.discountPrice.toString())
        ImageLoad.loadNetCorner(mContext, item.livePic, helper.getView(R.id.ivTitle),2)
        ImageLoad.loadNetCircleCrop(mContext, item.teacherPic, helper.getView(R.id.iv_head))
        // The price line puts coins first and yuan second, so cicadaPrice 30 with discountPrice
        // 9.9 reads " 30知了币/9.9元".
        helper.setText(R.id.tvTitle, item.liveName)
            .setText(
                R.id.tvPrice,
                " " + item.cicadaPrice + "知了币/" + discountPrice + "元"
            )
            .setText(R.id.tvDiscount, "${item.price}知了币")
            .setText(R.id.tvNum, "${item.viewCount}人")
            .setText(R.id.tvTeacherName, item.teacherName)
            .setText(R.id.tvClass, item.gradeName)
            .setText(R.id.tvCourse, item.subjectName).setGone(R.id.tvPrice, true)
            .setVisible(R.id.tvDiscount, true).setVisible(R.id.tvNum, true)
            .addOnClickListener(R.id.llContent)
        // watchCase 0 shows tvStatus and hides the price, 1 does the reverse, and other values
        // keep the defaults set above.
        when (item.watchCase) {
            0 -> {
                helper.setGone(R.id.tvStatus, true).setGone(R.id.tvPrice, false)
            }
            1 -> {
                helper.setGone(R.id.tvStatus, false).setGone(R.id.tvPrice, true)
            }
            else -> {}
        }
        // Status 0 gives a blue upcoming tag, 1 a green live tag, and any other status hides the
        // tag.
        when (item.status) {
            0 -> {
                helper.setBackgroundRes(R.id.tvTag, R.drawable.corners_20_bule).setText(R.id.tvTag, "即将开始").setGone(R.id.tvTag, true)
            }
            1 -> {
                helper.setBackgroundRes(R.id.tvTag, R.drawable.corners_20_green).setText(R.id.tvTag, "直播中").setGone(R.id.tvTag, true)
            }
            else -> {
                helper.setGone(R.id.tvTag, false)
            }
        }
    }

}
