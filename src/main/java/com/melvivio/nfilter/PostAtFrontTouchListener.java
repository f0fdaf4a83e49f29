/*
 * On every touch event, posts a TouchPostRunnable for the view to the front of the host's handler
 * queue, ahead of pending messages, and returns false so the touch continues normally.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class PostAtFrontTouchListener implements View.OnTouchListener {
    public final CipherNameResolver host;

    public PostAtFrontTouchListener(CipherNameResolver host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CipherNameResolver.getHandler(host).postAtFrontOfQueue(new TouchPostRunnable(this, v));
        return false;
    }
}
