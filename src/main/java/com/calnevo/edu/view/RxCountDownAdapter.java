/*
 * Gives every RxCountDown.TimeListener callback an empty body, so users override only the ones
 * they need.
 */
package com.calnevo.edu.view;

public class RxCountDownAdapter implements RxCountDown.TimeListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onNext(Integer integer) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
