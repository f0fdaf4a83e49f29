/*
 * Hides the soft keyboard for the given view's window, looking up the input method service through
 * the activity of the owner's provider. HIDE_NOT_ALWAYS keeps a keyboard the user opened
 * explicitly on screen.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hide keyboard runnable
 */
public class HideKeyboardRunnable implements Runnable {
    public final SessionHolder owner;
    public final View view;

    public HideKeyboardRunnable(SessionHolder owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) ContextProvider.getActivity(owner.provider).getSystemService(DeviceUtils.xorDecode("")))
                .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
