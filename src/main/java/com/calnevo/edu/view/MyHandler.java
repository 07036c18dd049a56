package com.calnevo.edu.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * A main-thread Handler for an activity's timers and messages; subclasses override
 * handleMessage. Messages sent from any thread are handled on the main thread.
 */
public class MyHandler extends Handler {
    public MyHandler(Activity activity) {
        super(activity.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
