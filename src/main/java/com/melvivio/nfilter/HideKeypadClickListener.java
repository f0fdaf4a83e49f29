package com.melvivio.nfilter;

import android.view.View;

/**
 * Hides the owner's overlay view and dispatches an action on click
 */
public class HideKeypadClickListener implements View.OnClickListener {
    public final KeypadActionHandler owner;

    public HideKeypadClickListener(KeypadActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadActionHandler.getOverlay(owner).setVisibility(View.GONE);
        KeypadActionHandler.dispatchAction(owner, 203009789166367937L);
    }
}
