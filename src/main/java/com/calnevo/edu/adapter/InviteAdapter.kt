/*
 * Binds each invited user row with a circular avatar, nickname, time and a gender icon.
 */
package com.calnevo.edu.adapter

import android.content.Context

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.InviteBean
import com.calnevo.edu.utils.ImageLoad
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InviteAdapter(
    val context: Context,
    resId: Int
) :
    BaseQuickAdapter<InviteBean.DataBean.ShareUserListBean.DataListBean, BaseViewHolder>(resId) {
    override fun convert(
        helper: BaseViewHolder,
        item: InviteBean.DataBean.ShareUserListBean.DataListBean
    ) {
        // Images load with the constructor's context rather than the adapter's own mContext.
        ImageLoad.loadNetCircleCrop(context, item.pic, helper.getView(R.id.iv_head))
        // Only a gender of exactly "F" picks the women icon; any other value, null included, gets
        // the men icon.
        helper.setText(R.id.tvName, item.nickname).setText(R.id.tvTime, item.createTime)
            .setBackgroundRes(R.id.ivIdent, if (item.gender == "F") R.mipmap.women else R.mipmap.men)
    }
}
