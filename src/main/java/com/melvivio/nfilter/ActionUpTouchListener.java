/*
 * Removes pending what-0 messages from the owner's renderer when a touch ends. Returning false
 * leaves the event unconsumed, so the view's own click and long-click handling still run.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stops the owner's repeat messages when the touch is released
 */
public class ActionUpTouchListener implements View.OnTouchListener {
    public final SecureKeyboardView owner;

    public ActionUpTouchListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            owner.renderer.removeMessages(0);
        }
        return false;
    }
}
