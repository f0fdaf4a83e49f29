/*
 * Click listener that first dismisses the dialog's popups through QwertyKeypad and then calls the
 * dialog's onPause.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener2 implements View.OnClickListener {
    public final QwertyKeypad dialog;
    public ResetClickListener2(QwertyKeypad dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.dismissPopups(dialog);
        this.dialog.onPause();
    }
}
