/*
 * Closes every popup of the keyboard view it was built with, then calls that view's onPause, in
 * that order.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public ClearClickListener(SecureKeyboardView instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        SecureKeyboardView.dismissPopupsOf(owner);
        owner.onPause();
    }
}
