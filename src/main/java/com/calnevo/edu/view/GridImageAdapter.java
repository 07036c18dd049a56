/*
 * Keeps one list of LocalMedia as the model: photo rows map one-to-one onto its indexes, and the
 * row just past its end is the add tile when the list is below selectMax. Deleting from a tile
 * removes the entry from this list, redraws the whole grid and then tells the item listener. The
 * list is replaced or extended by the caller, who must notify the adapter afterwards.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnevo.edu.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked-photo grid: one tile per photo with a delete mark, then an add tile while fewer than
 * selectMax photos are shown. The item layout holds the image R.id.fiv and the delete mark
 * R.id.iv_del.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Row types: only the row at index list.size() is the add tile.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final int itemLayout;
    private final onAddPicClickListener addPicClickListener;
    /**
     * setList stores the caller's list itself, so removals here change that list too.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Up to 9 photos unless setSelectMax says otherwise.
     */
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public interface onAddPicClickListener {
        /**
         * position is the number of photos already in the grid.
         */
        void onAddPicClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        /**
         * Called after the photo at index has left the grid.
         */
        void remove(int index);
    }

    public GridImageAdapter(Context ctx, @LayoutRes int itemLayout, onAddPicClickListener listener) {
        this.context = ctx;
        this.itemLayout = itemLayout;
        this.addPicClickListener = listener;
    }

    public void setList(List<LocalMedia> list) {
        // No notify call; the grid changes only when the caller notifies.
        this.list = list;
    }

    public void addlist(List<LocalMedia> more) {
        // Appends into whichever list setList last stored.
        list.addAll(more);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 photos and a max of 9 there are 4 rows, the last being the add tile; with 9
        // photos there are 9 rows and no add tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.camera_nor);
            holder.delete.setVisibility(View.GONE);
            // The count is read at click time, so it reflects deletions made since binding.
            holder.image.setOnClickListener(v -> addPicClickListener.onAddPicClick(list.size()));
            return;
        }
        LocalMedia media = list.get(position);
        // Shows the compressed file when there is one, otherwise the original path.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        Glide.with(context).load(path).centerCrop().into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // Position is read at click time, since earlier deletions shift rows; a stale or
            // out-of-range position is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                return;
            }
            list.remove(index);
            // A full refresh, because the add tile can reappear once the count drops below
            // selectMax.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                // The listener is told after removal, with the index the photo had.
                itemClickListener.remove(index);
            }
        });
        holder.image.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            delete = itemView.findViewById(R.id.iv_del);
        }
    }
}
