package com.melvivio.nfilter;

import android.view.View;

/**
 * Runnable that hides the KeypadActivity's anchor view.
 */
public class HideViewRunnable implements Runnable {
    public final KeypadActivity owner;

    /**
     * @param owner the KeypadActivity owner
     */
    public HideViewRunnable(KeypadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.settings.getAnchorView().setVisibility(View.GONE);
    }
}
