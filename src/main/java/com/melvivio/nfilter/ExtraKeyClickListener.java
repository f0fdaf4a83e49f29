package com.melvivio.nfilter;

import android.view.View;

// Top OK key of the character keypad: input is done.
public class ExtraKeyClickListener implements View.OnClickListener {
    public final QwertyKeypad owner;

    public ExtraKeyClickListener(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.dismissPopups(owner);
        QwertyKeypad.notifyListeners(owner, -5743565934200411539L);
    }
}
