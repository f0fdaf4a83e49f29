package com.melvivio.nfilter;

import android.view.View;

// First key of the keyboard view's top bar.
public class FirstTopButtonListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public FirstTopButtonListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyboardView.dispatchState(owner, 7265331176354107495L);
    }
}
