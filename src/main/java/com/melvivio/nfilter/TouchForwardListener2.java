package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

// Hands the touches of the character keypad's gesture key to its gesture detector.
public class TouchForwardListener2 implements View.OnTouchListener {
    public final QwertyKeypad owner;

    public TouchForwardListener2(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (((KeypadActivity) owner).settings.getKeyIndex() != 2 && QwertyKeypad.getGestureDetector(owner) != null) {
            QwertyKeypad.getGestureDetector(owner).onTouchEvent(motionEvent);
        }
        return true;
    }
}
