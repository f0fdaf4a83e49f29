package com.melvivio.nfilter;

import android.view.View;

// The delete key of the number keypad: removes the last entry.
public class HideClickListener2 implements View.OnClickListener {
    public final KeypadHost owner;

    public HideClickListener2(KeypadHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onPause();
    }
}
