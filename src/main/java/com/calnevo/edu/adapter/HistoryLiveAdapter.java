/*
 * Supplies tag views to a TagFlowLayout from a list of HistoryLiveModel records, one TextView per
 * record showing its live name.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.db.HistoryLiveModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HistoryLiveAdapter extends TagAdapter<HistoryLiveModel> {

    private Activity mActivity;
    private TagFlowLayout mFlowLayout;

    public HistoryLiveAdapter(Activity mActivity, TagFlowLayout flowLayout, List<HistoryLiveModel> datas) {
        super(datas);
        this.mActivity = mActivity;
        this.mFlowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, HistoryLiveModel s) {
        // The cast needs the root of view_hot_history to be a TextView, and attachToRoot false
        // leaves adding the tag to the flow layout; the parent argument from the library is not
        // used.
        TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.view_hot_history,
                mFlowLayout, false);
        tv.setText(s.getLiveName());
        return tv;
    }
}
