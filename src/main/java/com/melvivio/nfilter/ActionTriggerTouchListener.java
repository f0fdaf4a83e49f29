package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

// Hands the touches of the control panel's action key to its gesture detector.
public class ActionTriggerTouchListener implements View.OnTouchListener {
    public final ControlPanel owner;

    public ActionTriggerTouchListener(ControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (ControlPanel.getGestureDetector(owner) != null) {
            ControlPanel.getGestureDetector(owner).onTouchEvent(motionEvent);
        }
        return true;
    }
}
