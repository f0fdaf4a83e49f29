package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that posts a task to the front of the owner's handler queue
 */
public class TouchPostListener implements View.OnTouchListener {
    public final CipherNameResolver owner;

    public TouchPostListener(CipherNameResolver owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CipherNameResolver.getHandler(owner).postAtFrontOfQueue(new HideInputTask(this, v));
        return false;
    }
}
