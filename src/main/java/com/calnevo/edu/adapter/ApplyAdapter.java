/*
 * Binds short-video list entries to short_video_item rows through BaseQuickAdapter, which calls
 * convert once for each row it shows. Each bind loads the teacher avatar as a circle crop and the
 * cover image, picks the like icon from isLike, fills the counts, duration, title, time and
 * teacher name, and builds a horizontal nested list of labels parsed from a JSON string. A click
 * on the content area hands the video id to the listener given to setShortVideoClickListener; with
 * no listener set, the click does nothing.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.utils.DateUtils;
import com.calnevo.edu.utils.ImageLoad;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ApplyAdapter extends BaseQuickAdapter<ShortVideoListResp.DataBean.DataListBean, BaseViewHolder> {
    private Activity mActivity;
    private LinearLayout mLlType;
    private ShortVideoClickListener shortVideoClickListener;
    private int type;
    private List<String> mStrings;

    /**
     * The activity is kept for image loading and resource lookups in convert; the row layout is
     * always short_video_item.
     */
    public ApplyAdapter(FragmentActivity activity) {
        super(R.layout.short_video_item);
        this.mActivity=activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ShortVideoListResp.DataBean.DataListBean item) {
            ImageView ivImg  = helper.getView(R.id.iv_image);
            ImageView icon  = helper.getView(R.id.ivImg);
            ImageView ivTeacherPic  = helper.getView(R.id.ivTeacher);
            ImageLoad.loadNetCircleCrop(mActivity, item.getTeacherPic(), ivTeacherPic);
            ImageLoad.loadNet(mActivity, item.getShortVideoPic(), icon);
            // The background is set on both branches, so a recycled row never keeps the previous
            // item's like icon.
            if (item.isLike()){
                ivImg.setBackground(mActivity.getResources().getDrawable(R.mipmap.like_icon_s));
            }else{
                ivImg.setBackground(mActivity.getResources().getDrawable(R.mipmap.like_icon));

            }
            // Appending "" turns each number into a String, so setText shows the digits instead of
            // reading the int as a resource id.
            helper.setText(R.id.tvVideoViewNum,item.getWatchCount()+"")
                    .setText(R.id.tvLoveNum, item.getLikeCount()+"")
                    .setText(R.id.tvVideoTime, DateUtils.secondsToTimeStr(item.getShortVideoTime())+"")
                    .setText(R.id.tv_title, item.getShortVideoTitle()+"")
                    .setText(R.id.tv_start_time, item.getCreateTime().toString())
                    .setText(R.id.tv_name, item.getTeacherName()+"");
            // A new layout manager and label adapter are created on every bind, so each row's
            // label list holds only the current item's labels.
            RecyclerView rvLabel = helper.getView(R.id.rvLabel);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvLabel.setLayoutManager(linearLayoutManager);
            ShortVideoLabelAdapter shortVideoLabelAdapter = new ShortVideoLabelAdapter();
            rvLabel.setAdapter(shortVideoLabelAdapter);
            // Labels arrive as a JSON array string; for example ["a","b"] gives a list of two
            // labels.
            List<String> labelList = JSON.parseArray(item.getShortVideoLabels(), String.class);
            shortVideoLabelAdapter.setLabelList(labelList);
            shortVideoLabelAdapter.notifyDataSetChanged();
            // The lambda captures this row's item, and the listener is checked at click time, so a
            // listener set after binding still receives the id.
            helper.setOnClickListener(R.id.llContent, v -> {
                if (shortVideoClickListener != null) {
                    shortVideoClickListener.onClickShortVideo(item.getShortVideoId());
                }
            });
    }


    public void setShortVideoClickListener(ShortVideoClickListener shortVideoClickListener) {
        this.shortVideoClickListener = shortVideoClickListener;
    }

    /**
     * Callback that receives the short video id of the clicked row.
     */
    public interface ShortVideoClickListener {
        void onClickShortVideo(int shortId);
    }
}
