package com.calnevo.edu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnevo.edu.application.Application;

/**
 * Base of the Java tab fragments: inflates layoutId, then initUI with the root view, then
 * setOnClickListener. Clicks on views that use this as listener reach noDoubleClick, at most one
 * per 300 ms.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private static final long clickIntervalTime = 300;
    private long lastClickTime = 0;

    public Application application;
    public BaseActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (BaseActivity) getActivity();
        application = (Application) mainActivity.getApplication();
        View view = inflater.inflate(layoutId(), container, false);
        initUI(view);
        setOnClickListener();
        return view;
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

    public abstract void initUI(View view);

    public abstract void setOnClickListener();

    public abstract void noDoubleClick(View v);
}
