/*
 * Routes page JavaScript alerts to one centred short toast and, when verbose logging is on, page
 * console output to the app log.
 */
package webview;

import android.content.Context;
import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import app.config.AppConfig;
import app.util.AppLogger;

import java.util.Locale;

/**
 * alert 메시지는 토스트로 표시하고, 콘솔 메시지는 로그로 남깁니다.
 */
public class LtcWebChromeClient extends WebChromeClient {

    private Toast toast;


    public LtcWebChromeClient(Context context) {
        // The toast is created once and reused; each alert sets new text on it and shows it again.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }


    /**
     * 엡 내부 표시하는 처리를 수행합니다.
     */
    private void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        if (AppConfig.verboseLogging) {
            AppLogger.logDebug("LtcWebViewChromeClient",
                    String.format(Locale.KOREA, "%s(%d) : => %s",
                            msg.sourceId(), msg.lineNumber(), msg.message())
            );
            // Returning true marks the message as handled, so WebView does not print it itself.
            return true;
        }
        return super.onConsoleMessage(msg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        showToast(message);
        // Confirming lets the page's alert() call return; returning true suppresses WebView's own
        // dialog.
        result.confirm();
        return true;
    }


}
