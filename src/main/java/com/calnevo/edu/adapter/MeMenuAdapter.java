/*
 * Shows a fixed menu of six rows, each pairing an icon with a title taken by position from two
 * parallel arrays. The third row can carry a numeric badge driven by the count given at
 * construction. Clicks are passed by position to onClickMenu, which a subclass implements.
 */
package com.calnevo.edu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.CommonViewHolder;

public abstract class MeMenuAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Indexed by row position alongside menuArr, so both arrays need the same length and order.
     */
    private int[] iconArr = {
            R.mipmap.info_icon,
            R.mipmap.info_icon,
            R.mipmap.wallet2_icon,
            R.mipmap.share_invite,
            R.mipmap.service_mine,
            R.mipmap.feedback_icon,};
    /**
     * Its length sets the row count, so an entry added here needs a matching icon.
     */
    private String[] menuArr = {
            "VIP兑换",
            "个人资料",
            "钱包",
            "邀请有礼",
            "消息中心",
            "反馈"};
    /**
     * Badge number for the third row; 0 hides the badge.
     */
    private int count;

    public MeMenuAdapter(int countSize) {
        this.count = countSize;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.me_menu_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        ImageView ivIcon = (ImageView) commonViewHolder.findView(R.id.ivIcon);
        TextView tvMenu = (TextView) commonViewHolder.findView(R.id.tvMenu);
        TextView iv_coupon_show_bottom = (TextView) commonViewHolder.findView(R.id.iv_coupon_show_bottom);
        // Every other row hides the badge explicitly, because recycled rows may still show it from
        // an earlier bind.
        if (i == 2) {
            if (count == 0) {
                iv_coupon_show_bottom.setVisibility(View.GONE);
            } else {
                iv_coupon_show_bottom.setVisibility(View.VISIBLE);
                // Values of 100 or more are capped in the label, e.g. 150 shows "99+" while 42
                // shows "42".
                if (count >= 100) {
                    iv_coupon_show_bottom.setText(99 + "+");
                } else {
                    iv_coupon_show_bottom.setText(count + "");
                }
            }
        }else {
            iv_coupon_show_bottom.setVisibility(View.GONE);
        }
        ivIcon.setImageResource(iconArr[i]);
        tvMenu.setText(menuArr[i]);
        // Delegates with the position, which matches the array index of the tapped entry.
        commonViewHolder.itemView.setOnClickListener(v -> {
            onClickMenu(i);
        });


    }

    public abstract void onClickMenu(int index);

    @Override
    public int getItemCount() {
        return menuArr.length;
    }
}
