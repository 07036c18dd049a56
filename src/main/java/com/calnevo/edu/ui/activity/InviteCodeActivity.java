/*
 * Shows the invite_code_activity layout only. initUI, setOnClickListener and noDoubleClick are
 * empty, so nothing on it reacts to clicks.
 */
package com.calnevo.edu.ui.activity;

import android.view.View;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;

public class InviteCodeActivity extends BaseActivity {
    @Override
    public int layoutId() {
        return R.layout.invite_code_activity;
    }

    @Override
    public void noDoubleClick(View v) {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void setOnClickListener() {

    }
}
