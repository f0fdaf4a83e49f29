/*
 * On click, closes the view's popups, then quietly switches to a fixed mode unless the key index
 * is 2 or the current layout matches a second constant.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {

    public final SecureKeyboardView target;

    public ResetClickListener(SecureKeyboardView target) {
        this.target=target;
    }

    @Override
    public void onClick(View view) {
        SecureKeyboardView.dismissPopupsOf(target);
        // A current layout equal to this constant always switches, even when the key index is 2.
        if (SecureKeyboardView.getCurrentLayout(target) == -7938207085153043026L) {
            SecureKeyboardView.changeModeQuietOf(target,-8357371130264045198L);
        } else {
            if (((KeypadActivity) target).settings.getKeyIndex() == 2 || SecureKeyboardView.getCurrentLayout(target) == -4249568308525616876L) {

            } else {
                SecureKeyboardView.changeModeQuietOf(target,-8357371130264045198L);
            }
        }
    }
}
