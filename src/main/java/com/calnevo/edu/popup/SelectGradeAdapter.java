/*
 * Binds each string into one R.layout.item_select_grade row by writing it to that row's tv_text
 * view. SelectGradePopup supplies its nine grade names.
 */
package com.calnevo.edu.popup;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectGradeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public SelectGradeAdapter() {
        super(R.layout.item_select_grade);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String s) {

        helper.setText(R.id.tv_text,s);
    }


}
