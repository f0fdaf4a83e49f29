package com.melvivio.nfilter;

import android.view.View;

/**
 * Runnable that hides the SecureKeypad3's anchor view.
 */
public class HideViewRunnable implements Runnable {
    public final SecureKeypad3 owner;

    /**
     * @param owner the SecureKeypad3 owner
     */
    public HideViewRunnable(SecureKeypad3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.settings.getAnchorView().setVisibility(View.GONE);
    }
}
