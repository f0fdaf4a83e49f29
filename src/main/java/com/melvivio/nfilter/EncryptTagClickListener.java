/*
 * Once the panel is complete, each click advances the character index, stores the first byte of
 * the encrypted view tag at that new index, and dispatches an update; a tag that is not a String
 * throws.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

public class EncryptTagClickListener implements View.OnClickListener {
    public final ControlPanel panel;
    public EncryptTagClickListener(ControlPanel panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (!ControlPanel.isComplete(panel)) {
            return;
        }
        ControlPanel.incrementCharInputIndex(this.panel);
        ControlPanel.getCharInputBuffer(panel)[ControlPanel.getCharInputIndex(panel)] = NFilterUtils.getInstance().encrypt(((String) v.getTag()).getBytes())[0];
        ControlPanel.clickDispatch(this.panel, 0L);
    }
}
