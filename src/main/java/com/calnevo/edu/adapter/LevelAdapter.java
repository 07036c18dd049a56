/*
 * Binds each string item as the text of the rbLevel01 view in rows built from the layout passed to
 * the constructor, through BaseQuickAdapter's convert callback.
 */
package com.calnevo.edu.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;

public class LevelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private HashMap map = new HashMap();
    /**
     * item_level is the layout resource id every row is inflated from.
     */
    public LevelAdapter(int item_level) {
        super(item_level);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.rbLevel01, item);
         helper.getView(R.id.rbLevel01).setOnClickListener(view -> {
         });

    }
}
