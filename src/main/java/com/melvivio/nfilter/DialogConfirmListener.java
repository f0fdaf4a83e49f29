package com.melvivio.nfilter;

import android.content.DialogInterface;

/**
 * SecureKeypad3 click listener for confirm button
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final SecureKeypad3 owner;

    /**
     * @param owner the SecureKeypad3 owner
     */
    public DialogConfirmListener(SecureKeypad3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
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
