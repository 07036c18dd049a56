/*
 * Pages through a prebuilt list of views, one per image URL. instantiateItem takes the view at
 * that index, loads its URL into the PhotoView, sets an "n/total" counter and adds the view to the
 * container; destroyItem removes the same view. The page key is the view itself, so
 * isViewFromObject is a plain identity check.
 */
package com.calnevo.edu.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.ImageLoad;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.ArrayList;

public class ViewPagerAdapterImg extends PagerAdapter {
    private ArrayList<View> viewList;
    private ArrayList<String> mlist;
    private Activity mActivity;


    /**
     * Both lists are stored as given, with no copy or size check; the URL list sets the page
     * count, so the view list needs at least as many entries.
     */
    public ViewPagerAdapterImg(Activity whiteBoardActivity, ArrayList viewList, ArrayList urlList) {
        this.viewList = viewList;
        mlist = urlList;
        mActivity = whiteBoardActivity;

    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(viewList.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        PhotoView ivProduct = view.findViewById(R.id.iv_product);
        TextView tvNums = view.findViewById(R.id.tvNums);
        ImageLoad.loadNet(mActivity, mlist.get(position), ivProduct);
        // Index is 1-based with only the number colored: position 2 of 5 URLs reads "3/5".
        String indexCount = "<font color='#EC6A1A'>" + (position + 1) + "</font>" + "/" + mlist.size();
        tvNums.setText(Html.fromHtml(indexCount));

        container.addView(view);
        return view;
    }
}
