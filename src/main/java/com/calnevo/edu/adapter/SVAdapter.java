/*
 * Lays out exactly two rows: position 0 uses the short_video_head layout and position 1 the
 * view_pager layout. Subclasses fill them in through head and body, which onBindViewHolder calls
 * by position.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.CommonViewHolder;

public abstract class SVAdapter extends RecyclerView.Adapter<CommonViewHolder> {



    private static final int HEAD_TYPE=1;
    private static final int BODY_TYPE=2;

    public SVAdapter() {

    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=null;
        switch (i){
            case HEAD_TYPE:
                view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.short_video_head, viewGroup, false);
                break;
            // Any view type other than HEAD_TYPE, including BODY_TYPE, gets the view_pager layout.
            default:
                view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_pager, viewGroup, false);
                break;

        }
        return new CommonViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        // Dispatches on position rather than view type; the two agree because getItemViewType
        // derives the type from the position.
        if (i==0){
            head(commonViewHolder);
        }else {
            body(commonViewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type=HEAD_TYPE;
        if (position==0){
            type=HEAD_TYPE;
        }else {
            type=BODY_TYPE;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Fixed count matching the single head and single body row.
        return 2;
    }

    public abstract  void head(CommonViewHolder commonViewHolder);
    public abstract  void body(CommonViewHolder commonViewHolder);

}
