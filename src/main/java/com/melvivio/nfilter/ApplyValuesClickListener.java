package com.melvivio.nfilter;

import android.view.View;

// A digit key of the number keypad: hands the key and the shuffled digits to the owner.
public class ApplyValuesClickListener implements View.OnClickListener {
    public final KeypadHost owner;
    public final int[] keys;
    public final int[] digits;

    public ApplyValuesClickListener(KeypadHost owner, int[] keys, int[] digits) {
        this.owner = owner;
        this.keys = keys;
        this.digits = digits;
    }

    @Override
    public void onClick(View v) {
        KeypadHost.dispatchDigitPressed(owner, v, keys, digits);
    }
}
