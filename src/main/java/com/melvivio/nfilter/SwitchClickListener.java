package com.melvivio.nfilter;

import android.view.View;

public class SwitchClickListener implements View.OnClickListener {
    public final KeypadController modePanel;

    public SwitchClickListener(KeypadController modePanel) {
        this.modePanel = modePanel;
    }

    public void onClick(View v) {
        KeypadController.notifyListeners(this.modePanel, 7265331176354107495L);
    }
}
