/*
 * Implements press-back-twice-to-exit. The first back press shows a toast and is consumed; a
 * second press within 1500 ms is let through so the caller's default back handling runs. The
 * Activity is held only through a SoftReference.
 */
package com.calnevo.edu.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.calnevo.edu.application.Application;

import java.lang.ref.SoftReference;

/**
 * 双击退出
 */
public class PressHandle {

    /**
     * True while the 1500 ms window after the first back press is open.
     */
    private boolean isPress = false;
    private SoftReference<Activity> activity;


    public PressHandle(Activity activity) {
        this.activity = new SoftReference<Activity>(activity);
    }

    public boolean handlePress(int keyCode) {
        // Other keys, and any press after the soft reference has been cleared, return false so the
        // caller handles them normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && activity.get() != null) {
            if (!isPress) {
                isPress = true;
                ToastUtil.showToast(Application.app, "再按一次退出");
                // Closes the window 1500 ms later on the main thread, so a press after that counts
                // as a first press again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    isPress = false;
                }, 1500);
                // true tells the caller the key was consumed.
                return true;
            } else {
                isPress = false;
                // false lets the caller perform its normal back action.
                return false;
            }
        }
        return false;
    }
}
