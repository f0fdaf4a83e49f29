package com.melvivio.nfilter;

import android.view.View;

// OK key of the control panel: input is done.
public class OkClickListener implements View.OnClickListener {
    public final ControlPanel owner;

    public OkClickListener(ControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ControlPanel.clickDispatch(owner, -5743565934200411539L);
    }
}
