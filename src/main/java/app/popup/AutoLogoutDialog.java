/*
 * Base for the app's popups. It applies LtcPopupTheme, makes the window fill the screen, adds
 * FLAG_SECURE when AppConfig.BUILD_TYPE is true, and starts an AppFinishTimer in onCreate when
 * setTimerOn allows it. Every touch release and the window's detach start the timer again. While
 * attached to a MainActivity it sets that activity's ongoing tag to true, and it sets the tag back
 * to false on detach. Subclasses call super.onCreate first and then set their own layout.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.config.AppConfig;
import app.util.AppFinishTimer;
import app.util.AppLogger;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;

public class AutoLogoutDialog extends Dialog {
    private static final String TAG = AutoLogoutDialog.class.getSimpleName();
    private AppFinishTimer startFinishTimer;
    private Context mContext;
    /**
     * Read only in onCreate, so a subclass must change it before the dialog is created to skip the
     * first timer start.
     */
    protected Boolean setTimerOn = true;

    public AutoLogoutDialog(Context context) {
        super(context, R.style.LtcPopupTheme);
        mContext = context;
    }


    /**
     * 타이머 적용
     */
    private void startFinishTimer() {
        // 600000 ms is ten minutes. Each call creates a new timer object and stores it in this
        // field, replacing the previous one.
        startFinishTimer = AppFinishTimer.start(mContext, 600000L, 1000L);
        startFinishTimer.start();

        AppLogger.logDebug(TAG, "App Finish Timer Start");
    }


    /**
     * 사용자의 터치시 finish에 대한 타이머 작동
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so one tap restarts the timer once rather than on every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startFinishTimer();
            AppLogger.logDebug(TAG, "LTC Touch Event MotionEvent.ACTION_UP");
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mContext instanceof MainActivity) {
            ((MainActivity) mContext).setOngoingTag(true);
        }
        AppLogger.logDebug(TAG,"onAttachedToWindow");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow() == null) return;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // 팝업창 캡처 금지
        if (AppConfig.BUILD_TYPE) {
            // FLAG_SECURE keeps the popup out of screenshots and off non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (setTimerOn)
            startFinishTimer();
    }

    @Override
    public void onDetachedFromWindow() {
        AppLogger.logDebug(TAG,"onDetachedFromWindow");
        startFinishTimer();
        if(mContext instanceof MainActivity) {
            ((MainActivity) mContext).setOngoingTag(false);
        }
        super.onDetachedFromWindow();
    }
}
