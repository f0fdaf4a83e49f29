package com.melvivio.nfilter;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final SecureKeypad owner;

    public DismissClickListener(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.dismissAllStatic(owner);
        SecureKeypad.notifyListenersStatic(owner, -5743565934200411539L);
    }
}
