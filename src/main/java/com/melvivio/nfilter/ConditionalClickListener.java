/*
 * On click, sends a fixed code to the keypad's focus-change notifier, unless the owner's settings
 * report a key index of 1 or 2.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ConditionalClickListener implements View.OnClickListener {
    public final QwertyKeypad owner;

    public ConditionalClickListener(QwertyKeypad instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the owner to also be a KeypadActivity; any other owner throws
        // ClassCastException here.
        if (!(((KeypadActivity) owner).settings.getKeyIndex() == 2 || ((KeypadActivity) owner).settings.getKeyIndex() == 1)) {
            QwertyKeypad.notifyFocusChange(owner, 854218771530054135L);
        }
    }
}
