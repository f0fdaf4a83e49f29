package com.melvivio.nfilter;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {
    public final DigitKeypad owner;

    public ClearClickListener(DigitKeypad instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        DigitKeypad.dismissPopupsOf(owner);
        owner.onPause();
    }
}
