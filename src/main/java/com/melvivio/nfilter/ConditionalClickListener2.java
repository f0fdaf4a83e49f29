/*
 * On click, switches the keypad's mode through changeModeQuietOf with a fixed code, except when
 * the settings' key index is 1 or 2, where the click does nothing.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ConditionalClickListener2 implements View.OnClickListener {
    public final SecureKeyboardView keypad;

    public ConditionalClickListener2(SecureKeyboardView keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        if (keypad.settings.getKeyIndex() != 2 && keypad.settings.getKeyIndex() != 1)
            SecureKeyboardView.changeModeQuietOf(keypad, 854218771530054135L);
    }
}
