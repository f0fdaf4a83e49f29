/*
 * On ACTION_UP (1), calls removeMessages(0) on the owner's renderer, then returns false so the
 * view's own touch handling continues.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ReleaseTouchListener implements View.OnTouchListener {
    public final QwertyKeypad owner;

    public ReleaseTouchListener(QwertyKeypad instance) {
        owner = instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            ((KeypadActivity) owner).renderer.removeMessages(0);
        }
        return false;
    }
}
