/*
 * Builds a list of 30 rows whose first row uses a header layout and the rest a teacher item
 * layout. getItemViewType maps position 0 to HEAD and every other position to ITEM, and
 * onCreateViewHolder picks the layout from that type. Binding sets no data, so rows show their
 * layouts as inflated.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.CommonViewHolder;

public class OrgTeacherAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private  final int HEAD=1;
    private   final int ITEM=2;
    @Override
    public int getItemViewType(int position) {
        int type=HEAD;
        if(position== 0){
            type=HEAD;
        }else {
            type=ITEM;
        }
        return type;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  null;
        if (i==ITEM){
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.org_teacher_item, viewGroup, false);

        }else {
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.org_teacher_activity_head, viewGroup, false);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int positon) {

    }

    @Override
    public int getItemCount() {
        // A fixed count: 1 header row plus 29 item rows.
        return 30;
    }
}
