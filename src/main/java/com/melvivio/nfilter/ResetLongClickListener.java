/*
 * Long-click listener that dismisses the dialog's popups and replaces any pending what-0 renderer
 * message with one sent now; it returns true to consume the long click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetLongClickListener implements View.OnLongClickListener {
    public final QwertyKeypad dialog;

    public ResetLongClickListener(QwertyKeypad dialog) {
        this.dialog = dialog;
    }

    public boolean onLongClick(View v) {
        QwertyKeypad.dismissPopups(this.dialog);
        ((KeypadActivity) this.dialog).renderer.removeMessages(0);
        ((KeypadActivity) this.dialog).renderer.sendEmptyMessage(0);
        return true;
    }
}
