package com.melvivio.nfilter;

import android.view.View;

// Enter key of the keyboard view: input is done.
public class ClearEntryClickListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public ClearEntryClickListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyboardView.dismissPopupsOf(owner);
        SecureKeyboardView.dispatchState(owner, -5743565934200411539L);
    }
}
