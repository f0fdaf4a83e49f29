package com.melvivio.nfilter;

import android.view.View;

public class ConditionalClickListener2 implements View.OnClickListener {
    public final DigitKeypad keypad;

    public ConditionalClickListener2(DigitKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        if (((DigitKeypadView) keypad).settings.getKeyIndex() != 2 && ((DigitKeypadView) keypad).settings.getKeyIndex() != 1)
            DigitKeypad.setKeyState(keypad, 854218771530054135L);
    }
}
