/*
 * Forwards a click to the owning KeypadManager's onPause; the clicked view is ignored.
 */
package com.melvivio.nfilter;

import android.view.View;

/**
 * Secure keypad2 module click listener
 */
public class ModuleClickListener implements View.OnClickListener {
    public final KeypadManager owner;

    public ModuleClickListener(KeypadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onPause();
    }
}
