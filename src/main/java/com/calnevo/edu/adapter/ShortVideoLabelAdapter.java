/*
 * Shows each string of a label list as a text chip inflated from short_video_label_view;
 * ShortVideoAdapter builds one of these per video row.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.CommonViewHolder;

import java.util.List;

public class ShortVideoLabelAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private List<String> labelList;

    /**
     * Stores the list reference without notifying; a null list gives an empty view because
     * getItemCount then returns 0.
     */
    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.short_video_label_view, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        TextView tvLabel = (TextView) commonViewHolder.findView(R.id.tvLabel);
        tvLabel.setText(labelList.get(position));
    }

    @Override
    public int getItemCount() {
        if (labelList != null)
            return labelList.size();

        return 0;
    }
}
