/*
 * On click, submits a newly shuffled digit set to the settings screen, and only after that
 * notifies its listeners with the value 1000.
 */
package com.melvivio.nfilter;

import android.view.View;

// Reshuffles the digits of the settings keypad.
public class BackButtonClickListener implements View.OnClickListener {
    public final SettingsScreen owner;

    public BackButtonClickListener(SettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingsScreen.submit(owner, SettingsScreen.shuffleDigits(owner));
        SettingsScreen.notifyListeners(owner, 1000L);
    }
}
