/*
 * Decides for each navigation whether a URL opens in a new CommonWebViewActivity or loads in
 * place, and keeps a static back-navigation flag. handleUrl matches the part of the URL before "?"
 * against ServerUrls prefixes. On a match it starts the activity with a title from resolveTitle
 * and cancels the in-place load. canGoBack becomes true only for the attach URLs while the context
 * is CommonWebViewActivity, and each new client resets it. From Android N on, onPageStarted adds
 * the JavaScript bridge only on pages whose scheme, host and port equal those of a listed server
 * URL, and removes it otherwise.
 */
package webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ServerUrls;
import app.util.AppLogger;
import app.util.LtcUtils;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.CommonWebViewActivity;

/**
 * 특정 URL은 별도의 웹뷰 화면으로 열고, 자바 스크립트 브릿지를 연결합니다.
 */
public class LtcWebViewClient extends WebViewClient {

    private static final String TAG = LtcWebViewClient.class.getSimpleName();
    /**
     * Static, so every client instance shares one value, and the latest navigation in any of them
     * sets it.
     */
    private static boolean canGoBack = false;

    public static boolean canGoBack() {
        return canGoBack;
    }

    private Context context;
    private TagDecoder jsBridge;

    public LtcWebViewClient(Context context, TagDecoder jsBridge) {
        this.context = context;
        this.jsBridge = jsBridge;
        canGoBack = false;
    }


    /**
     * WebView 에서 링크가 클릭된 경우, 또는 자바 스크립트로 페이지 이동에 따른 처리를 수행합니다.
     * <p>
     * 네이티브 웹뷰로 열어야 하는 URL이면 새 화면을 열고 true를 반환합니다.
     */

    private boolean handleUrl(String url) {
        // Splitting on "?" makes prefix checks ignore the query string. The unsplit url still goes
        // to openActivity, so the new screen gets the query too.
        String[] urls = url.split("\\?");
        if (urls.length < 0 && urls[0].length() < 0) {
            return false;
        }

        boolean shouldOverrideUrlLoading = false;

        if (isNativeTarget(urls[0])) {
            openActivity(resolveTitle(urls[0]), true, url);
            // The flag is cleared because the page opens on a new screen and the current one keeps
            // its history state.
            canGoBack = false;
            shouldOverrideUrlLoading = true;

        } else if (context instanceof CommonWebViewActivity
                && (urls[0].startsWith(ServerUrls.gigwanTagAttachUrl) || urls[0].startsWith(ServerUrls.gigwanTagOnAttachUrl))) {
            canGoBack = true;
            AppLogger.logDebug(TAG, "CanGoBack");
        } else {
            canGoBack = false;
        }
        return shouldOverrideUrlLoading;
    }


    /**
     * url에서 지정된 키값에 매핑된 value값이 있다면 return하며, 아니면 return empty string
     */
    @Deprecated
    private String getQueryParam(String key, String url) {
        // For "a=1&title=Home" with key "title" this returns "Home". If no piece starts with the
        // key, it returns "".
        String[] queries = url.split("&");

        for (int i = 0; i < queries.length; i++) {
            if (queries[i].startsWith(key)) {
                return queries[i].split("=")[1];
            }
        }

        return "";
    }


    /**
     * URL에 맞는 화면 제목을 반환하며, 그 외에는 title 파라미터를, 그마저 없다면 no_title을 사용합니다.
     */
    private String resolveTitle(String url) {
        String title = "";
        // The checks run in order and the first matching prefix picks the title. Any other URL
        // falls back to its title parameter, then to the no-title string.
        if (url.startsWith(ServerUrls.gigwanDangilCheckUrl)) {
            title = context.getString(R.string.title_agency_contract_list);
        } else if (url.startsWith(ServerUrls.gigwanTagUrl)) {
            title = context.getString(R.string.title_agency_tag_status);
        } else if (url.startsWith(ServerUrls.visitDateChangeUrl)) {
            title = context.getString(R.string.title_agency_vltScdDd);
        } else if(url.startsWith(ServerUrls.rootUrlG)){
            title = context.getString(R.string.title_notice);
        } else if(url.startsWith(ServerUrls.rootUrlB)){
            title = context.getString(R.string.title_terms);
        }else {
            String viewId = getQueryParam("title", url);
            title = LtcUtils.isNotEmpty(viewId) ? viewId : context.getString(R.string.title_no_title);
        }

        return title;
    }

    private void openActivity(String viewTitle, boolean hasBack, String url) {
        // The three extras carry the toolbar title, the back-button flag and the full URL for the
        // new screen to load.
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("toolbar_title", viewTitle);
        intent.putExtra("toolbar_back_btn", hasBack);
        intent.putExtra("webview_url", url);
        context.startActivity(intent);
    }


    /**
     * 특정 위치 URL (공지사항, 개인정보보호지침 등) 네이티브 웹뷰로 보기
     */
    private boolean isNativeTarget(String url) {
        // Each prefix here also has a branch in resolveTitle. A prefix added only here would get
        // the fallback title.
        return url.startsWith(ServerUrls.rootUrlG) ||            //공지사항
                url.startsWith(ServerUrls.rootUrlB) ||                //개인정보보호지침
                url.startsWith(ServerUrls.gigwanDangilCheckUrl) ||    //기관담당자: 계약정보확인
                url.startsWith(ServerUrls.visitDateChangeUrl) ||      //방문일자변경
                url.startsWith(ServerUrls.gigwanTagUrl);              //태그현황
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppLogger.logDebug(TAG, "onPageFinished : " + url);
    }


    /**
     * 아직 웹뷰가 로드 되기전이므로 자바 스크립트 인터페이스를 추가합니다.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppLogger.logDebug(TAG, "onPageStarted : " + url);
        // Below N the bridge is added once in LtcWebView.load instead, and this block does not
        // touch it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isTrustedUrl(url)) {
                view.addJavascriptInterface(jsBridge, "LtcJsBridge");
            } else {
                view.removeJavascriptInterface("LtcJsBridge");
            }
        }
    }

    private boolean isTrustedUrl(String url) {
        Uri target = Uri.parse(url);
        String[] trusted = {ServerUrls.gigwanTagUrl, ServerUrls.gigwanTagAttachUrl, ServerUrls.gigwanTagOnAttachUrl,
                ServerUrls.gigwanDangilCheckUrl, ServerUrls.visitDateChangeUrl, ServerUrls.rootUrlG, ServerUrls.rootUrlB};
        for (String t : trusted) {
            Uri base = Uri.parse(t);
            if (base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && base.getPort() == target.getPort()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.logDebug(TAG, "shouldOverrideUrlLoading : " + url);
        // Returning true stops the WebView from loading the URL itself. False lets the load go
        // ahead in this view.
        return handleUrl(url);
    }
}
