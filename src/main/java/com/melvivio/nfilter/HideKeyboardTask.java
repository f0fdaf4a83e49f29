/*
 * Hides the soft keyboard attached to the owner's inputEditText window, getting the input method
 * service from the owner's activity. Flag 2 is HIDE_NOT_ALWAYS.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

import com.melvivio.nfilter.util.SecurityHelper;

public class HideKeyboardTask implements Runnable {
    public final ContextProvider owner;

    public HideKeyboardTask(ContextProvider instance) {
        owner = instance;
    }

    @Override
    public void run() {
        ((InputMethodManager) ContextProvider.getActivity(owner).getSystemService(SecurityHelper.unscramble("")))
                .hideSoftInputFromWindow(owner.inputEditText.getWindowToken(), 2);
    }
}
