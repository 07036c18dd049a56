/*
 * Screen that only supplies the bind_password_activity layout; its UI setup, click registration
 * and click handling do nothing.
 */
package com.calnevo.edu.ui.activity;

import android.view.View;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;

public class BindPasswordActivity extends BaseActivity {
    @Override
    public int layoutId() {
        return R.layout.bind_password_activity;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void noDoubleClick(View v) {

    }
}
