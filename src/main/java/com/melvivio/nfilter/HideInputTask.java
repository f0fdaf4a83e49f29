/*
 * Hides the soft keyboard for the given view's window, getting the input method service from the
 * activity reached through the owner's own owner. The flag 2 is HIDE_NOT_ALWAYS, so a keyboard
 * shown with SHOW_FORCED is left open.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideInputTask implements Runnable {
    public final TouchPostListener owner;
    public final View view;

    public HideInputTask(TouchPostListener instance, View anchor) {
        owner = instance;
        view = anchor;
    }

    @Override
    public void run() {
        ((InputMethodManager) CipherNameResolver.getActivity(owner.owner).getSystemService(ExtraKeys.decode("")))
                .hideSoftInputFromWindow(view.getWindowToken(), 2);
    }
}
