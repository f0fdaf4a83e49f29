/*
 * Click listener that hides the panel's layout view with GONE, so it takes no space, then
 * dispatches a fixed code to the panel.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideClickListener implements View.OnClickListener {
    public final ControlPanel panel;

    public void onClick(View v) {
        ControlPanel.getLayoutView(panel).setVisibility(View.GONE);
        ControlPanel.clickDispatch(panel, 203009789166367937L);
    }

    public HideClickListener(ControlPanel panel) {
        this.panel = panel;
    }
}
