/*
 * Feeds every touch event to the owner's gesture detector, unless the settings key index is 2 or
 * no detector is set. It always returns true, so the event is consumed and the touched view's own
 * onTouchEvent does not run.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwardListener implements View.OnTouchListener {
    public final SecureKeyboardView owner;

    public TouchForwardListener(SecureKeyboardView instance) {
        owner = instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector is fetched again on the next line, so the null check here only holds if
        // nothing replaces it between the two calls.
        if (!(((KeypadActivity) owner).settings.getKeyIndex() == 2 || SecureKeyboardView.getGestureDetector(owner) == null)) {
            SecureKeyboardView.getGestureDetector(owner).onTouchEvent(motionEvent);
        }
        return true;
    }
}
