/*
 * Shows subject names from SubjectResp entries in grade_item rows. setData stores the list without
 * refreshing the view, and a null list counts as zero rows.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.SubjectResp;
import com.calnevo.edu.utils.CommonViewHolder;
import com.calnevo.edu.utils.Log;

import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    List<SubjectResp.DataBean> data;

    public void setData(List<SubjectResp.DataBean> data) {
        // Keeps the caller's list and does not notify, so the caller must refresh afterwards.
        this.data = data;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grade_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        TextView tvSubjectName = (TextView) commonViewHolder.findView(R.id.tvSubjectName);
        tvSubjectName.setText(data.get(position).getSubjectName());
        // Writes a fixed message through the project's Log.error each time a row is bound.
        Log.error("科目列表");
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }
}
