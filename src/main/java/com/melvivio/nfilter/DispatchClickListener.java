package com.melvivio.nfilter;

import android.view.View;

/**
 * Applies a fixed state code to the owner on click
 */
public class DispatchClickListener implements View.OnClickListener {
    public final ControlPanel owner;

    public DispatchClickListener(ControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ControlPanel.clickDispatch(owner, 7265331176354107495L);
    }
}
