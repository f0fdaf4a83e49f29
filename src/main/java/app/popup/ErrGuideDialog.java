/*
 * Popup that shows outage guidance in a WebView. It loads the given url and content through
 * LtcWebView when the dialog is created, and has one close button that reports to an
 * ErrGuideListener.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import kr.or.valsatec.longtermcare.R;
import webview.LtcWebView;

/*
 * 설명  : 장애 안내 팝업
 */
public class ErrGuideDialog extends AutoLogoutDialog {
    public interface ErrGuideListener {
        void onClose();
    }

    /**
     * Kept as its own field and passed to LtcWebView together with the WebView found in the
     * layout.
     */
    private Context context;
    private ErrGuideClickListener clickListener;
    private ErrGuideListener callback;

    private Button closeButton;
    private String url;
    private String content;
    private WebView webView;

    public ErrGuideDialog(Context context, String url, String content, ErrGuideListener callback) {
        super(context);
        this.context = context;
        this.url = url;
        this.content = content;
        this.callback = callback;
        clickListener = new ErrGuideClickListener();
    }

    private void initViews() {
        closeButton = (Button) findViewById(R.id.popup_close_btn);
        closeButton.setOnClickListener(clickListener);

        webView = (WebView) findViewById(R.id.err_guide_popup_webview);
        LtcWebView mWebviewManager = new LtcWebView(context, webView);
        mWebviewManager.load(url,content,false,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.err_guide_popup);
        initViews();
    }

    private class ErrGuideClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            // With a listener, the close button only calls onClose and leaves dismissal to it.
            // With no listener, any click closes the dialog.
            if (callback != null && view == closeButton) {
                callback.onClose();
            } else {
                dismiss();
            }
        }
    }
}
