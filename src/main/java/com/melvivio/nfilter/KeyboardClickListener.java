/*
 * Closes the keyboard view's popups, then passes the clicked view to onKeyPressedOf as a key
 * press.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeyboardClickListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public KeyboardClickListener(SecureKeyboardView instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        SecureKeyboardView.dismissPopupsOf(owner);
        SecureKeyboardView.onKeyPressedOf(owner, view);
    }
}
