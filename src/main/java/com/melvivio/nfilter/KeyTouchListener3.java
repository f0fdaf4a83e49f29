package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyTouchListener3 implements View.OnTouchListener {
    public final KeypadActionHandler alias;
    public final int[] xs;
    public final int[] ys;

    @Override
    public boolean onTouch(View keypadContainer, MotionEvent touch) {
        if (touch.getAction() == 0) {
            KeypadActionHandler.setActiveIndex(this.alias, KeypadActionHandler.getIndexBuffer(this.alias)[this.alias.mapIndex(10, KeypadActionHandler.getRowIndices(this.alias, Integer.valueOf(KeypadActionHandler.findButtonIndex(this.alias, keypadContainer))))]);
            ((SecureKeypad3) this.alias).buttons[KeypadActionHandler.getActiveIndex(this.alias)].setPressed(true);
        } else if (touch.getAction() == 1) {
            ((SecureKeypad3) this.alias).buttons[KeypadActionHandler.getActiveIndex(this.alias)].setPressed(false);
            KeypadActionHandler.handleRelease(this.alias, keypadContainer, this.xs, this.ys);
        }
        return false;
    }

    public KeyTouchListener3(KeypadActionHandler keypadActionHandler, int[] xs, int[] ys) {
        this.alias = keypadActionHandler;
        this.xs = xs;
        this.ys = ys;
    }
}
