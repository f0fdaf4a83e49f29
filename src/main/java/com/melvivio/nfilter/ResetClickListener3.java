package com.melvivio.nfilter;

import android.view.View;

/**
 * Dispatches a fixed action code to the owner on click
 */
public class ResetClickListener3 implements View.OnClickListener {
    public final KeypadHost owner;

    public ResetClickListener3(KeypadHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadHost.fireListeners(owner, 7265331176354107495L);
    }
}
