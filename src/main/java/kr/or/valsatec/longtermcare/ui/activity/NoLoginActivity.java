/*
 * Shows the screen for users who are not logged in: three image tabs open fixed web pages in
 * NoLoginWebViewActivity, tagged with tab numbers "02" to "04", and a fourth image opens
 * IntroActivity. onCreate initialises text-to-speech and starts a background thread. The thread
 * polls for up to about five seconds for the engine to be ready, speaks a greeting when
 * mTtsSettingMode is 0, then waits up to about five more seconds for speech to end. The back key
 * shows an exit confirmation built in onCreate, whose confirm button kills the app process;
 * onDestroy interrupts the thread if it is still running.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import kr.or.valsatec.longtermcare.R;

import app.popup.CommonDialog;

import app.util.AppLogger;
import app.util.TtsManager;

public class NoLoginActivity extends BaseActivity implements View.OnClickListener{


    private static final String TAG = NoLoginActivity.class.getSimpleName();

    /** TTS */
    private int mTtsSettingMode;

    /**
     * Built in onCreate but shown only from onKeyDown, so it exists before the first back press.
     */
    CommonDialog exitPopup;

    ImageView webviewTab02;
    ImageView webviewTab03;
    ImageView webviewTab04;
    ImageView goLongtermcareApp;

    /**
     * Created with the activity and started in onCreate; a Thread object can only be started once.
     */
    private Thread mTtsThread
            = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            AppLogger.logDebug(TAG, "-------------------- mTtsThread >> run() --------------------");

            //----- 사용 가능한 TTS 가 있는 경우 Activity 진입시 TTS 출력
            for(int i = 0; i < 50; i++) {
                // Each pass checks readiness and sleeps 100 ms if not ready, so 50 passes cap the
                // wait at about five seconds; setting i to 50 ends the loop once ready.
                try {
                    if (TtsManager.getInstance(NoLoginActivity.this).isReady()) {
                        AppLogger.logDebug(TAG, "----- AvailableTTS");
                        AppLogger.logDebug(TAG, "----- mTtsSettingMode : " + mTtsSettingMode);

                        // Mode 0 speaks the greeting; any other mode skips it but still ends the
                        // wait.
                        if (mTtsSettingMode == 0) {

                            TtsManager.getInstance(NoLoginActivity.this).speak("스마트장기요양앱을 시작합니다.");
                            //----- TTS 입력된 데이터에 대한 Time delay
                            Thread.sleep(100L);
                        }
                        //----- for 문 종료
                        i = 50;
                    } else {
                        AppLogger.logDebug(TAG, "----- Not AvailableTTS");

                        Thread.sleep(100L);
                    }
                } catch (Exception e) {
                    // Any exception, including the InterruptedException that sleep throws when
                    // onDestroy interrupts the thread, ends the polling loop; the code after it
                    // still runs.
                    e.printStackTrace();
                    break;
                }
            }

            // Second wait: while the engine reports speaking, sleep in 100 ms steps for up to 50
            // steps; as soon as it stops, setting i to 50 ends the loop.
            if(mTtsSettingMode == 0) {

                //----- TTS 출력이 끝날 때까지 대기
                for(int i = 0; i < 50; i++) {
                    if(TtsManager.getInstance(NoLoginActivity.this).isSpeaking())
                    {
                        try {
                            Thread.sleep(100L);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    else {
                        //----- for 문 종료
                        i = 50;
                    }
                }
            }

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }
    });

    /**
     * Builds the dialog without showing it: cancel only dismisses, while confirm dismisses and
     * then kills the current process by its own pid.
     */
    private void showExitPopup(){
        exitPopup = new CommonDialog(NoLoginActivity.this
                , getString(R.string.popup_title)
                , getString(R.string.popup_finish_app)
                , getString(R.string.popup_btn_text_cancel)
                , getString(R.string.popup_btn_text_confirm)
                , new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                exitPopup.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());

            }
            @Override
            public void onNegative() {
                exitPopup.dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each web tab passes its own tab number, which NoLoginWebViewActivity uses to decide
        // whether to hide page elements, as it does for "02" and "04".
        switch (view.getId()) {
            case R.id.webview_tab02:
                String url02 = "http://m.health-service.example/comWeb/wo/e/wce02.html";
                goWebViewUrl("02",url02);
                break;
            case R.id.webview_tab03:
                String url03 = "http://www.care-info.example/npbs/contents/MobileWebzine/index.html";
                goWebViewUrl("03",url03);
                break;
            case R.id.webview_tab04:
                String url04 = "http://m.health-service.example/hybWeb/wo/e/whed01.html";
                goWebViewUrl("04",url04);
                break;
            case R.id.go_longtermcareApp:
                // The intro screen opens on top; this activity is not finished.
                Intent intent = new Intent(NoLoginActivity.this, IntroActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nologin);
        // Built early so the back-key handler always has a dialog to show.
        showExitPopup();

        webviewTab02 = (ImageView) findViewById(R.id.webview_tab02);
        webviewTab03 = (ImageView) findViewById(R.id.webview_tab03);
        webviewTab04 = (ImageView) findViewById(R.id.webview_tab04);
        goLongtermcareApp = (ImageView) findViewById(R.id.go_longtermcareApp);

        webviewTab02.setOnClickListener(this);
        webviewTab03.setOnClickListener(this);
        webviewTab04.setOnClickListener(this);
        goLongtermcareApp.setOnClickListener(this);

        // Engine init is called before the thread starts polling isReady.
        TtsManager.getInstance(getApplication()).init();
        mTtsThread.start();
    }


    @Override
    protected void onDestroy()
    {
        AppLogger.logDebug(TAG,  "--------------- onDestroy() ---------------");
        AppLogger.logDebug(TAG,  "----- mTtsThread : " + mTtsThread.toString());

        // Interrupting wakes the thread from its 100 ms sleeps so it stops waiting once the
        // activity is gone.
        if(mTtsThread != null && mTtsThread.isAlive())  {
            mTtsThread.interrupt();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and opens the exit popup instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPopup.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        // These lifecycle hooks only log before calling super.
        AppLogger.logDebug(TAG,  "--------------- onPause() ---------------");
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        AppLogger.logDebug(TAG,  "--------------- onStop() ---------------");
        super.onStop();
    }


    /**
     * Passes the tab number and address as the "tabNum" and "url" extras that
     * NoLoginWebViewActivity reads in onCreate.
     */
    public void goWebViewUrl(String tabNum, String url) {
        AppLogger.logDebug(TAG,"--------------- goWebViewUrl ---------------");
        AppLogger.logDebug(TAG,"----- tabNum : " + tabNum + ", url : " + url);

        Intent intent = new Intent(this, NoLoginWebViewActivity.class);
        intent.putExtra("tabNum",tabNum);
        intent.putExtra("url",url);
        startActivity(intent);

    }

}
