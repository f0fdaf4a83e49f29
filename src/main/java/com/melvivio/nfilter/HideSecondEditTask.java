package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

import com.melvivio.nfilter.util.SecurityHelper;

// Hides the system keyboard from the second input field of the number keypad screen.
public class HideSecondEditTask implements Runnable {
    public final ContextProvider owner;

    public HideSecondEditTask(ContextProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((InputMethodManager) ContextProvider.getActivity(owner).getSystemService(SecurityHelper.unscramble("")))
                .hideSoftInputFromWindow(owner.secondEditText.getWindowToken(), 2);
    }
}
