/*
 * Wraps a ViewPager and creates its view list and adapter at construction. addView only appends to
 * the list that was handed to the adapter. Calling notifyDataSetChanged asks the adapter to
 * refresh the pager.
 */
package com.calnevo.edu.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CusViewPager {

    private ViewPager viewPager;
    private List<View> viewList;
    private ViewPagerAdapter adapter;

    public CusViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        init();
    }

    private void init(){
        this.viewList = new ArrayList<>();
        adapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
    }

    public void addView(View vi){
        viewList.add(vi);
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

}
