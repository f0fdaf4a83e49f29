/*
 * On each click, passes a fixed code to the listener notifier of the keypad it was built with.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final QwertyKeypad owner;

    public DeleteClickListener(QwertyKeypad instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        QwertyKeypad.notifyListeners(owner, 7265331176354107495L);
    }
}
