/*
 * Relays each click on its attached view to the keypad host's listeners, passing one fixed code no
 * matter which view was clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

    public final KeypadHost target;

    public ActionClickListener(KeypadHost target) {
        this.target=target;
    }

    @Override
    public void onClick(View view) {
        KeypadHost.fireListeners(target,7265331176354107495L);
    }
}
