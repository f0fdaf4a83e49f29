/*
 * Touch listener for keypad keys: on press it shows another key index as pressed, and on release
 * it unpresses that key and hands the touched view and stored location to encryptInput.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeypadTouchListener implements View.OnTouchListener {
    public final KeypadManager keypad;

    public final int[] location;

    public KeypadTouchListener(KeypadManager keypad, int[] location) {
        this.keypad = keypad;
        this.location = location;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stores the index that randomExcept returns for 10 and the key's numeric tag, so
        // ACTION_UP unpresses the same button; a non-numeric tag throws NumberFormatException.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            KeypadManager.setSelectedIndex(this.keypad, this.keypad.randomExcept(10, Integer.valueOf(KeypadManager.readViewTag(this.keypad, v)).intValue()));
            ((KeypadActivity) this.keypad).buttons[KeypadManager.getSelectedIndex(this.keypad)].setPressed(true);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            ((KeypadActivity) this.keypad).buttons[KeypadManager.getSelectedIndex(this.keypad)].setPressed(false);
            KeypadManager.encryptInput(this.keypad, v, location);
        }
        return false;
    }
}
