package com.melvivio.nfilter;

import android.view.View;

/**
 * Secure keypad2 module click listener
 */
public class ModuleClickListener implements View.OnClickListener {
    public final SecureKeypad2 owner;

    public ModuleClickListener(SecureKeypad2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onPause();
    }
}
