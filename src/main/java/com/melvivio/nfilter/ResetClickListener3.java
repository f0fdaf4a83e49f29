package com.melvivio.nfilter;

import android.view.View;

/**
 * Dispatches a fixed action code to the owner on click
 */
public class ResetClickListener3 implements View.OnClickListener {
    public final KeypadActionHandler owner;

    public ResetClickListener3(KeypadActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeypadActionHandler.dispatchAction(owner, 7265331176354107495L);
    }
}
