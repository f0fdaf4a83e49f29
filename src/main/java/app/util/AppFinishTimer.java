/*
 * Counts down to a forced app shutdown. start cancels any earlier timer held in the static slot
 * and builds a new one, onTick shows a one-time warning near the one-minute mark, and onFinish
 * closes the app through LtcUtils.finishApp.
 */
package app.util;

import android.content.Context;
import android.os.CountDownTimer;

import app.config.AppConfig;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

/**
 * 앱 강제 종료를 위한 타이머
 */

public class AppFinishTimer extends CountDownTimer {

    private static final String TAG = AppFinishTimer.class.getSimpleName();
    /**
     * Holds only the latest timer built by start; the constructor is private, so earlier timers
     * from start are always cancelled first.
     */
    private static AppFinishTimer sInstance;
    private Context context;

    private AppFinishTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    /**
     * The returned timer is not counting yet; the caller must still call its start() method.
     */
    public static AppFinishTimer start(Context context, long millisInFuture, long countDownInterval) {
        if (sInstance != null) {
            sInstance.cancel();
        }

        sInstance = new AppFinishTimer(context, millisInFuture, countDownInterval);

        return sInstance;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // The window is 59,001 to 60,000 ms remaining, so a tick at 59,600 ms shows the toast and
        // one at 58,900 ms does not. The toast appears only while the app is in the background.
        if (millisUntilFinished <= 1 * 60 * 1000 && millisUntilFinished > 60 * 1000 - 1000) {
            AppLogger.logDebug(TAG, "App Finish before one min");
            boolean isBackground = ((LtcApplication) context.getApplicationContext()).isBackground();
            if (isBackground) {
                LtcUtils.showCenteredToast(context, context.getString(R.string.toast_msg_app_finish_before_1_min));
            }
        }

        if (AppConfig.isTimerLogEnabled) {
            AppLogger.logDebug(TAG, "Remain time: " + DateUtil.format("mm:ss", millisUntilFinished));
        }
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        AppLogger.logDebug(TAG, "AppFinishRemainTimer Time-Out.");
        LtcUtils.finishApp(context);
    }
}
