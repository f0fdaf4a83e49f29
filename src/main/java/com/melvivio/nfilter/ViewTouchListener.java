/*
 * On every touch, queues a HideViewKeyboardTask for the touched view at the front of the layout's
 * handler queue, ahead of other pending messages.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ViewTouchListener implements View.OnTouchListener{
    public final ContextProvider keypadLayout;
    public ViewTouchListener(ContextProvider keypadLayout){
        this.keypadLayout = keypadLayout;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ContextProvider.getHandler(keypadLayout).postAtFrontOfQueue(new HideViewKeyboardTask(this, v));
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
