/*
 * On click, takes a new number order from shuffleNumbers and applies it with the flag set, then
 * fires the keypad's listeners with a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KcClickListener implements View.OnClickListener {
    public final KeypadManager keypadManager;
    public KcClickListener(KeypadManager keypadManager){
        this.keypadManager = keypadManager;
    }
    public void onClick(View view) {
        KeypadManager.applyNumbers(keypadManager, KeypadManager.shuffleNumbers(keypadManager), true);
        // Fired after applying, so listeners see the new order.
        KeypadManager.fireListeners(keypadManager, 1000L);
    }
}
