package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener4 implements View.OnClickListener {
    public final SecureKeypad keypad;

    public HideViewClickListener4(SecureKeypad keypad){
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.getContainer(keypad).setVisibility(View.GONE);
        SecureKeypad.notifyListenersStatic(keypad,203009789166367937L);
    }
}
