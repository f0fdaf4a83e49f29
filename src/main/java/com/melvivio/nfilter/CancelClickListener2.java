/*
 * Closes any open key popups of the character keypad first, then notifies the keypad's listeners
 * with a fixed code, so no popup stays on screen.
 */
package com.melvivio.nfilter;

import android.view.View;

// Cancel key of the character keypad.
public class CancelClickListener2 implements View.OnClickListener {
    public final QwertyKeypad owner;

    public CancelClickListener2(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.dismissPopups(owner);
        QwertyKeypad.notifyListeners(owner, 660169175562888022L);
    }
}
