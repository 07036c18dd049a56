/*
 * Shows a vertical list of short videos, each row with a cover image, title, teacher name with a
 * round avatar, and a horizontal strip of labels. Rows come from a list that setData replaces or
 * addDataList extends; neither method notifies the adapter. The context is captured when the first
 * holder is created and reused while binding to load images. A tap on a row reports the video's id
 * to the listener set through setShortVideoClickListener, and is ignored when none is set.
 */
package com.calnevo.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.utils.CommonViewHolder;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.NoDoubleOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoAdapter extends RecyclerView.Adapter<CommonViewHolder> {



    /**
     * Stays null until setData or addDataList is called; getItemCount reports 0 in that state.
     */
    private List<ShortVideoListResp.DataBean.DataListBean> dataList;
    private Context context;
    private ShortVideoClickListener shortVideoClickListener;
    /**
     * Keeps the caller's list object itself, so later addDataList calls append into that same
     * list.
     */
    public void setData(List<ShortVideoListResp.DataBean.DataListBean> data) {
        this.dataList=data;
    }
    /**
     * Creates the backing list on first use and appends entries in order; a null argument adds
     * nothing but still leaves an empty list in place.
     */
    public void addDataList(List<ShortVideoListResp.DataBean.DataListBean> list){
        if (dataList==null){
            dataList=new ArrayList<>();
        }
        if (list!=null){

            for (ShortVideoListResp.DataBean.DataListBean bean:list) {
                dataList.add(bean);
            }
        }
    }


    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Stored here because onBindViewHolder needs a context for ImageLoad and the nested label
        // list.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.history_video_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        ShortVideoListResp.DataBean.DataListBean bean = dataList.get(i);
        ImageView  ivPic = (ImageView) commonViewHolder.findView(R.id.ivPic);
        TextView tvTitle = (TextView) commonViewHolder.findView(R.id.tvTitle);
        ImageLoad.loadNet(context, bean.getShortVideoPic(), ivPic);
        TextView tvTeacherName = (TextView) commonViewHolder.findView(R.id.tvteacherName);
        ImageView ivTeacherPic = (ImageView) commonViewHolder.findView(R.id.ivteacherPic);
        tvTeacherName.setText(bean.getTeacherName());
        ImageLoad.loadNetCircleCrop(context, bean.getTeacherPic(), ivTeacherPic);
        tvTitle.setText(bean.getShortVideoTitle());
        RecyclerView rvLabel = (RecyclerView) commonViewHolder.findView(R.id.rvLabel);
        // A new horizontal layout manager and label adapter are built on each bind, so a recycled
        // row never keeps the previous video's labels.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLabel.setLayoutManager(linearLayoutManager);
        ShortVideoLabelAdapter shortVideoLabelAdapter = new ShortVideoLabelAdapter();
        rvLabel.setAdapter(shortVideoLabelAdapter);
        // The labels field is a JSON array of strings, so a value like ["a","b"] yields two
        // entries for the label strip.
        List<String> labelList = JSON.parseArray(bean.getShortVideoLabels(), String.class);
        shortVideoLabelAdapter.setLabelList(labelList);
        shortVideoLabelAdapter.notifyDataSetChanged();

        // The bean is passed to the listener so the click handler reads the id from obj rather
        // than from the bound position.
        NoDoubleOnClickListener noDoubleOnClickListener = new NoDoubleOnClickListener(bean) {
            @Override
            public void noDoubleClick(View v,Object obj) {
                // Clicks are dropped when no listener has been registered.
                if (shortVideoClickListener!=null) {
                    ShortVideoListResp.DataBean.DataListBean mObj = (ShortVideoListResp.DataBean.DataListBean) obj;
                    shortVideoClickListener.onClickShortVideo(mObj.getShortVideoId());
                }
            }
        };
        commonViewHolder.itemView.setOnClickListener(noDoubleOnClickListener);


    }

    public void setShortVideoClickListener(ShortVideoClickListener shortVideoClickListener) {
        this.shortVideoClickListener = shortVideoClickListener;
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    /**
     * Receives the short video id of the tapped row.
     */
    public interface ShortVideoClickListener{
        void onClickShortVideo(int id);
    }
}
