/*
 * Runnable that hides the soft keyboard from secondaryEditText: it looks up a system service by a
 * decoded name on the resolver's activity and casts it to InputMethodManager.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class HideKeyboardRunnable3 implements Runnable {
    public final CipherNameResolver inputView;

    public HideKeyboardRunnable3(CipherNameResolver inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        var inputMethodManager = (InputMethodManager)
                CipherNameResolver.getActivity(inputView).getSystemService(CryptoHelper
                        .xorDecode(""));
        // The window token ties the hide request to the window holding secondaryEditText, and
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
        inputMethodManager.hideSoftInputFromWindow(inputView.secondaryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
