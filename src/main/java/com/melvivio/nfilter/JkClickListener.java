/*
 * Forwards each click to SecureKeyboardView.dispatchState with a fixed code, the same constant
 * BdSecondClickListener passes to ControlPanel.
 */
package com.melvivio.nfilter;

import android.view.View;

public class JkClickListener implements View.OnClickListener {
    public final SecureKeyboardView keypad;
    public JkClickListener(SecureKeyboardView keypad){
        this.keypad = keypad;
    }
    @Override
    public void onClick(View v) {
        SecureKeyboardView.dispatchState(keypad,-5743565934200411539L);
    }
}
