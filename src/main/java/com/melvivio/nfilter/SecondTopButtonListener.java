package com.melvivio.nfilter;

import android.view.View;

// Cancel key of the keyboard view's top bar.
public class SecondTopButtonListener implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public SecondTopButtonListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyboardView.dispatchState(owner, 660169175562888022L);
    }
}
