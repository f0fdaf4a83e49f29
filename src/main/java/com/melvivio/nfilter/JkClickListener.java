package com.melvivio.nfilter;

import android.view.View;

public class JkClickListener implements View.OnClickListener {
    public final DigitKeypad keypad;
    public JkClickListener(DigitKeypad keypad){
        this.keypad = keypad;
    }
    @Override
    public void onClick(View v) {
        DigitKeypad.dispatchState(keypad,-5743565934200411539L);
    }
}
