package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

// Touching the second input field of the number keypad screen hides the system keyboard.
public class SessionHolder implements View.OnTouchListener {
    public final ContextProvider provider;

    public SessionHolder(ContextProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ContextProvider.getHandler(provider).postAtFrontOfQueue(new HideKeyboardRunnable(this, v));
        return false;
    }
}
