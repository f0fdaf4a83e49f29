/*
 * Reshuffles by passing the keypad's current key mapping back to refreshKeysFor with true, then
 * dispatches input code 1000 through dispatchInputFor.
 */
package com.melvivio.nfilter;

import android.view.View;

// Reshuffles the keys of the random keypad.
public class ToggleModeClickListener implements View.OnClickListener {
    public final RandomKeypad owner;

    public ToggleModeClickListener(RandomKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RandomKeypad.refreshKeysFor(owner, RandomKeypad.getKeyMapping(owner), true);
        RandomKeypad.dispatchInputFor(owner, 1000L);
    }
}
