/*
 * Forwards each click on the view it is attached to into ControlPanel.clickDispatch, passing the
 * panel it was built with and a fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class BdFirstClickListener implements View.OnClickListener {
    public final ControlPanel controlPanel;

    public BdFirstClickListener(ControlPanel controlPanel){
        this.controlPanel = controlPanel;
    }

    public void onClick(View v) {
        ControlPanel.clickDispatch(controlPanel, 660169175562888022L);
    }
}
