/*
 * On finger lift (action 1, ACTION_UP), removes pending what-0 messages from the panel's renderer
 * handler; returning false lets the view still process the touch.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class SlideCancelTouchListener implements View.OnTouchListener {
    public final KeypadActivity modePanel;

    public SlideCancelTouchListener(KeypadActivity modePanel) {
        this.modePanel = modePanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == 1) {
            this.modePanel.renderer.removeMessages(0);
        }

        return false;
    }
}
