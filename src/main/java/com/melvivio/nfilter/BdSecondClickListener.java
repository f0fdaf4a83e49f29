/*
 * Forwards each click to ControlPanel.clickDispatch with its own fixed code, distinct from
 * BdFirstClickListener's, so the panel can tell the two controls apart.
 */
package com.melvivio.nfilter;

import android.view.View;

public class BdSecondClickListener implements View.OnClickListener {
    public final ControlPanel controlPanel;

    public BdSecondClickListener(ControlPanel controlPanel){
        this.controlPanel = controlPanel;
    }

    public void onClick(View v) {
        ControlPanel.clickDispatch(controlPanel, -5743565934200411539L);
    }
}
