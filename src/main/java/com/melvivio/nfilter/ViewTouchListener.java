package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ViewTouchListener implements View.OnTouchListener{
    public final SecureKeypadLayout keypadLayout;
    public ViewTouchListener(SecureKeypadLayout keypadLayout){
        this.keypadLayout = keypadLayout;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SecureKeypadLayout.getHandler(keypadLayout).postAtFrontOfQueue(new HideKeyboardRunnable(this, v));
        return false;
    }
}
