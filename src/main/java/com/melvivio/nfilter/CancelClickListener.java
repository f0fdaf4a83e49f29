/*
 * Click listener that forwards every click to the settings screen's onPause, so tapping the bound
 * view pauses the screen.
 */
package com.melvivio.nfilter;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final SettingsScreen keypad;
    public CancelClickListener(SettingsScreen keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        this.keypad.onPause();
    }
}
