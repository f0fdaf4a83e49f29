/*
 * Handles the positive button of the KeypadActivity confirm dialog. It dismisses the alert dialog
 * the activity is tracking, then reports result 990 to the activity.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

/**
 * KeypadActivity click listener for confirm button
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final KeypadActivity owner;

    /**
     * @param owner the KeypadActivity owner
     */
    public DialogConfirmListener(KeypadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // -1 is DialogInterface.BUTTON_POSITIVE, and other buttons do nothing. notifyResult runs
        // even when no alert dialog is tracked or the tracked one is already hidden.
        if (whichButton == -1) {
            if (owner.alertDialog != null) {
                if (owner.alertDialog.isShowing()) {
                    owner.alertDialog.dismiss();
                    dialog.dismiss();
                    owner.alertDialog = null;
                }
            }
            owner.notifyResult(990);
        }
    }
}
