/*
 * Runnable queued by ViewTouchListener for a touched view: it reaches the activity through the
 * listener's ContextProvider, looks up a system service by decoded name and casts it to
 * InputMethodManager.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideViewKeyboardTask implements Runnable {
    public final ViewTouchListener touchHandler;
    public final View view;

    public HideViewKeyboardTask(ViewTouchListener touchHandler, View view) {
        this.touchHandler = touchHandler;
        this.view = view;
    }

    @Override
    public void run() {
        var inputMethodManager = (InputMethodManager)
                ContextProvider.getActivity(touchHandler.keypadLayout).getSystemService(LogTagResolver
                        .decodeString(""));
        // Hides the keyboard from the touched view's window; HIDE_NOT_ALWAYS leaves one shown with
        // SHOW_FORCED, and the view's token limits the request to that window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
