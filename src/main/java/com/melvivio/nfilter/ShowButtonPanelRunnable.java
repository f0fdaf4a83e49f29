/*
 * Runnable that sets the random keypad's group view to VISIBLE when it runs.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ShowButtonPanelRunnable implements  Runnable {
    public final RandomKeypad buttonPanel;
    @Override
    public void run() {
        RandomKeypad.getKeypadGroup(buttonPanel).setVisibility(View.VISIBLE);
    }
    public ShowButtonPanelRunnable(RandomKeypad buttonPanel) {
        this.buttonPanel = buttonPanel;
    }
}
