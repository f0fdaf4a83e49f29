/*
 * Closes the keyboard view's popups, then sends the cancel code through dispatchState, the same
 * code the top bar's cancel key sends without closing popups.
 */
package com.melvivio.nfilter;

import android.view.View;

// Cancel key of the keyboard view.
public class ResetClickListener5 implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public ResetClickListener5(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyboardView.dismissPopupsOf(owner);
        SecureKeyboardView.dispatchState(owner, 660169175562888022L);
    }
}
