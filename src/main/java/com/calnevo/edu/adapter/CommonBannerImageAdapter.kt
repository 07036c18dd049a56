/*
 * Feeds a banner with one rounded image page per URL: onCreateHolder inflates banner_iv for each
 * page holder, and onBindView loads that page's URL into the holder's RoundImageView.
 */
package com.calnevo.edu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.application.Application
import com.calnevo.edu.utils.ImageLoad
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.qcloud.tim.uikit.utils.RoundImageView
import com.youth.banner.adapter.BannerAdapter

class CommonBannerImageAdapter(imageUrls: List<String>) : BannerAdapter<String, CommonBannerImageAdapter.ViewHolder>(imageUrls) {
    override fun onBindView(holder: ViewHolder, url: String?, position: Int, size: Int) {
        //通过图片加载器实现圆角
        ImageLoad.loadNetCorner(Application.app, url, holder.imageView, 10)
        holder.imageView.setCorner(20.toFloat())
        RoundedCorners(25)
    }


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.banner_iv, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: RoundImageView = view.findViewById(R.id.iv)

    }
}
