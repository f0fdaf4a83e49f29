/*
 * Only the double tap acts: it updates the panel state with a fixed code and returns true to
 * consume it, while the other callbacks return false and leave their events unhandled.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Double tap on the control panel switches its key set.
public class KeypadDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final ControlPanel owner;

    public KeypadDoubleTapListener(ControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        ControlPanel.updateState(owner, 854218771530054135L);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
