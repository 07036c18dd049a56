/*
 * Subclasses SmartRefreshLayout without adding behaviour, so both constructors only pass through
 * and all refresh and load-more handling stays in the library.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh and load-more container.
 */
public class CusRefreshLayout extends SmartRefreshLayout {
    public CusRefreshLayout(Context context) {
        super(context);
    }

    public CusRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
