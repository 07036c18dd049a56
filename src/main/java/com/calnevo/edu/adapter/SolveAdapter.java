/*
 * Fills question-answering teacher rows inflated from dayi_item through BaseQuickAdapter, which
 * calls convert once per row with that row's bean. Each bind sets the name, description, level,
 * price, service count and avatar, plus up to three labels, a status icon and a type icon. Taps on
 * llCall and llAll are registered as child clicks, so the screen handles them through the
 * adapter's item-child click listener.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.SolveQuestionTeacherLisrResp;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SolveAdapter extends BaseQuickAdapter<SolveQuestionTeacherLisrResp.DataBean.DataListBean, BaseViewHolder> {

    /**
     * The activity passed in, used as the context for loading avatars.
     */
    private Activity context;

    public SolveAdapter(Activity activity) {
        super(R.layout.dayi_item);
        this.context = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SolveQuestionTeacherLisrResp.DataBean.DataListBean item) {
        TextView tvTeacherName = (TextView) helper.getView(R.id.tvTeacherName);
        // Falls back to the plain name when the teacher name is null or empty.
        if (!TextUtils.isEmpty(item.getTeacherName())) {
            tvTeacherName.setText(item.getTeacherName());
        } else {
            tvTeacherName.setText(item.getName());
        }
        TextView tvDescription = (TextView) helper.getView(R.id.tvDescription);
        // Skips the description when it is null, because string concatenation turns null into
        // "null". If the description is skipped, the text is cleared so a recycled row does not
        // keep the previous row's description text.
        if (!"null".equals("" + item.getDescription())) {
            tvDescription.setText(item.getDescription());
        } else {
            tvDescription.setText("");
        }
        TextView tvTeacherLevel = (TextView) helper.getView(R.id.tvTeacherLevel);
        ImageView ivStatus = (ImageView) helper.getView(R.id.ivStatus);
        tvTeacherLevel.setText(item.getLevelName());
        TextView tvPrice = (TextView) helper.getView(R.id.tvPrice);
        // The price is formatted with %d; for example, a price of 5 reads 5币/分钟.
        tvPrice.setText(String.format("%d币/分钟", item.getPrice()));

        TextView tvServiceNum = (TextView) helper.getView(R.id.tvServiceNum);

        tvServiceNum.setText(String.format("服务 %d 次", item.getServiceNum()));

        ImageView ivPic = (ImageView) helper.getView(R.id.ivPic);
        ImageLoad.loadNetCircleCrop(context, item.getPic(), ivPic);

        //老师标签
        TextView tvLabel01 = (TextView) helper.getView(R.id.tvLabel01);
        TextView tvLabel02 = (TextView) helper.getView(R.id.tvLabel02);
        TextView tvLabel03 = (TextView) helper.getView(R.id.tvLabel03);
        String label = item.getLabel();
        // Labels are a JSON array string. Each of the three label views shows the entry at its
        // index, or is hidden when the list is shorter; for example, ["a","b"] shows the first two
        // and hides the third. An empty label string hides all three.
        if (StringUtils.isNotEmpyt(label)) {
            List<String> labelList = JSON.parseArray(label, String.class);
            if (labelList.size() > 0) {
                tvLabel01.setText(labelList.get(0));
                tvLabel01.setVisibility(View.VISIBLE);
            } else {
                tvLabel01.setVisibility(View.GONE);
            }
            if (labelList.size() > 1) {
                tvLabel02.setText(labelList.get(1));
                tvLabel02.setVisibility(View.VISIBLE);
            } else {
                tvLabel02.setVisibility(View.GONE);
            }
            if (labelList.size() > 2) {
                tvLabel03.setText(labelList.get(2));
                tvLabel03.setVisibility(View.VISIBLE);
            } else {
                tvLabel03.setVisibility(View.GONE);
            }
        } else {
            tvLabel01.setVisibility(View.GONE);
            tvLabel02.setVisibility(View.GONE);
            tvLabel03.setVisibility(View.GONE);
        }

        //0 离线 1 空闲 2 忙碌
        if (item.getStatus() == 0) {
            ivStatus.setBackgroundResource(R.mipmap.dayi_noline);
        } else if (item.getStatus() == 1) {
            ivStatus.setBackgroundResource(R.mipmap.dayi_free);
        } else if (item.getStatus() == 2) {
            ivStatus.setBackgroundResource(R.mipmap.dayi_ing);
        }

        ImageView ivType = (ImageView) helper.getView(R.id.ivType);
        // Either of the two type names picks the second type icon; every other name, null
        // included, picks the first.
        if ("活力".equals(item.getTypeName()) || "活力班".equals(item.getTypeName())) {
            ivType.setImageResource(R.mipmap.teache_type02_icon);
        } else {
            ivType.setImageResource(R.mipmap.teache_type01_icon);
        }

        // Registers both child views for BaseQuickAdapter's child click callback;
        // addOnClickListener returns the helper, which lets the calls chain.
        helper.addOnClickListener(R.id.llCall).addOnClickListener(R.id.llAll);

    }
}
