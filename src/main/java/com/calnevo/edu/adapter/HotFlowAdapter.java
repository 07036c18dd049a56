/*
 * Supplies tag views to a TagFlowLayout from plain strings, each shown as-is in a TextView from
 * view_hot_history.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HotFlowAdapter extends TagAdapter<String> {

    private Activity mActivity;
    private TagFlowLayout mFlowLayout;

    public HotFlowAdapter(Activity mActivity, TagFlowLayout flowLayout, List<String> datas) {
        super(datas);
        this.mActivity = mActivity;
        this.mFlowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // Inflated against the stored flow layout without attaching; the cast assumes the layout
        // root is a TextView.
        TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.view_hot_history,
                mFlowLayout, false);
        tv.setText(s);
        return tv;
    }
}
