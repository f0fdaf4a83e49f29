/*
 * Runnable that takes a system service from the owner's activity, casts it to InputMethodManager
 * and hides the soft keyboard attached to the owner's input field.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

import com.melvivio.nfilter.util.SecurityHelper;

// Hides the system keyboard from the character keypad screen's input field.
public class HideKeyboardRunnable2 implements Runnable {
    public final SecureInputView2 owner;

    public HideKeyboardRunnable2(SecureInputView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((InputMethodManager) SecureInputView2.getActivity(owner).getSystemService(SecurityHelper.unscramble("")))
                .hideSoftInputFromWindow(owner.input.getWindowToken(), 2);
    }
}
