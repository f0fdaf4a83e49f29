package com.melvivio.nfilter;

import android.view.View;

// OK key of the settings keypad's top bar: input is done.
public class NjBackClickListener implements View.OnClickListener {
    public final SettingsScreen owner;

    public NjBackClickListener(SettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingsScreen.notifyListeners(owner, -5743565934200411539L);
    }
}
