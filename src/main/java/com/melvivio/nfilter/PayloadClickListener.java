/*
 * Click listener that notifies the settings screen's listeners with a fixed code, whichever view
 * was clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PayloadClickListener  implements View.OnClickListener {
    public final SettingsScreen keypad;
    public PayloadClickListener(SettingsScreen keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SettingsScreen.notifyListeners(keypad, 660169175562888022L);
    }
}
