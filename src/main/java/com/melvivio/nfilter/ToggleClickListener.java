/*
 * Reads the dialog's current check state and writes its opposite, so each click flips it once:
 * unchecked becomes checked and back.
 */
package com.melvivio.nfilter;

import android.view.View;

// Flips the notice dialog's toggle.
public class ToggleClickListener implements View.OnClickListener {
    public final ConfirmDialog owner;

    public ToggleClickListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog.setChecked(owner, !ConfirmDialog.isChecked(owner));
    }
}
