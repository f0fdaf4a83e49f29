/*
 * Closes the keyboard view's popups and then dispatches a fixed state code to that same view on
 * each click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ConfirmClickListener2 implements View.OnClickListener {
    public final SecureKeyboardView owner;

    public ConfirmClickListener2(SecureKeyboardView instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        SecureKeyboardView.dismissPopupsOf(owner);
        SecureKeyboardView.dispatchState(owner, -5743565934200411539L);
    }
}
