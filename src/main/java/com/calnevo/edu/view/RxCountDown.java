package com.calnevo.edu.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down whole seconds on the main thread: start(n) reports n, n-1, ... 0 a second apart,
 * then onComplete. The listener may be set right after start, as it is read at each report.
 */
public class RxCountDown {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeListener listener;

    public interface TimeListener {
        void onStart();

        void onNext(Integer secondsLeft);

        void onError(Throwable e);

        void onComplete();
    }

    public void setCountDownTimeListener(TimeListener listener) {
        this.listener = listener;
    }

    public void start(final int seconds) {
        stop();
        handler.post(() -> {
            if (listener != null) {
                listener.onStart();
            }
            tick(seconds);
        });
    }

    private void tick(final int left) {
        if (listener != null) {
            listener.onNext(left);
        }
        if (left > 0) {
            handler.postDelayed(() -> tick(left - 1), 1000);
        } else if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Stops the count with no further reports; nothing happens if it is not running.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
