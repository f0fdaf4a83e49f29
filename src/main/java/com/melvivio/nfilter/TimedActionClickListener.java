/*
 * Click listener that passes a fixed code to RandomKeypad.dispatchInputFor; TimedClickListener
 * sends the same code to KeypadHost.
 */
package com.melvivio.nfilter;

import android.view.View;

public class TimedActionClickListener  implements View.OnClickListener {
    public final RandomKeypad buttonPanel;
    public TimedActionClickListener(RandomKeypad buttonPanel) {
        this.buttonPanel = buttonPanel;
    }

    public void onClick(View v) {
        RandomKeypad.dispatchInputFor(this.buttonPanel, -5743565934200411539L);
    }
}
