package com.melvivio.nfilter;

import android.view.View;

// Enter key of the number pad: input is done.
public class SwitchClickListener2 implements View.OnClickListener {
    public final SecureKeyPad owner;

    public SwitchClickListener2(SecureKeyPad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyPad.notifys(owner, -5743565934200411539L);
    }
}
