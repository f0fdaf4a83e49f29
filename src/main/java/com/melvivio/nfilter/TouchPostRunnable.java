/*
 * Posted by PostAtFrontTouchListener; asks the input method manager of the host's activity to hide
 * the soft keyboard for the touched view's window.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Hides the system keyboard from the serial keypad screen's second field.
public class TouchPostRunnable implements Runnable {
    public final PostAtFrontTouchListener owner;
    public final View view;

    public TouchPostRunnable(PostAtFrontTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) CipherNameResolver.getActivity(owner.host).getSystemService(ExtraKeys.decode("")))
                .hideSoftInputFromWindow(view.getWindowToken(), 2);
    }
}
