/*
 * On each click, fires the keypad manager's listeners with a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeyClickListener implements View.OnClickListener {
    public final KeypadManager owner;

    public KeyClickListener(KeypadManager instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        KeypadManager.fireListeners(owner, 660169175562888022L);
    }
}
