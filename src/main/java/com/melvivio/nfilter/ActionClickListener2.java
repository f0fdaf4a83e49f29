/*
 * Forwards a click on a keypad view to the owning SecureKeyPad's onPause, ignoring which view was
 * clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

/**
 * Keypad click listener
 */
public class ActionClickListener2 implements View.OnClickListener {
    public final SecureKeyPad owner;

    public ActionClickListener2(SecureKeyPad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onPause();
    }
}
