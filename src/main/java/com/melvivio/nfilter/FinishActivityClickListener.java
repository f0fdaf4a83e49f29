/*
 * Dialog button handler that finishes the activity held by the given ConfirmDialog; the which
 * argument is not checked, so any button it is set on closes the activity.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final ConfirmDialog confirmDialog;
    public FinishActivityClickListener(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmDialog.getActivity(confirmDialog).finish();
    }
}
