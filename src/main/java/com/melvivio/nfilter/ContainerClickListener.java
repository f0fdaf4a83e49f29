/*
 * Hides the keyboard view's container at once, then reports a fixed state code through the owner
 * so its listeners learn that the view is gone.
 */
package com.melvivio.nfilter;

import android.view.View;

// A tap on the background closes the keyboard view.
public class ContainerClickListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public ContainerClickListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyboardView.getContainer(owner).setVisibility(View.GONE);
        SecureKeyboardView.dispatchState(owner, 203009789166367937L);
    }
}
