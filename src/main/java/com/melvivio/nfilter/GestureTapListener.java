/*
 * Double-tap listener that reports both double taps and confirmed single taps to the keypad
 * through the same notification call. It then sets the keypad's flag to true for a double tap and
 * to false for a single tap.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureTapListener implements GestureDetector.OnDoubleTapListener {
    public final QwertyKeypad alias;

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        QwertyKeypad.notifyFocusChange(this.alias, 854218771530054135L);
        QwertyKeypad.setGFlag(this.alias, true);
        // Returning true marks the double tap as consumed, while the single-tap handler below
        // returns false, leaving the event unconsumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        QwertyKeypad.notifyFocusChange(this.alias, 854218771530054135L);
        QwertyKeypad.setGFlag(this.alias, false);
        return false;
    }

    public GestureTapListener(QwertyKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
