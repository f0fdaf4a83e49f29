/*
 * Each callback returns false or does nothing, so this listener takes no gesture as handled; taps,
 * scrolls, flings and long presses all pass through unhandled.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Gesture listener of the keyboard view: only the double tap listener acts.
public class KeyGestureListener implements GestureDetector.OnGestureListener {
    public final SecureKeyboardView owner;

    public KeyGestureListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Flings are not taken, so a swipe on the keyboard view causes no action here.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
