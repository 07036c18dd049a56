/*
 * Abstract adapter whose position 0 is a header holding a nested RecyclerView. Subclasses fill
 * that header in initHead, and every later position is a short-video row. The item count is the
 * data size plus one, so list index = position - 1. When the list uses StaggeredGridLayoutManager,
 * the header is made full span as it attaches. setDataList and addDataList supply data without
 * refreshing the view, and a tap on a row passes its video id to the listener set through
 * setShortVideoClickListener.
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
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class HeadShortVideoAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onViewAttachedToWindow.
     */
    private final int HEAD = 1;
    private final int CONTENT = 2;
    /**
     * Captured from the parent in onCreateViewHolder and used for image loading and the label
     * layout manager during binding.
     */
    private Context context;
    private List<ShortVideoListResp.DataBean.DataListBean> dataList;
    private ShortVideoClickListener shortVideoClickListener;

    @Override
    public void onViewAttachedToWindow(@NonNull CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int index = holder.getLayoutPosition();
        if (getItemViewType(index) == HEAD) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
                        lp;
                p.setFullSpan(true);
            }
        }
    }


    public void setDataList(List<ShortVideoListResp.DataBean.DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setShortVideoClickListener(ShortVideoClickListener shortVideoClickListener) {
        this.shortVideoClickListener = shortVideoClickListener;
    }


    public void addDataList(List<ShortVideoListResp.DataBean.DataListBean> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Unlike setDataList, a null argument is ignored here, and items are appended in order.
        if (list!=null){
            for (ShortVideoListResp.DataBean.DataListBean dataListBean : list) {
                dataList.add(dataListBean);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever the data, so an empty or null list still yields one
        // header row.
        if (position == 0) {
            return HEAD;
        }
        return CONTENT;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = null;
        if (viewType == HEAD) {
            view = LayoutInflater.from(context).inflate(R.layout.teacher_recycle_view, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.short_video_item, viewGroup, false);

        }
        return new CommonViewHolder(view);
    }

    /**
     * Called on every bind of position 0 with the recycleView inside teacher_recycle_view, so
     * implementations may run more than once for the same view.
     */
    public abstract void initHead(RecyclerView recyclerView);

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        if (position == 0) {
            RecyclerView recyclerView = (RecyclerView) commonViewHolder.findView(R.id.recycleView);
            initHead(recyclerView);
        } else {
            // Rows are offset by the header: position 1 reads dataList index 0, position 2 reads
            // index 1.
            ShortVideoListResp.DataBean.DataListBean dataBean = dataList.get(position - 1);
            TextView tvTitle = (TextView) commonViewHolder.findView(R.id.tv_title);
            tvTitle.setText(dataBean.getShortVideoTitle());
            TextView tvTeacherName = (TextView) commonViewHolder.findView(R.id.tv_name);
            tvTeacherName.setText(dataBean.getTeacherName());
            ImageView ivImg = (ImageView) commonViewHolder.findView(R.id.ivImg);
            // video_placeholder is passed as the fallback image for the cover.
            ImageLoad.loadNet(context, dataBean.getShortVideoPic(), ivImg, R.mipmap.video_placeholder);
            TextView tvLoveNum = (TextView) commonViewHolder.findView(R.id.tvLoveNum);
            tvLoveNum.setText(dataBean.getLikeCount() + "");
            TextView tvViewNum = (TextView) commonViewHolder.findView(R.id.tvVideoViewNum);
            tvViewNum.setText(dataBean.getWatchCount() + "");
            TextView tvVideoTime = (TextView) commonViewHolder.findView(R.id.tvVideoTime);
            tvVideoTime.setText(DateUtils.secondsToTimeStr(dataBean.getShortVideoTime()));
            ImageView ivTeacherPic = (ImageView) commonViewHolder.findView(R.id.ivTeacher);
            ImageLoad.loadNetCircleCrop(context, dataBean.getTeacherPic(), ivTeacherPic);
            RecyclerView rvLabel = (RecyclerView) commonViewHolder.findView(R.id.rvLabel);
            // A new FlexboxLayoutManager and label adapter are made on each bind, so labels wrap
            // onto extra lines and each row shows only its own labels.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
            rvLabel.setLayoutManager(flexboxLayoutManager);
            ShortVideoLabelAdapter shortVideoLabelAdapter = new ShortVideoLabelAdapter();
            String label = dataBean.getShortVideoLabels();
            List<String> labelList = JSON.parseArray(label, String.class);
            shortVideoLabelAdapter.setLabelList(labelList);
            rvLabel.setAdapter(shortVideoLabelAdapter);
            shortVideoLabelAdapter.notifyDataSetChanged();
            // The anonymous listener captures this row's dataBean, and the listener field is read
            // at click time, so it may be set after binding.
            commonViewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shortVideoClickListener != null) {
                                shortVideoClickListener.onClickShortVideo(dataBean.getShortVideoId());
                            }
                        }
                    }
            );
        }
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            // The +1 is the header row; 10 videos give 11 positions, and a null list gives 1.
            return dataList.size()+1;
        }
        return 1;
    }

    /**
     * Callback that receives the short video id of the tapped row.
     */
    public interface ShortVideoClickListener {
        void onClickShortVideo(int shortId);
    }
}
