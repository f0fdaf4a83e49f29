/*
 * On click, dismisses the QwertyKeypad's popups first and then notifies its listeners with a fixed
 * code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final QwertyKeypad owner;

    public DismissClickListener(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        QwertyKeypad.dismissPopups(owner);
        QwertyKeypad.notifyListeners(owner, -5743565934200411539L);
    }
}
