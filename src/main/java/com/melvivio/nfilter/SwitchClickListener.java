/*
 * Click listener that notifies the mode panel's listeners through KeypadActivity with a fixed
 * code, whichever view was clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class SwitchClickListener implements View.OnClickListener {
    public final KeypadActivity modePanel;

    public SwitchClickListener(KeypadActivity modePanel) {
        this.modePanel = modePanel;
    }

    public void onClick(View v) {
        KeypadActivity.notifyListeners(this.modePanel, 7265331176354107495L);
    }
}
