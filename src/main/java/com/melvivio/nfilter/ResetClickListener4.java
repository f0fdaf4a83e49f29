/*
 * Click handler that forwards every click to the keypad manager by firing its listeners with one
 * fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener4 implements View.OnClickListener {
    public final KeypadManager alias;

    @Override
    public void onClick(View imageButton) {
        KeypadManager.fireListeners(this.alias, -5743565934200411539L);
    }

    public ResetClickListener4(KeypadManager keypadManager) {
        this.alias = keypadManager;
    }
}
