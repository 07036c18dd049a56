/*
 * Click listener that drops repeated clicks arriving within 300 ms of the last accepted one, and
 * passes the object given at construction to each accepted click.
 */
package com.calnevo.edu.utils;

import android.view.View;

public abstract class NoDoubleOnClickListener implements View.OnClickListener{
    private long lastClickTime = 0;
    private static final long clickIntervalTime = 300;
    private Object mObj;

    public NoDoubleOnClickListener(Object obj){
        this.mObj = obj;
    }
    @Override
    public void onClick(View v){
        long currentTime = System.currentTimeMillis();
        // The time is updated only on an accepted click, and the comparison is strict. Example:
        // clicks at 1000, 1200 and 1350 ms are accepted, ignored (a 200 ms gap) and accepted (a
        // 350 ms gap); a gap of exactly 300 is ignored.
        if(currentTime - lastClickTime > clickIntervalTime){
            lastClickTime = currentTime;
            noDoubleClick(v,mObj);
        }
    }

    //点击事件
    public abstract void noDoubleClick(View v,Object obj);
}
