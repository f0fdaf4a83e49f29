/*
 * Click listener that fires the status panel's listeners through KeypadHost with a fixed code, the
 * same one TimedActionClickListener uses.
 */
package com.melvivio.nfilter;

import android.view.View;

public class TimedClickListener implements View.OnClickListener {
    public final KeypadHost statusPanel;

    public TimedClickListener(KeypadHost statusPanel) {
        this.statusPanel = statusPanel;
    }

    public void onClick(View v) {
        KeypadHost.fireListeners(statusPanel, -5743565934200411539L);
    }
}
