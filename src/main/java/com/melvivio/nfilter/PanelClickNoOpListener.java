/*
 * Click listener whose onClick does nothing, so a click on the bound view has no effect.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PanelClickNoOpListener implements View.OnClickListener {
    public final ControlPanel panel;

    public PanelClickNoOpListener(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

    }
}
