/*
 * On click, hides the keypad's container with View.GONE, which also frees its layout space, then
 * notifies the keypad's listeners with a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener4 implements View.OnClickListener {
    public final QwertyKeypad keypad;

    public HideViewClickListener4(QwertyKeypad keypad){
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.getContainer(keypad).setVisibility(View.GONE);
        // Notified after hiding, so listeners already see the container gone.
        QwertyKeypad.notifyListeners(keypad,203009789166367937L);
    }
}
