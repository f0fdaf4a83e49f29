package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

public class EncryptTagClickListener implements View.OnClickListener {
    public final ControlPanel panel;
    public EncryptTagClickListener(ControlPanel panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (!ControlPanel.isFull(panel)) {
            return;
        }
        ControlPanel.nextInputIndex(this.panel);
        ControlPanel.getPasswordBytes(panel)[ControlPanel.getInputLength(panel)] = NFilterUtils.getInstance().encrypt(((String) v.getTag()).getBytes())[0];
        ControlPanel.applyState(this.panel, 0L);
    }
}
