package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideViewKeyboardTask implements Runnable {
    public final KeypadTouchHandler touchHandler;
    public final View view;

    public HideViewKeyboardTask(KeypadTouchHandler touchHandler, View view) {
        this.touchHandler = touchHandler;
        this.view = view;
    }

    @Override
    public void run() {
        var inputMethodManager = (InputMethodManager)
                SecureKeypadLayout.getActivity(touchHandler.keypadLayout).getSystemService(LogTagResolver
                        .decode(""));
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
