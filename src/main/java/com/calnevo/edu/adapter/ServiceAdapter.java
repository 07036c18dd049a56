/*
 * Binds service message records into rows of the layout given to the constructor, showing the
 * message text and creation time. A tap on the llRoot view goes to the listener registered for
 * item child clicks in BaseQuickAdapter. A "check detail" label shows or hides depending on the
 * message type.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.ServiceBean;
import com.calnevo.edu.ui.activity.ServiceActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ServiceAdapter extends BaseQuickAdapter<ServiceBean.DataBean.DataListBean, BaseViewHolder> {
    private Activity mActivity;

    /**
     * layoutResId is the row layout; the activity is stored in mActivity, which binding does not
     * read.
     */
    public ServiceAdapter(int layoutResId, ServiceActivity serviceActivity) {
        super(layoutResId);
        mActivity = serviceActivity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ServiceBean.DataBean.DataListBean item) {
        helper.setText(R.id.tvContent, item.text)
                .setText(R.id.tvDate, item.createTime)
                .addOnClickListener(R.id.llRoot);

        // Only message types 17, 18 and 19 offer a detail view
        TextView tvCheckDetail = (TextView) helper.getView(R.id.tvCheckDetail);
        if (item.type == 17 || item.type == 18 || item.type == 19) {
            tvCheckDetail.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled row may have shown it for an earlier message.
            tvCheckDetail.setVisibility(View.GONE);
        }
    }
}
