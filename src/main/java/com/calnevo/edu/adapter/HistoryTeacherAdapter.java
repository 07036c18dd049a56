/*
 * Supplies tag views to a TagFlowLayout from HistoryTeacherModel records, one TextView per record
 * showing its name.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.db.HistoryTeacherModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HistoryTeacherAdapter extends TagAdapter<HistoryTeacherModel> {

    private Activity mActivity;
    private TagFlowLayout mFlowLayout;

    public HistoryTeacherAdapter(Activity mActivity, TagFlowLayout flowLayout, List<HistoryTeacherModel> datas) {
        super(datas);
        this.mActivity = mActivity;
        this.mFlowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, HistoryTeacherModel s) {
        // The same view_hot_history TextView as the other tag adapters is inflated against the
        // stored flow layout without attaching it, so the library places it; the cast fails if the
        // layout root stops being a TextView.
        TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.view_hot_history,
                mFlowLayout, false);
        tv.setText(s.getName());
        return tv;
    }
}
