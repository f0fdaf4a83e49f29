/*
 * Displays one web page in a WebView, taking the address and a tab number from the "url" and
 * "tabNum" intent extras. Before loading, it clears cache, history, form data and all cookies,
 * enables JavaScript and turns caching off, so each visit starts without stored state. When a page
 * finishes loading on tab "02" or "04", injected scripts hide the page's back and menu elements
 * and centre its first heading. The back key steps through the WebView's history before leaving
 * the activity.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.or.valsatec.longtermcare.R;

import app.util.AppLogger;

public class NoLoginWebViewActivity extends BaseActivity {

    private static final String TAG = NoLoginWebViewActivity.class.getSimpleName();

    WebView webView;

    /**
     * Removes every cookie from the shared CookieManager, then flush writes the change to storage;
     * removeAllCookies runs asynchronously, and null means no completion callback.
     */
    public static void clearCookies(Context context)
    {
        AppLogger.logDebug(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nologin_webview);

        Intent intent = getIntent();

        String tabNum = intent.getStringExtra("tabNum");
        String url = intent.getStringExtra("url");
        AppLogger.logDebug(TAG,"----- tabNum : " + tabNum + ", url : " + url);

        webView = (WebView)findViewById(R.id.activity_webview);
        // Passing true clears the disk cache as well as memory.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        clearCookies(getApplicationContext());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs after every finished page, including links followed inside the view, so the
                // hiding is reapplied on each page of those tabs. Each script touches only the
                // first matching element.
                if(tabNum.equals("02") || tabNum.equals("04")) {

                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('back')[0].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('all_menu')[0].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByTagName('h1')[0].style.textAlign='center'; })()");

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                AppLogger.logDebug(TAG, "----- shouldOverrideUrlLoading() - url : " + url);
                // Returning the default lets the WebView load the link itself instead of handing
                // it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Loaded last, after the client is set, so onPageFinished applies to this first page too.
        webView.loadUrl(url);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one; only on the first page does the key
        // reach the superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
