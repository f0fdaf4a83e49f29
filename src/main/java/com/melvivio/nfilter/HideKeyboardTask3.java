/*
 * Runnable that hides the soft keyboard from the given WebView, getting a system service by
 * decoded name from NFilter's context and casting it to InputMethodManager.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class HideKeyboardTask3 implements Runnable {
    public final WebView webView;
    public final NFilter nFilter;

    public HideKeyboardTask3(NFilter nFilter, WebView webView) {
        this.nFilter = nFilter;
        this.webView = webView;
    }

    @Override
    public void run() {
        var inputMethodManager = (InputMethodManager)
                NFilter.getContext(nFilter)
                        .getSystemService(CipherNameResolver
                                .decode(""));
        // The request targets the WebView's window token, and HIDE_NOT_ALWAYS leaves a keyboard
        // shown with SHOW_FORCED on screen.
        inputMethodManager.hideSoftInputFromWindow(this.webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
