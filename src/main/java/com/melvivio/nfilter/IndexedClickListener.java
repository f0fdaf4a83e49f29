/*
 * Keeps one int array from construction, and on each click passes the clicked view and that same
 * array to KeypadManager.encryptInput.
 */
package com.melvivio.nfilter;

import android.view.View;

public class IndexedClickListener implements View.OnClickListener {
    public final KeypadManager owner;
    public final int[] values;

    public IndexedClickListener(KeypadManager instance, int[] layoutValues) {
        owner = instance;
        // The reference is kept rather than copied, so if the creator later changes the array, the
        // next click sees those changes.
        values = layoutValues;
    }

    @Override
    public void onClick(View view) {
        KeypadManager.encryptInput(owner, view, values);
    }
}
