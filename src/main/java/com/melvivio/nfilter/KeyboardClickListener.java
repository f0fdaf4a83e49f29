package com.melvivio.nfilter;

import android.view.View;

public class KeyboardClickListener implements View.OnClickListener {
    public final DigitKeypad owner;

    public KeyboardClickListener(DigitKeypad instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        DigitKeypad.dismissPopupsOf(owner);
        DigitKeypad.pressKey(owner, view);
    }
}
