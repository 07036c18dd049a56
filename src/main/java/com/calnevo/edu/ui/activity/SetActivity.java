/*
 * Settings screen: each row opens its own screen, and logout asks the server to end the session
 * before signing out locally. Clicks go through BaseActivity's throttle before reaching
 * noDoubleClick, which switches on the view id.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.LoginOutDto;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.event.MainEvent;
import com.calnevo.edu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * description：设置
 */
public class SetActivity extends BaseActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initUI() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("设置");
    }

    @Override
    public void setOnClickListener() {
        // Each view gets this activity as listener, so a view missing from this list never reaches
        // noDoubleClick.
        findViewById(R.id.tvBack).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_private).setOnClickListener(this);
        findViewById(R.id.rl_set_pwd).setOnClickListener(this);
        findViewById(R.id.rl_feed_history).setOnClickListener(this);
        findViewById(R.id.rl_manyidu).setOnClickListener(this);
        findViewById(R.id.rl_faq).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void noDoubleClick(View v) {
        // Ids with no case fall through and do nothing.
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            // 关于我们
            case R.id.rl_about:
                // Each row starts its screen on top of this one without closing settings, so back
                // returns here.
                startActivity(new Intent(this, AboutActivity.class));
                break;
            // 隐私设置
            case R.id.rl_private:
                startActivity(new Intent(this, PrivateActivity.class));
                break;
            // 设置登录密码
            case R.id.rl_set_pwd:
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
            // 历史反馈
            case R.id.rl_feed_history:
                startActivity(new Intent(this, FeedHistoryActivity.class));
                break;
            // 满意度调查
            case R.id.rl_manyidu:
                startActivity(new Intent(this, ManYiDuActivity.class));
                break;
            // 常见问题
            case R.id.rl_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            // 退出登录
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    private void logout() {
        // The local sign-out waits for the server call; on failure only a toast shows and the user
        // stays signed in on this screen.
        ApiService.apiService(application).logout(new ApiListener<LoginOutDto>() {
            @Override
            public void onSuccess(LoginOutDto loginOutDto) {
                // MainActivity clears the sign-in and opens LoginActivity
                MainEvent event = new MainEvent();
                event.type = MainEvent.EXIT_LOGIN;
                // This screen clears no sign-in data itself; it relies on the event's receiver.
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onFailure(LoginOutDto loginOutDto, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }
}
