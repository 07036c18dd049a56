/*
 * Shows a header row followed by one row per comment, with the header at position 0 and comment i
 * at position i + 1. The header's content is left to subclasses through initHead, which runs at
 * most once per adapter. Comments are added with addData and removed with clearData. Neither of
 * these notifies the RecyclerView, so callers must do it after changing the data.
 */
package com.calnevo.edu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.ShortVideoCommentListResp;
import com.calnevo.edu.utils.CommonViewHolder;
import com.calnevo.edu.utils.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortVideoCommentAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Set on the first bind of position 0 so initHead runs at most once; later binds of position 0
     * leave the header view as it is.
     */
    private boolean isInitHead;
    private Context context;

    private List<ShortVideoCommentListResp.DataBean.DataListBean> mData;

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type 0, and every other position is comment type 1.
        return position == 0 ? 0 : 1;
    }

    /**
     * Empties the comment list but keeps the header, so getItemCount drops to 1.
     */
    public void clearData() {
        if (mData == null) {
            return;
        }
        mData.clear();
    }

    /**
     * Creates the list on first use and appends in the given order; duplicates are kept.
     */
    public void addData(List<ShortVideoCommentListResp.DataBean.DataListBean> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        for (ShortVideoCommentListResp.DataBean.DataListBean dataBean : data) {
            mData.add(dataBean);
        }
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view;
        // getItemViewType maps 0 to 0 and any other number to 1, so passing the view type through
        // it returns the same type: 0 inflates the head layout and 1 the comment layout.
        if (getItemViewType(viewType) == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.short_video_detail_head, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_item, viewGroup, false);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        if (position == 0) {
            if (!isInitHead) {
                isInitHead = true;
                initHead(commonViewHolder.itemView);
            }
        } else {
            // Subtracts one because the header takes position 0; for example, position 3 shows
            // mData index 2.
            ShortVideoCommentListResp.DataBean.DataListBean item = mData.get(position - 1);
            TextView tvName = (TextView) commonViewHolder.findView(R.id.tvName);
            ImageView ivPic = (ImageView) commonViewHolder.findView(R.id.ivPic);
            // The teacher's name and picture are used only when the user name is null; otherwise
            // the user's name and picture are shown.
            if (TextUtils.isEmpty(item.getUserName()) && item.getUserName() == null) {
                tvName.setText(item.getTeacherName());

                ImageLoad.loadNetCircleCrop(context, item.getTeacherPicUrl(), ivPic);

            } else {
                tvName.setText(item.getUserName());
                ImageLoad.loadNetCircleCrop(context, item.getUserPicUrl(), ivPic);
            }

            TextView tvComment = (TextView) commonViewHolder.findView(R.id.tvComment);
            // An empty comment hides the text view, and the other branch makes it visible again so
            // recycled rows reappear.
            if (TextUtils.isEmpty(item.getComment())) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(item.getComment());
            }

            TextView tvTime = (TextView) commonViewHolder.findView(R.id.tvTime);
            tvTime.setText(item.getCreateTime());
            RatingBar rb = (RatingBar) commonViewHolder.findView(R.id.rbStar);
            int score = item.getScore();
            // The rating is the score minus 44, turned into a float through its string form; for
            // example, a score of 47 shows 3.0 stars.
            float v = Float.parseFloat((score - 44) + "");
            rb.setRating(v);

        }
    }

    @Override
    public int getItemCount() {
        // One more than the comment count to make room for the header, or just the header when no
        // data has been added.
        if (mData != null)
            return mData.size() + 1;
        return 1;
    }


    /**
     * Called with the header's view on its first bind, so subclasses can fill in the header
     * content.
     */
    public abstract void initHead(View itemView);
}
