package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureTapListener implements GestureDetector.OnDoubleTapListener {
    public final SecureKeypad alias;

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        SecureKeypad.notifyFocus(this.alias, 854218771530054135L);
        SecureKeypad.setDoubleTapped(this.alias, true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        SecureKeypad.notifyFocus(this.alias, 854218771530054135L);
        SecureKeypad.setDoubleTapped(this.alias, false);
        return false;
    }

    public GestureTapListener(SecureKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
