/*
 * Gesture listener for the keypad dialog in which every callback is empty: the four boolean
 * callbacks return false, reporting down, tap, scroll and fling as unhandled, and show-press and
 * long-press do nothing.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class NoOpGestureListener implements GestureDetector.OnGestureListener {
    public final QwertyKeypad dialog;

    public NoOpGestureListener(QwertyKeypad dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
