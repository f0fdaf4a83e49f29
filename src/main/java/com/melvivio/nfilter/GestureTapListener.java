package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureTapListener implements GestureDetector.OnDoubleTapListener {
    public final QwertyKeypad alias;

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        QwertyKeypad.notifyFocus(this.alias, 854218771530054135L);
        QwertyKeypad.setDoubleTapped(this.alias, true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        QwertyKeypad.notifyFocus(this.alias, 854218771530054135L);
        QwertyKeypad.setDoubleTapped(this.alias, false);
        return false;
    }

    public GestureTapListener(QwertyKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
