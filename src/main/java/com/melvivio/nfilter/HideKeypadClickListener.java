package com.melvivio.nfilter;

import android.view.View;

/**
 * Hides the owner's overlay view and dispatches an action on click
 */
public class HideKeypadClickListener implements View.OnClickListener {
    public final KeypadHost owner;

    public HideKeypadClickListener(KeypadHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadHost.getRootLayout(owner).setVisibility(View.GONE);
        KeypadHost.fireListeners(owner, 203009789166367937L);
    }
}
