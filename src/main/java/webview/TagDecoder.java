package webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * JavaScript bridge that LtcWebView hands to its pages as "LtcJsBridge". It is bound to the
 * screen and the web view it serves; the app itself calls none of its methods.
 */
public class TagDecoder {
    private final Context context;
    private final WebView webView;

    public TagDecoder(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
