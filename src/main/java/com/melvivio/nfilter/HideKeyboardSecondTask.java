/*
 * Runnable that hides the soft keyboard from editText: it looks up a system service by a name
 * decoded through SelectDialog on the resolver's activity.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class HideKeyboardSecondTask implements Runnable {
    public final CipherNameResolver inputView;

    public HideKeyboardSecondTask(CipherNameResolver inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        var inputMethodManager = (InputMethodManager)
                CipherNameResolver.getActivity(inputView).getSystemService(SelectDialog
                        .xorDecode(""));
        // The request is cast to InputMethodManager and scoped to editText's window token, and
        // HIDE_NOT_ALWAYS keeps a keyboard forced open with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(inputView.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
