package com.melvivio.nfilter;

import android.view.View;

public class ConfirmClickListener2 implements View.OnClickListener {
    public final DigitKeypad owner;

    public ConfirmClickListener2(DigitKeypad instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        DigitKeypad.dismissPopupsOf(owner);
        DigitKeypad.dispatchState(owner, -5743565934200411539L);
    }
}
