package com.melvivio.nfilter;

import android.view.View;

// First key of the settings keypad's top bar.
public class NjActionClickListener implements View.OnClickListener {
    public final SettingsScreen owner;

    public NjActionClickListener(SettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingsScreen.notifyListeners(owner, 7265331176354107495L);
    }
}
