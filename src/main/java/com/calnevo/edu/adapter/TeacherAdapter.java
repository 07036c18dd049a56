/*
 * Shows a row of teacher avatars and names from short_video_teacher_item, and opens
 * TeacherInfoActivity for the teacher whose avatar is tapped. The list is set by setDataList with
 * no notify call and is read back through getDataList as the same reference.
 */
package com.calnevo.edu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.TeacherInfoListResp;
import com.calnevo.edu.ui.activity.TeacherInfoActivity;
import com.calnevo.edu.utils.CommonViewHolder;
import com.calnevo.edu.utils.ImageLoad;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used both to load avatars and to start the
     * info activity.
     */
    private Context context;
    private List<TeacherInfoListResp.DataBean.DataListBean> dataList;

    public List<TeacherInfoListResp.DataBean.DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<TeacherInfoListResp.DataBean.DataListBean> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.short_video_teacher_item, viewGroup, false);
        CommonViewHolder viewHolder = new CommonViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        ImageView ivPic = (ImageView) commonViewHolder.findView(R.id.ivPic);
        TextView tvTeacherName = (TextView) commonViewHolder.findView(R.id.tvTeacherName);
        // Final so that the click lambda captures this row's bean.
        final TeacherInfoListResp.DataBean.DataListBean dataBean = dataList.get(position);
        tvTeacherName.setText(dataBean.getTeacherName());
        ImageLoad.loadNetCircleCrop(context, dataBean.getTeacherPicUrl(), ivPic);

        // Only the avatar is clickable; the teacher id travels in the intent under the key
        // teacherId.
        ivPic.setOnClickListener(view -> {
            Intent inforIntent = new Intent(context, TeacherInfoActivity.class);
            inforIntent.putExtra("teacherId", dataBean.getTeacherId());
            context.startActivity(inforIntent);
        });

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }
}
