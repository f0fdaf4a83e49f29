/*
 * Pairs with the long-press listeners that start message 0 on the owner's renderer: lifting the
 * finger removes pending message 0 and ends the repeat. Returning false lets the key's click and
 * long-click handling still get the touch.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

// Releasing the delete key stops the repeated delete.
public class TouchCancelListener implements View.OnTouchListener {
    public final KeypadHost owner;

    public TouchCancelListener(KeypadHost owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.renderer.removeMessages(0);
        }
        return false;
    }
}
