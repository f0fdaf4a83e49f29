/*
 * On click, sets the settings screen's container to GONE (8), then notifies that screen's
 * listeners with a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener implements View.OnClickListener {
    public final SettingsScreen owner;

    public HideViewClickListener(SettingsScreen instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        SettingsScreen.getContainer(owner).setVisibility(8);
        SettingsScreen.notifyListeners(owner, 203009789166367937L);
    }
}
