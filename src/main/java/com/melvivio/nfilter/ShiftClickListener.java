package com.melvivio.nfilter;

import android.view.View;

// Enter key of the character keypad: input is done.
public class ShiftClickListener implements View.OnClickListener {
    public final QwertyKeypad owner;

    public ShiftClickListener(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.dismissPopups(owner);
        QwertyKeypad.notifyListeners(owner, -5743565934200411539L);
    }
}
