package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class PostAtFrontTouchListener implements View.OnTouchListener {
    public final SecureInputView host;

    public PostAtFrontTouchListener(SecureInputView host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SecureInputView.getHandler(host).postAtFrontOfQueue(new TouchPostRunnable(this, v));
        return false;
    }
}
