/*
 * Implements the dialog button callback for a confirm dialog, keeping a reference to that dialog
 * in a public final field.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public final ConfirmDialog owner;

    public DialogClickListener(ConfirmDialog dialog){
        this.owner = dialog;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
