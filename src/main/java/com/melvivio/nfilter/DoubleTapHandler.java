package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Double tap on the keyboard view switches its key set and locks it; a single tap switches it once.
public class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
    public final SecureKeyboardView owner;

    public DoubleTapHandler(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        SecureKeyboardView.changeModeQuietOf(owner, 854218771530054135L);
        SecureKeyboardView.setCapsLock(owner, true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        SecureKeyboardView.changeModeQuietOf(owner, 854218771530054135L);
        SecureKeyboardView.setCapsLock(owner, false);
        return false;
    }
}
