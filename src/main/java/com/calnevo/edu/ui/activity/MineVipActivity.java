/*
 * Shows the signed-in user's VIP status: avatar, name, a numeric balance drawn as both text and
 * progress, and, when a permission record grants access, the expiry date, card type and renewal
 * labels. initUI binds the views and setOnClickListener wires them to noDoubleClick. onCreate
 * fills the views after super.onCreate, so those hooks must already have run. Every purchase or
 * renewal label opens RechargeVipActivity.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;

public class MineVipActivity extends BaseActivity {
    private ImageView ivPic;
    private TextView tvName, tvBack, tvTitle, tvRight1, tvTime, tvZlbNum, tvRight2, tvRecharge2;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are assigned only in initUI, so this and the following lines depend on
        // that having run first.
        tvTitle.setText("我的VIP");
        ImageLoad.loadNetCircleCrop(application, Locautils.getPic(), ivPic);

        tvName.setText(Locautils.getName());

        // The double is truncated rather than rounded for both the label and the progress value;
        // 12.7 shows as "12" and sets progress 12.
        double cica = Locautils.getCica();
        tvZlbNum.setText((int) cica + "");
        progressBar.setProgress((int) cica);
        // These are the defaults for a user without access; the block below overwrites them only
        // when a permission record exists and its permission flag is true.
        tvRight1.setText("立刻购卡");
        tvRight2.setVisibility(View.GONE);


        if (null != Application.userPermissionBean) {
            if (Application.userPermissionBean.data.permission) {
                // Keeps the first ten characters of expireTime, so the string must be at least
                // that long or substring throws.
                tvTime.setText(Application.userPermissionBean.data.expireTime.substring(0, 10) + "(到期)");
                tvRight1.setText(Application.userPermissionBean.data.getCordTypeStr());
                tvRight2.setText("立即续卡");
                tvRight2.setVisibility(View.VISIBLE);
                tvRecharge2.setText("立即续费");
            }
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_mine_vip;
    }

    @Override
    public void noDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tvRight1:
            // All three purchase and renewal labels open the same screen; their different texts
            // come only from onCreate.
            case R.id.tvRight2://续卡
            case R.id.tvRecharge2://立即续费
                startActivity(new Intent(application, RechargeVipActivity.class));
                break;
        }
    }

    @Override
    public void initUI() {
        tvName = findViewById(R.id.tvName);
        ivPic = findViewById(R.id.iv_pic);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tvTime);
        tvRight1 = findViewById(R.id.tvRight1);
        tvRight2 = findViewById(R.id.tvRight2);
        tvRecharge2 = findViewById(R.id.tvRecharge2);
        tvZlbNum = findViewById(R.id.tvZlbNum);
        progressBar = findViewById(R.id.progerss);
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
        tvRight1.setOnClickListener(this);
        tvRecharge2.setOnClickListener(this);
        tvRight2.setOnClickListener(this);
    }
}
