/*
 * Shows a credit value passed in by Intent and shares an image built from the share URL cached in
 * Locautils. The bitmap is reloaded on every resume and passed to ShareUtils, with a different int
 * argument for each share button.
 */
package com.calnevo.edu.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.BitmapUtils;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.ShareUtils;

import java.util.concurrent.ExecutionException;

public class MakeMoneyActivity extends BaseActivity {


    /**
     * Null until the first successful load in onResume, and kept from an earlier load if a later
     * one throws.
     */
    private Bitmap returnBitMap;

    @Override
    public int layoutId() {
        return R.layout.activtity_make_money;
    }

    @Override
    public void setOnClickListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_friend).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_friend:
                // The two share buttons differ only in the int passed to ShareUtils: 1 here, 0 for
                // ll_wx.
                if (returnBitMap == null) {
                    break;
                }
                ShareUtils.imageShare(returnBitMap, 1);
                break;
            case R.id.ll_wx:
                if (returnBitMap == null) {
                    break;
                }
                ShareUtils.imageShare(returnBitMap, 0);
                break;
        }

    }

    @Override
    public void initUI() {
        // When the Credit extra is absent, concatenating with "" shows the text "null".
        String cicada =  getIntent().getStringExtra("Credit");
        TextView tv_credit = findViewById(R.id.tv_credit);
        tv_credit.setText(cicada+"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Loads on every resume, so a share URL changed by another screen takes effect on
            // return. Exceptions are printed, and an interrupt is flagged again on the thread.
            returnBitMap = BitmapUtils.returnBitMap(Locautils.getShareUrl());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
