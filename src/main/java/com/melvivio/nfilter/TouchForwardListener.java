package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwardListener implements View.OnTouchListener {
    public final DigitKeypad owner;

    public TouchForwardListener(DigitKeypad instance) {
        owner = instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!(((KeypadActivity) owner).settings.getKeyIndex() == 2 || DigitKeypad.getGestureDetector(owner) == null)) {
            DigitKeypad.getGestureDetector(owner).onTouchEvent(motionEvent);
        }
        return true;
    }
}
