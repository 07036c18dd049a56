/*
 * Shows a list of records in wallet_record_item rows, each with a signed count, a note and a
 * creation time. Data comes in through setData, addData or setNewData, and only setNewData calls
 * notifyDataSetChanged, so after the other two the caller must notify the adapter itself. A null
 * list counts as zero rows.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.CicadaRecordListResp;
import com.calnevo.edu.utils.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CicadaRecordAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<CicadaRecordListResp.DataBean.DataListBean> data;

    public void setData(List<CicadaRecordListResp.DataBean.DataListBean> data) {
        // Stores the given list itself and does not refresh the view.
        this.data = data;
    }

    public void addData(List<CicadaRecordListResp.DataBean.DataListBean> data) {
        // The backing list is created on first use; the argument must not be null, and its items
        // are appended in order.
        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        for (CicadaRecordListResp.DataBean.DataListBean dataListBean : data) {
            this.data.add(dataListBean);
        }
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_record_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        CicadaRecordListResp.DataBean.DataListBean item = data.get(position);
        TextView count = (TextView) commonViewHolder.findView(R.id.tvCount);
        TextView note = (TextView) commonViewHolder.findView(R.id.tvNote);
        TextView tvTime = (TextView) commonViewHolder.findView(R.id.tvTime);
        // Positive counts get an explicit plus sign, so 5 shows "+5"; zero shows "0" and a
        // negative such as -3 keeps its own minus, "-3".
        if (item.getCicadaCount()>0){
            count.setText("+"+item.getCicadaCount());
        }else{
            count.setText(item.getCicadaCount()+"");
        }
        tvTime.setText(item.getCreateTime());
        note.setText(item.getNote());

    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public void setNewData(List<CicadaRecordListResp.DataBean.DataListBean> list) {
        // A null argument becomes an empty list, so getItemCount returns 0 and no bind reads from
        // a null list.
        this.data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

}
