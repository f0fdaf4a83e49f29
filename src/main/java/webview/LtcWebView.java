/*
 * Sets up a WebView with this app's clients, JavaScript and zoom settings, then loads a URL
 * through an HTTP POST. When posting is requested, buildPostData builds a form-encoded body from
 * the stored session key, an encrypted header string and the caller's data, and an empty result
 * stops the load. isNetworkReady then decides whether postUrl runs at all: it requires either any
 * connection, or, under a config flag, turns Wi-Fi off and requires mobile data. On failure it
 * shows a popup that finishes the screen. maskSessionKey keeps the session value out of debug
 * logs.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.config.AppConfig;
import app.config.ServerUrls;
import app.network.CryptoHelper;
import app.network.EndpointUrls;
import app.popup.PopupManager;
import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.ServiceTypeCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.or.valsatec.longtermcare.R;

/**
 * 웹뷰를 초기화하고, 필요한 경우 데이터를 POST 방식으로 대상 URL에 전달합니다.
 */
public class LtcWebView {

    private static final String TAG = "e";
    private Context context;
    private WebView webView;
    /**
     * Chooses which branch isNetworkReady takes; the two-argument constructor leaves it false, so
     * that branch is the mobile-data check.
     */
    private boolean needNetworkCheck = false; // 네트워크 체크 확인 여부


    public LtcWebView(Context context, WebView webView, boolean needNetworkCheck) {
        this.context = context;
        this.webView = webView;
        this.needNetworkCheck = needNetworkCheck;
    }


    public LtcWebView(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }


    /**
     * Returns false only after showing a popup, and load then skips postUrl. If needNetworkCheck
     * is false and AppConfig.checkMobileData is also false, nothing is checked and the result is
     * true.
     */
    private boolean isNetworkReady() {
        if (needNetworkCheck) {
            // WIFI 또는 LTE 네트워크 모두 사용 가능일때 처리합니다.
            if (!DeviceInfo.isNetworkConnected(context)) {
                new PopupManager(context).showMessageAndFinish(context.getString(R.string.popup_msg_network_not_available));
                return false;
            }
        } else {
            // 데이터 통신 연결 시에는 WIFI는 해제합니다.
            if (AppConfig.checkMobileData) {
                if (DeviceInfo.disableWifi(context)) {
                    // The pause runs only when disableWifi reports a change, so the radio can
                    // switch over before mobile connectivity is tested.
                    SystemClock.sleep(1000);
                }
                if (!DeviceInfo.isMobileConnected(context)) {
                    AppLogger.logError(TAG, "!DeviceInfo.isAvailableDataNetwork(mContext)");
                    new PopupManager(context).showMessageAndFinish(context.getString(R.string.popup_msg_enable_mobile_data_network));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any exception is caught and leaves the result as "", which load treats as failure. The body
     * has three fields, each UTF-8 URL-encoded: S is the session key, H is the encrypted header
     * and D is the caller's data.
     */
    private String buildPostData(String orgJSON) {
        String postData = "";
        try {
            String sessionKey = PrefsHelper.getInstance(context, "ltc_spref").getString("ltc_session_key");
            String orgHeaderJSON = EndpointUrls.buildDataString(context, " ");

            // 전문 항목 중 헤더정보는 암호화합니다.

            CryptoHelper helper = new CryptoHelper(context);

            String encHeaderJSON = helper.encrypt(orgHeaderJSON);
            AppLogger.logDebug(TAG, "URLEncoder.encode(\"홍길동\", \"UTF-8\")) : " + URLEncoder.encode("홍길동", "UTF-8"));

            // For example, session "ab", header ciphertext "x+y" and data "{}" give
            // "S=ab&H=x%2By&D=%7B%7D".
            postData = "S=" + URLEncoder.encode(sessionKey, "UTF-8") + "&H=" + URLEncoder.encode(encHeaderJSON, "UTF-8") + "&D=" + URLEncoder.encode(orgJSON, "UTF-8");

            AppLogger.logDebug(TAG, ">>>>> SEND(Orig-SESSION KEY) : ****");
            AppLogger.logDebug(TAG, ">>>>> SEND(Orig-HEADER) : " + orgHeaderJSON);
            AppLogger.logDebug(TAG, ">>>>> SEND(Orig-DATA) : " + orgJSON);
            AppLogger.logDebug(TAG, "WebView POST data : " + maskSessionKey(postData));
            AppLogger.logDebug(TAG, "----- initWebView() - sessionKey : ****");
            AppLogger.logDebug(TAG, "----- initWebView() - header : " + orgHeaderJSON);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postData;
    }

    // 로그에는 세션 키를 남기지 않습니다.
    private static String maskSessionKey(String postData) {
        // For "S=ab&H=..." this returns "S=****&H=...". A string without "&H=", such as the empty
        // body, comes back unchanged.
        int headerIndex = postData.indexOf("&H=");
        return headerIndex < 0 ? postData : "S=****" + postData.substring(headerIndex);
    }


    /**
     * 기본 초기화 작업 수행하여 웹뷰를 화면에 렌더링함을 의미합니다.
     *
     * @param url         대상 URL
     * @param data        인코딩이 필요한 경우, 호출 함수에서 미리 처리해서 전달합니다.
     * @param zoomable    두 손가락으로 확대, 축소되는 기능을 사용하려면 true
     * @param isPostLoads 경우에 따라서, 서버에 전달해야 되는 데이터가 없를 수 있습니다.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void load(String url, String data, boolean zoomable, boolean isPostLoads) {
        // KEYPOINT : 일단 자바 스크립트로 브릿지로 공통화된 연결 시나리오를 지원합니다.
        TagDecoder jsBridge = new TagDecoder(context, webView);

        // The same bridge object goes to the client, which attaches or detaches it per page from
        // Android N on.
        webView.setWebViewClient(new LtcWebViewClient(context, jsBridge));
        webView.setWebChromeClient(new LtcWebChromeClient(context));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(zoomable);
        webView.getSettings().setSupportZoom(zoomable);
        webView.getSettings().setUseWideViewPort(true);
        // With LOAD_NO_CACHE, every load is fetched from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (AppConfig.debugMode || ServiceTypeCode.isTestMode(context)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        AppLogger.logDebug(TAG, "getUserAgentString : " + webView.getSettings().getUserAgentString());


        // Below Android N the bridge is registered here once and stays for every page. From N on,
        // only LtcWebViewClient.onPageStarted manages it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webView.addJavascriptInterface(jsBridge, "LtcJsBridge");
        }

        // When isPostLoads is false this stays "", so postUrl still runs but with an empty body.
        String postData = "";
        if (isPostLoads) {
            postData = buildPostData(data);
            if (postData.isEmpty()) {
                AppLogger.logError(TAG, "buildPostData() failed : post data is empty");
                return;
            }
            AppLogger.logDebug(TAG, "----- initWebView() - data : " + data);
            AppLogger.logDebug(TAG, "----- initWebView() - postData.getBytes() : " + postData.getBytes());

            AppLogger.logDebug(TAG, "getPostData(data) : " + maskSessionKey(postData));
            AppLogger.logDebug(TAG, "postData.getBytes() : " + postData.getBytes());
        }

        if (isNetworkReady()) {
            try {
                // Exceptions from the load are printed and not rethrown, so the caller gets no
                // failure signal.
                webView.postUrl(url, postData.getBytes());
                AppLogger.logDebug("LTC_NETWORK", "LtcWebView : url : " + url);

                // The toast only appears with verbose logging on and a URL containing one of the
                // operation server addresses. The wording depends on test mode.
                if (AppConfig.verboseLogging && (url.contains(ServerUrls.operationUrl) || url.contains(ServerUrls.operationBaseUrl))) {
                    if (ServiceTypeCode.isTestMode(context)) {
                        LtcUtils.showDebugToast(context, " 운영 테스트 URL : " + url);
                    } else {
                        LtcUtils.showDebugToast(context, " 운영  URL : " + url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
