/*
 * Binds a list of short-video entries to RecyclerView rows built from short_video_item, with one
 * row per bean in dataList. Callers fill the list through setDataList or addDataList and then
 * notify the adapter themselves, since neither method does. Each bind fills the title, teacher,
 * cover, like, view and duration fields. It also builds a nested label list from the bean's JSON
 * label string through ShortVideoLabelAdapter, and wires a click handler that reports the video id
 * to the registered ShortVideoClickListener.
 */
package com.calnevo.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.utils.CommonViewHolder;
import com.calnevo.edu.utils.DateUtils;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.NoDoubleOnClickListener;
import com.calnevo.edu.view.RoundImageView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private final int HEAD = 1;//头部View
    private final int CONTENT = 2;//普通布局

    /**
     * Backing list, which stays null until it is set or first added to; getItemCount reports 0
     * while it is null.
     */
    private List<ShortVideoListResp.DataBean.DataListBean> dataList;
    /**
     * Taken from the parent in onCreateViewHolder and reused by onBindViewHolder for image loading
     * and drawables, so binding relies on a holder having been created first, which RecyclerView
     * does.
     */
    private Context context;

    private ShortVideoClickListener shortVideoClickListener;

    /**
     * When the attached row's view type is HEAD and its layout params come from a
     * StaggeredGridLayoutManager, marks the row full-span so it stretches across every column
     * instead of filling one cell.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int index = holder.getLayoutPosition();
        if (getItemViewType(index) == HEAD) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * Stores the caller's list reference itself rather than a copy, so later changes the caller
     * makes to that list show up here; no notify call is made.
     */
    public void setDataList(List<ShortVideoListResp.DataBean.DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Appends to the current list, creating it first if none was set, and ignores a null list.
     * After setDataList this adds into the caller's own list, and the caller must notify the
     * adapter of the inserted range.
     */
    public void addDataList(List<ShortVideoListResp.DataBean.DataListBean> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void setShortVideoClickListener(ShortVideoClickListener shortVideoClickListener) {
        this.shortVideoClickListener = shortVideoClickListener;
    }

    /**
     * Every position reports CONTENT, so onCreateViewHolder inflates the same layout for all rows.
     */
    @Override
    public int getItemViewType(int position) {
        return CONTENT;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.short_video_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        final ShortVideoListResp.DataBean.DataListBean dataBean = dataList.get(position);

        //视频标题
        TextView tvTitle = (TextView) commonViewHolder.findView(R.id.tvTitle);
        tvTitle.setText(dataBean.getShortVideoTitle());
        //老师名称
        TextView tvTeacherName = (TextView) commonViewHolder.findView(R.id.tvTeacherName);
        tvTeacherName.setText(dataBean.getTeacherName());
        //视频封面
        ImageView ivImg = (ImageView) commonViewHolder.findView(R.id.ivImg);
        ImageLoad.loadNet(context, dataBean.getShortVideoPic(), ivImg, R.mipmap.video_placeholder);
        //点赞
        TextView tvLoveNum = (TextView) commonViewHolder.findView(R.id.tvLoveNum);
        ImageView iv_image = (ImageView) commonViewHolder.findView(R.id.iv_image);

        // Concatenating with an empty string turns the count into text; passing the int alone
        // would pick the setText overload that treats it as a string resource id.
        tvLoveNum.setText(dataBean.getLikeCount() + "");

        // Both branches set the background, so a recycled row never keeps the like state of the
        // item it showed before.
        if (dataBean.isLike()) {
            iv_image.setBackground(context.getResources().getDrawable(R.mipmap.like_icon_s));
        } else {
            iv_image.setBackground(context.getResources().getDrawable(R.mipmap.like_icon));
        }

        //观看次数
        TextView tvViewNum = (TextView) commonViewHolder.findView(R.id.tvVideoViewNum);
        // Converted to text for the same reason as the like count, so it is not read as a resource
        // id.
        tvViewNum.setText(dataBean.getWatchCount() + "");
        //时间
        TextView tvVideoTime = (TextView) commonViewHolder.findView(R.id.tvVideoTime);
        tvVideoTime.setText(DateUtils.secondsToTimeStr(dataBean.getShortVideoTime()));
        //老师头像
        RoundImageView ivTeacherPic = (RoundImageView) commonViewHolder.findView(R.id.ivTeacher);
        ImageLoad.loadNetCircleCrop(context, dataBean.getTeacherPic(), ivTeacherPic);
        //标签
        RecyclerView rvLabel = (RecyclerView) commonViewHolder.findView(R.id.rvLabel);

        // A fresh layout manager and label adapter are made on every bind, so a recycled row never
        // shows the labels of its previous item.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        rvLabel.setLayoutManager(flexboxLayoutManager);
        ShortVideoLabelAdapter shortVideoLabelAdapter = new ShortVideoLabelAdapter();
        String label = dataBean.getShortVideoLabels();
        // The labels arrive as a JSON array string; for example, ["math","exam"] yields two
        // entries and so two label views in the nested list.
        List<String> labelList = JSON.parseArray(label, String.class);
        shortVideoLabelAdapter.setLabelList(labelList);
        rvLabel.setAdapter(shortVideoLabelAdapter);

        shortVideoLabelAdapter.notifyDataSetChanged();

        //点击视频
        NoDoubleOnClickListener noDoubleOnClickListener = new NoDoubleOnClickListener(dataBean) {
            @Override
            public void noDoubleClick(View v, Object obj) {
                // With no listener registered, taps do nothing.
                if (shortVideoClickListener != null) {
                    ShortVideoListResp.DataBean.DataListBean dataListBean = (ShortVideoListResp.DataBean.DataListBean) obj;
                    shortVideoClickListener.onClickShortVideo(dataListBean.getShortVideoId());
                }
            }
        };
        commonViewHolder.itemView.setOnClickListener(noDoubleOnClickListener);
        // The teacher avatar gets the same listener, so tapping it reports the video id just as
        // tapping the row does.
        commonViewHolder.findView(R.id.ivTeacher).setOnClickListener(noDoubleOnClickListener);
    }

    @Override
    public int getItemCount() {
        if (dataList != null)
            return dataList.size();

        return 0;
    }


    /**
     * Receives the id of the tapped video; register one through setShortVideoClickListener.
     */
    public interface ShortVideoClickListener {
        void onClickShortVideo(int shortVideoId);
    }
}
