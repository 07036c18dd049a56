/*
 * Binds cards in the live course list: cover, teacher avatar, title, start time, price texts, a
 * charity or member tag, a live-status badge and a clickable content area. The type field, changed
 * through setType, decides which of the price, discount, viewer count and status views show, for
 * every row bound afterwards. Each bind sets visibility explicitly for the views it touches
 * because holders are reused across rows.
 */
package com.calnevo.edu.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.math.BigDecimal

class LiveAdapter(itemLive: Int) : BaseQuickAdapter<LiveHomeBean.DataBean.DataListBean, BaseViewHolder>(itemLive) {
    /**
     * List mode read by convert: 1 decides per item by watchCase, 2 always uses the status layout,
     * and any other value hides all price views while keeping their space.
     */
    private var type=1
    override fun convert(helper: BaseViewHolder, item: LiveHomeBean.DataBean.DataListBean) {
        val view = helper.getView<TextView>(R.id.tvDiscount)
        val paint = view.paint
        // Both original-price views, tvDiscount and tvDiscount2, are drawn struck through.
        paint.flags=Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val view2 =helper.getView<TextView>(R.id.tvDiscount2)
        val paint2 =  view2.paint
        paint2.flags=Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val discountPrice = BigDecimal(item.discountPrice.toString())
        ImageLoad.loadNet(mContext, item.livePic, helper.getView(R.id.ivTitle))
        ImageLoad.loadNetCircleCrop(mContext, item.teacherPic, helper.getView(R.id.iv_head))
            // Empty grade or subject names make those views INVISIBLE rather than GONE, so the row
            // keeps their space.
            helper.setText(R.id.tvTitle, item.liveName).setText(R.id.tvTime, "时间: " + item.startTime)
            .setText(
                R.id.tvPrice,
                " " + item.cicadaPrice + "知了币/" + discountPrice + "元"
            ).setText(R.id.tvDiscount, "${item.price}知了币")
            .setText(R.id.tvDiscount2, "${item.price}知了币")
            .setText(R.id.tvNum, "${item.viewCount}人")
            .setText(R.id.tvTeacherName, item.teacherName)
            .setText(R.id.tvClass, item.gradeName)
            .setText(R.id.tvCourse, item.subjectName)
            .setVisible(R.id.tvClass, !TextUtils.isEmpty(item.gradeName))
            .setVisible(R.id.tvCourse, !TextUtils.isEmpty(item.subjectName))
        // isCharity 1 gives the orange tag and any other value the blue member tag; the tag is
        // shown in both cases.
        if (item.isCharity==1){
            helper.setBackgroundRes(R.id.tvTag, R.drawable.corners_20_eb7d1c).setText(R.id.tvTag, "同一个梦想和世界").setGone(R.id.tvTag, true)
        }else{
            helper.setBackgroundRes(R.id.tvTag, R.drawable.corners_20_607eff).setText(R.id.tvTag, "会员直播课").setGone(R.id.tvTag, true)
        }
        // Status 1 always shows the red live text and playing icon.
        if (item.status==1){
            helper.setTextColor(R.id.tvLiveStatus,mContext.resources.getColor(R.color.color_FF1C1C))
            helper.setText(R.id.tvLiveStatus,"正在直播").setGone(R.id.tvLiveStatus, true)
            helper.setImageResource(R.id.iv_live_status,R.mipmap.live_playing)
            helper.setGone(R.id.iv_live_status,true)
        }else if (item.status==0){
            // The upcoming badge shows only when the start lies strictly within the next hour: a
            // start 30 minutes ahead gives abs 1,800,000 ms, under 3,600,000, so it shows, while a
            // start two hours ahead or one already past hides both status views.
            val start = DateTimeUtil.stringToTime(item.startTime)
            val abs = start-System.currentTimeMillis()
            if (abs<60*60*1000 &&abs>0){
                helper.setTextColor(R.id.tvLiveStatus,mContext.resources.getColor(R.color.color_42A07C))
                helper.setText(R.id.tvLiveStatus,"即将直播").setGone(R.id.tvLiveStatus, true)
                helper.setGone(R.id.iv_live_status,true)
                helper.setImageResource(R.id.iv_live_status,R.mipmap.live_jijiang)
            }else{
                helper.setGone(R.id.tvLiveStatus,false)
                helper.setGone(R.id.iv_live_status,false)
            }
        }else{
            helper.setGone(R.id.tvLiveStatus,false)
            helper.setGone(R.id.iv_live_status,false)
        }
        // 按列表类型切换价格与状态的显示
        when(type){
            1->{
                // Later calls on the same view win, so tvDiscount2 is set GONE and then VISIBLE
                // and stays shown, tvDiscount becomes INVISIBLE, the price and viewer count show,
                // and tvStatus is GONE.
                if (item.watchCase!=0){
                    helper.setGone(R.id.tvPrice, true)
                        .setGone(R.id.tvDiscount2, false).setGone(R.id.tvStatus,false)
                        .setVisible(R.id.tvDiscount, false).setVisible(R.id.tvNum, true).setVisible(R.id.tvDiscount2, true)
                }else{
                    // For watchCase 0 the status text takes the place of the price, and
                    // tvDiscount2 carries the struck-through price instead of tvDiscount.
                    helper.setGone(R.id.tvPrice, false)
                        .setGone(R.id.tvDiscount, false).setGone(R.id.tvNum, true)
                        .setVisible(R.id.tvDiscount2, true).setVisible(R.id.tvStatus,true)
                }
            }
            // Gives the same layout as the watchCase 0 path, whatever the item holds.
            2->{
                helper.setGone(R.id.tvPrice, false)
                    .setGone(R.id.tvDiscount, false).setGone(R.id.tvNum, true)
                    .setVisible(R.id.tvDiscount2, true).setVisible(R.id.tvStatus,true)
            }
            else->{
                // setVisible(false) makes views INVISIBLE, not GONE, so the card keeps its height.
                helper.setVisible(R.id.tvPrice, false)
                    .setVisible(R.id.tvDiscount, false).setVisible(R.id.tvNum, false)
                    .setVisible(R.id.tvDiscount2, false)
                    .setVisible(R.id.tvStatus,false)
            }
        }

        helper.addOnClickListener(R.id.llContent)
    }

    /**
     * Takes effect only for rows bound after the call; rows already drawn keep their layout until
     * they are rebound.
     */
    fun setType(mType: Int) {
        type=mType
    }
}
