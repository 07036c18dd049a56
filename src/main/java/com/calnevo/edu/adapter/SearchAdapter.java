/*
 * Reports zero items, so a RecyclerView using it shows nothing and never asks it to create or bind
 * rows.
 */
package com.calnevo.edu.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.utils.CommonViewHolder;

public class SearchAdapter extends RecyclerView.Adapter<CommonViewHolder > {
    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of 0, the null return from onCreateViewHolder is never reached.
        return 0;
    }
}
