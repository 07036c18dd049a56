package com.calnevo.edu.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.view.DialogUtils;

/**
 * Base of every screen: builds the content view from layoutId, then initUI, then
 * setOnClickListener. Clicks on views that use this as listener reach noDoubleClick, at most one
 * per 300 ms.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final long clickIntervalTime = 300;
    private long lastClickTime = 0;

    public Application application;
    public DialogUtils loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenSetting();
        application = (Application) getApplication();
        loadingDialog = new DialogUtils.Builder(this)
                .view(R.layout.dialog_wait)
                .gravity(Gravity.CENTER)
                .cancelTouchout(false)
                .cancelable(false)
                .style(R.style.Dialog_NoAnimation)
                .build();
        setContentView(layoutId());
        initUI();
        setOnClickListener();
    }

    /**
     * Portrait unless a screen overrides it; runs before the content view is set.
     */
    public void screenSetting() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > clickIntervalTime) {
            lastClickTime = currentTime;
            noDoubleClick(v);
        }
    }

    public abstract int layoutId();

    public abstract void initUI();

    public abstract void setOnClickListener();

    public abstract void noDoubleClick(View v);
}
