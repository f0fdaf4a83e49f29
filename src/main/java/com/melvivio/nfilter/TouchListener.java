package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

// Touching the character keypad screen's input field hides the system keyboard.
public class TouchListener implements View.OnTouchListener {
    public final SecureInputView2 owner;

    public TouchListener(SecureInputView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.handler.postAtFrontOfQueue(new HideKeyboardRunnable2(owner));
        return false;
    }
}
