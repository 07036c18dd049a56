/*
 * Fills a live-lesson card from one list entry: teacher, title, subject and grade tags, start
 * time, cover and avatar images. It also sets a status banner and an action label, both chosen
 * from status and alreadyOrdered. The public type field is set by the owning screen and is read on
 * every bind, so it can hide the banner for all rows.
 */
package com.calnevo.edu.ui.fragment.adapter

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.ui.live.LiveCharityActivity
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.tencent.qcloud.tim.uikit.utils.RoundImageView

/**
 * 描述: 直播课
 */
class LiveClassInClassAdapter() :
    BaseQuickAdapter<LiveHomeBean.DataBean.DataListBean, BaseViewHolder>(R.layout.item_live_class_in_class) {

    /**
     * Defaults to "recent"; only the value "pass" changes binding, by hiding ll_live_play on every
     * row.
     */
    var type = "recent"

    override fun convert(helper: BaseViewHolder, item: LiveHomeBean.DataBean.DataListBean) {
        helper.setText(R.id.tv_name, item.teacherName)
        helper.setText(R.id.tv_title, item.liveName)
        helper.setText(R.id.tv_tag1, item.subjectName)
        helper.setText(R.id.tv_tag2, item.gradeName)
        helper.setText(R.id.tv_play_time, item.startTime)
        // A tag with an empty or null name is hidden instead of shown blank; the else branch is
        // needed because rows are recycled and a hidden tag must be shown again.
        if (TextUtils.isEmpty(item.subjectName)) {
            helper.setVisible(R.id.tv_tag1, false)
        } else {
            helper.setVisible(R.id.tv_tag1, true)
        }
        if (TextUtils.isEmpty(item.gradeName)) {
            helper.setVisible(R.id.tv_tag2, false)
        } else {
            helper.setVisible(R.id.tv_tag2, true)
        }
        // The banner starts visible (setGone with true means visible in this library), and the
        // branches below may hide it.
        helper.setGone(R.id.ll_live_play, true)
        if (item.status == 1) {
            helper.setImageResource(R.id.iv_live_status, R.mipmap.live_playing_new)
            helper.setText(R.id.tv_play_status, "正在直播")
            if (item.alreadyOrdered) {
                helper.setText(R.id.tv_watch_status, "进入课堂")
            } else {
                helper.setText(R.id.tv_watch_status, "立即报名")
            }
        } else if (item.status == 0) {
            helper.setImageResource(R.id.iv_live_status, R.mipmap.live_playing_new)
            // A lesson that has not started shows the banner only within the hour before its
            // start: with start at 14:00 and now 13:30, start is 1,800,000 ms, under 3,600,000, so
            // it reads upcoming; at 12:00, or once the start time has passed, the banner is
            // hidden.
            val startTime = DateTimeUtil.stringToTime(item.startTime)
            val start = startTime - System.currentTimeMillis()
            if (start < 60L * 60L * 1000L && start > 0) {
                helper.setText(R.id.tv_play_status, "即将直播")
            } else {
                helper.setGone(R.id.ll_live_play, false)
            }
            if (item.alreadyOrdered) {
                helper.setText(R.id.tv_watch_status, "进入课堂")
            } else {
                helper.setText(R.id.tv_watch_status, "立即报名")
            }
        } else {
            // Every status other than 0 or 1 hides the banner; ordered users get the replay label.
            helper.setGone(R.id.ll_live_play, false)
            if (item.alreadyOrdered) {
                helper.setText(R.id.tv_watch_status, "观看回放")
            } else {
                helper.setText(R.id.tv_watch_status, "立即报名")
            }
        }
        if (item.isCharity == 1) {
            helper.setText(R.id.tv_type, "同一个梦想和世界")
        } else {
            helper.setText(R.id.tv_type, "会员直播课")
        }
        // Applied after the status branches so it overrides whatever they chose for the banner.
        if (type == "pass") {
            helper.setGone(R.id.ll_live_play, false)
        }
        // The cover's corner radius is set before the image loads into it; the avatar is cropped
        // to a circle instead.
        val pic = helper.getView<RoundImageView>(R.id.iv_pic)
        pic.setCorner(8)
        ImageLoad.loadNet(mContext, item.livePic, pic)
        val avatar = helper.getView<ImageView>(R.id.iv_avatar)
        ImageLoad.loadNetCircleCrop(mContext, item.teacherPic, avatar)
    }

    private fun jumpToLiveCharity(liveId: String) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(mContext, bundle)
        bundle.putString("video_id", liveId)
        mContext.startActivity(intent)
    }
}
