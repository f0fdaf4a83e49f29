/*
 * On finger lift (action 1, ACTION_UP), removes pending what-0 messages from the keypad's renderer
 * handler, so the keypad must be a KeypadActivity; returning false lets the view still handle the
 * event.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeypadCancelTouchListener implements View.OnTouchListener {
    public final KeypadManager keypad;
    public KeypadCancelTouchListener(KeypadManager keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == 1) {
            ((KeypadActivity) this.keypad).renderer.removeMessages(0);
        }

        return false;
    }
}
