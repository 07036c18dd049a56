/*
 * Adapts CountDownTimer to a listener interface, firing a tick every 1000 ms until the given
 * duration runs out. Callbacks are forwarded only while a listener is set; events that arrive
 * before setCountDownTimerListener are dropped.
 */
package com.calnevo.edu.utils;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {
    private CountDownTimerListener countDownTimerListener;

    public interface CountDownTimerListener {
        public void onTick(long millisUntilFinished);
        public void onFinish();
    }

    public void setCountDownTimerListener(CountDownTimerListener countDownTimerListener) {
        this.countDownTimerListener = countDownTimerListener;
    }

    public MyCountDownTimer(long millisSecond) {
        // The tick interval is fixed at 1000 ms; only the total duration is configurable.
        super(millisSecond, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (countDownTimerListener != null)
            countDownTimerListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (countDownTimerListener != null)
            countDownTimerListener.onFinish();
    }
}
