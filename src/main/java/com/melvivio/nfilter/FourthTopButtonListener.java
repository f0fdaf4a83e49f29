package com.melvivio.nfilter;

import android.view.View;

// Enter key of the keyboard view's top bar: input is done.
public class FourthTopButtonListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public FourthTopButtonListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyboardView.dispatchState(owner, -5743565934200411539L);
    }
}
