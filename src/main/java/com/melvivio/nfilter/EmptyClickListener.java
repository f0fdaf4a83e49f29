/*
 * Click handler that keeps a reference to the keypad it was built for but does nothing when a
 * click arrives.
 */
package com.melvivio.nfilter;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public final QwertyKeypad alias;

    @Override
    public void onClick(View imageButton) {
    }

    public EmptyClickListener(QwertyKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
