package com.melvivio.nfilter;

import android.view.View;

// A function key of the character keypad: enters the key it stands for.
public class ClearClickListener2 implements View.OnClickListener {
    public final QwertyKeypad owner;

    public ClearClickListener2(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.dismissPopups(owner);
        QwertyKeypad.handleKeyPress(owner, v);
    }
}
