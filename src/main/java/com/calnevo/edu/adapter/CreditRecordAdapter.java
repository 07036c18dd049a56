/*
 * Shows credit records in wallet_record_item rows, each with a signed credit value, a note and a
 * creation time. setData, addData and setNewData all supply data, but only setNewData refreshes
 * the view. A null list counts as zero rows.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.CreditRecordListResp;
import com.calnevo.edu.utils.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CreditRecordAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<CreditRecordListResp.DataBean.DataListBean> data;

    public void setData(List<CreditRecordListResp.DataBean.DataListBean> data) {
        // Keeps the caller's list and does not notify, so the caller must refresh the view.
        this.data = data;
    }

    public void addData(List<CreditRecordListResp.DataBean.DataListBean> data) {
        // The list is created lazily; a null argument is not allowed, and new records go at the
        // end.
        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        for (CreditRecordListResp.DataBean.DataListBean dataListBean : data) {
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
        CreditRecordListResp.DataBean.DataListBean item = data.get(position);
        TextView count = (TextView) commonViewHolder.findView(R.id.tvCount);
        TextView note = (TextView) commonViewHolder.findView(R.id.tvNote);
        TextView tvTime = (TextView) commonViewHolder.findView(R.id.tvTime);
        // Only credits above zero get a leading plus: 10 shows "+10", while 0 shows "0" and -4
        // shows "-4".
        if (item.getCredit()>0){
            count.setText("+"+item.getCredit());
        }else{
            count.setText(item.getCredit()+"");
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

    public void setNewData(List<CreditRecordListResp.DataBean.DataListBean> list) {
        // A null argument is replaced by an empty list before the refresh, which keeps binding and
        // counting on a non-null list.
        this.data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

}
