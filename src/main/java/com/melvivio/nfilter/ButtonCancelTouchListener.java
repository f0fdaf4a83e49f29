/*
 * On finger lift (action 1, ACTION_UP), removes pending what-0 messages from the panel's renderer
 * handler, which requires the panel to be a KeypadActivity at runtime; returning false lets the
 * view still handle the touch.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ButtonCancelTouchListener implements View.OnTouchListener {
    public final ControlPanel panel;


    public ButtonCancelTouchListener(ControlPanel panel) {
        this.panel = panel;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 1) {
            ((KeypadActivity) this.panel).renderer.removeMessages(0);
        }
        return false;
    }
}
