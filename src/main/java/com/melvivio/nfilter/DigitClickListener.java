/*
 * Forwards each click on a random keypad digit key to the owner, along with the key table given at
 * construction; all handling stays in the keypad.
 */
package com.melvivio.nfilter;

import android.view.View;

// A digit key of the random keypad.
public class DigitClickListener implements View.OnClickListener {
    public final RandomKeypad owner;
    public final int[] keys;

    public DigitClickListener(RandomKeypad owner, int[] keys) {
        this.owner = owner;
        this.keys = keys;
    }

    @Override
    public void onClick(View v) {
        RandomKeypad.handleDigitClickFor(owner, v, keys);
    }
}
