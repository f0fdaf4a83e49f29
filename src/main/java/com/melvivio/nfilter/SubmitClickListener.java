/*
 * On each click, fires the host's listeners with a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    public final KeypadHost owner;

    public SubmitClickListener(KeypadHost instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        KeypadHost.fireListeners(owner, 660169175562888022L);
    }
}
