/*
 * Shows one web page in an activity, using intent extras for the URL, toolbar title, back-button
 * visibility, Wi-Fi flag, posted data and an optional spoken prompt. onCreate reads these extras,
 * picks the screen orientation from the URL prefix, and then hands the WebView to LtcWebView to
 * load the page. The toolbar button, the system back key and key events on the WebView all step
 * back through page history, but only while both the WebView and LtcWebViewClient allow it.
 * showCallPopup asks for confirmation before dialing. onDestroy tears down the page, the dialog
 * and cached files.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import app.config.ServerUrls;
import app.popup.CommonDialog;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.TtsManager;
import webview.LtcWebView;
import webview.LtcWebViewClient;


public class CommonWebViewActivity extends BaseActivity implements View.OnKeyListener
{
    private static final String TAG = CommonWebViewActivity.class.getSimpleName();

    /**
     * Stays null when no URL was given, so every later use checks for null first.
     */
    private WebView webView;
    private String url;
    /**
     * Read from the "use_wifi" extra and passed on to LtcWebView; it is false when the extra is
     * absent.
     */
    private boolean useWifi = false;

    /**
     * Kept as a field so the dialog's own listeners can dismiss it, and so onDestroy can close it
     * if it is still showing.
     */
    private CommonDialog confirmDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug(TAG,"onCreate()");
        AppLogger.logDebug(TAG,"---------- onCreate() ----------");

        Intent intent = getIntent();
        AppLogger.logDebug(TAG,"----- intent : " + intent);
        // Without an intent none of the extras below can be read, so the activity closes at once.
        if( intent == null ) {
            AppLogger.logError( TAG, "Invalid intent(null)." );
            finish();
            return;
        }

        useWifi = intent.getBooleanExtra( "use_wifi", false );

        String title = intent.getStringExtra("toolbar_title");
        // A missing title becomes an empty string, so the toolbar is still set up.
        if (title == null) {
            AppLogger.logError( TAG, "No Title." );
            title = "";
        }
        // The layout must be set before the findViewById calls below, which look up views in it.
        super.setContentViewWithTitleText(R.layout.common_webview, title);



        LtcApplication app = (LtcApplication) getApplicationContext();
        app.setCurrentContext( this );

        boolean display = intent.getBooleanExtra("toolbar_back_btn", false);
        setLeftButtonVisible(display);

        findViewById(R.id.actionbar_left_btn).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        String data = intent.getStringExtra("user_data");
        // When the extra is absent, an empty string is passed on instead of null.
        if (data == null) {
            data = "";
        }

        url = intent.getStringExtra("webview_url");
        AppLogger.logDebug( TAG, "----- mUrl : " + url );

        if( LtcUtils.isNotEmpty(url) ) {
            // These pages may also be shown in landscape; all others are held in portrait.
            if (url.startsWith(ServerUrls.scheduleCheckUrl) || url.startsWith(ServerUrls.gigwanDangilCheckUrl)  || url.startsWith(ServerUrls.gigwanTagUrl)
                    || url.startsWith(ServerUrls.serviceCheckUrl) || url.startsWith(ServerUrls.rootUrlL) ){

                // Both branches treat SDK 26 (Build.VERSION_CODES.O) the same way and request an
                // unspecified orientation. Only other versions differ: at SDK 30, a URL starting
                // with scheduleCheckUrl gets SENSOR, while any other URL gets PORTRAIT.
                int nApiVer = Build.VERSION.SDK_INT;
                if( nApiVer == Build.VERSION_CODES.O) {
                    AppLogger.logDebug( TAG, " setOrientation --------------- API 26 고정 해제");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                else {
                    AppLogger.logDebug( TAG, " setOrientation --------------- 일반 고정 해제");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                }
                LtcUtils.showCenteredToast(this, getString(R.string.toast_msg_support_landscape));
                closing = true;
            }

            else {
                AppLogger.logDebug( TAG, " setOrientation --------------- 전체 고정 ");
                int nApiVer = Build.VERSION.SDK_INT;
                if( nApiVer == Build.VERSION_CODES.O) {
                    AppLogger.logDebug( TAG, " setOrientation --------------- API 26 고정 해제");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                else {
                    AppLogger.logDebug( TAG, " setOrientation --------------- 일반 고정 해제");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                AppLogger.logDebug( TAG, " setOrientation --------------- setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");


            }

            webView = (WebView)findViewById( R.id.common_webview );
            LtcWebView ltcWebView = new LtcWebView( this, webView, useWifi );
            ltcWebView.load( url, data, false, true);

            AppLogger.logDebug( TAG, "----- mUrl 2 : " + url );
        }
        else {
            AppLogger.logError( TAG, "No WebView url." );
            // A null or empty URL closes the activity, but the code below still runs first, and
            // webView stays null.
            finish();
        }

        // When this extra is true the right toolbar icon is hidden; when it is absent it counts as
        // false and the icon is left as it is.
        boolean actionBarRigthIcon = intent.getBooleanExtra("action_bar_right_icon", false);
        if( actionBarRigthIcon ) {
            super.hideRightIcon();
        }

        // The extra holds a string resource id; 0, the default when it is absent, means nothing is
        // spoken.
        int nVoiceRes = intent.getIntExtra( "voice_info", 0);
        if( nVoiceRes != 0) {
            TtsManager.getInstance(this).speak(getString(nVoiceRes));
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy()
    {
        // Teardown runs in this order: stop loading, close any open call dialog, clear WebView
        // history and cache (true also removes disk files), run LtcUtils.clearDirectory, and only
        // then call the base class.
        if (webView != null)
            webView.stopLoading();
        if(confirmDialog2 != null && confirmDialog2.isShowing())
            confirmDialog2.dismiss();

        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
        }

        LtcUtils.clearDirectory( this, null );
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Going back within the page needs both the WebView history and LtcWebViewClient's own
        // check; if either refuses, the base class back handling runs instead.
        if (webView != null && webView.canGoBack() && LtcWebViewClient.canGoBack() )
            webView.goBack();
        else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKey( View view, int keyCode, KeyEvent event )
    {
        // Only events from the WebView are handled; returning false for any other view leaves its
        // keys to normal processing.
        if ( view == webView ) {

            // Every non-down event from the WebView is consumed here, for any key, so only
            // ACTION_DOWN reaches the checks below.
            if ( event.getAction() != KeyEvent.ACTION_DOWN ) {
                return true;
            }

            if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                if ( webView.canGoBack() && LtcWebViewClient.canGoBack() == true ) {
                    webView.goBack();
                } else {
                    // Calls the base class directly and skips this class's onBackPressed, since
                    // the same history check has already been made.
                    super.onBackPressed();
                }
                return true;
            }
        }
        return false;
    }



    public void showCallPopup( final String phoneNumber )
    {
        // A new dialog replaces the field on each call; the listeners read the field, so they
        // dismiss whichever dialog was created last.
        confirmDialog2 = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_call_connect),
                getString(R.string.common_cancel_btn), getString(R.string.common_confirm_btn), new CommonDialog.CommonChoiceListener() {

            @Override
            public void onPositive() {
                confirmDialog2.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // The number is appended unchanged, so "0212345678" gives "tel:0212345678".
                // ACTION_CALL places the call without a further prompt and needs the CALL_PHONE
                // permission at run time.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }

            @Override
            public void onNegative() {
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.show();
    }
}
