/*
 * Touch listener for a digit key. On press it highlights a keypad button picked through
 * randomExcept, rather than the touched one. On release it clears that highlight and hands the
 * touched view and the stored coordinate arrays to the host to handle the digit press. The chosen
 * index is kept on the host between the two events, so a release relies on an earlier press having
 * set it.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyTouchListener3 implements View.OnTouchListener {
    public final KeypadHost alias;
    public final int[] xs;
    public final int[] ys;

    @Override
    public boolean onTouch(View keypadContainer, MotionEvent touch) {
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP; other actions such as moves are
        // ignored.
        if (touch.getAction() == 0) {
            // randomExcept is given 10 and the position of the touched key's digit, and its result
            // selects an entry of the host's digit indexes.
            KeypadHost.setSelectedIndex(this.alias, KeypadHost.getDigitIndexes(this.alias)[this.alias.randomExcept(10, KeypadHost.indexOfDigit(this.alias, Integer.valueOf(KeypadHost.getDigitTag(this.alias, keypadContainer))))]);
            ((KeypadActivity) this.alias).buttons[KeypadHost.getSelectedIndex(this.alias)].setPressed(true);
        } else if (touch.getAction() == 1) {
            ((KeypadActivity) this.alias).buttons[KeypadHost.getSelectedIndex(this.alias)].setPressed(false);
            KeypadHost.dispatchDigitPressed(this.alias, keypadContainer, this.xs, this.ys);
        }
        // Returning false leaves the event unconsumed, so the view's other handlers still receive
        // it.
        return false;
    }

    public KeyTouchListener3(KeypadHost keypadActionHandler, int[] xs, int[] ys) {
        this.alias = keypadActionHandler;
        this.xs = xs;
        this.ys = ys;
    }
}
