/*
 * Click listener that asks ControlPanel to update the panel's state with a fixed code, whichever
 * view was clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final ControlPanel panel;
    public ConfirmClickListener(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ControlPanel.updateState(this.panel, -339311549335331991L);
    }
}
