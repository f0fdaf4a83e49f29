/*
 * Shared base for the app's screens. Before the activity is created, it fixes the orientation and
 * optionally blocks screen capture. It then installs the crash handler and counts live activities
 * in the application object. Subclasses call one of the setContentViewWith methods, which inflate
 * the layout and then set up the action bar title, back button, right icon and test-user label.
 * Every touch lift and every resume restarts the app finish timer. onDestroy dismisses any dialog
 * the base still holds and decrements the count that onCreate incremented.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;

import app.util.AppFinishTimer;
import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.LtcUtils;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

/**
 * 모든 Activity 가 상속받는 기본 Activity 클래스.
 *
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "a";

    /** 액션바 좌측 버튼. */
    private Button leftButton;
    /** 액션바 타이틀. */
    private TextView titleView;
    /** 액션바 우측 아이콘. */
    private ImageView rightIcon;

    protected boolean closing = false;

    /**
     * Created by showConfirmPopup and dismissed in onDestroy if it is still showing.
     */
    protected CommonDialog confirmDialog;
    /** 공통 팝업. 사용하고자 하는 곳에서 새로 생성하도록 한다. */
    public PopupManager messageDialog;

    /**
     * Not assigned in this class; onDestroy dismisses this and exitDialog only when they are
     * non-null and showing.
     */
    public AutoLogoutDialog loadingDialog;
    public CommonDialog exitDialog;

    /**
     * Set in onCreate; initActionBar and the later lifecycle callbacks read it, so none of them
     * may run before onCreate.
     */
    private LtcApplication ltcApp;

    /**
     * Replaced by each startFinishTimer call.
     */
    private AppFinishTimer finishTimer;

    /**
     * 액션바 설정.
     *
     * @param titleResID 액션바 타이틀 리소스 ID
     * @param titleStr 액션바 타이틀 문자열
     */
    private void initActionBar(final int titleResID, final String titleStr) {
        // Must run after the layout is inflated, since every view here is found with findViewById,
        // and after onCreate has set ltcApp.
        Log.d(TAG, "--------------- init() ---------------");
        Log.d(TAG, "----- titleResID : " + titleResID);
        Log.d(TAG, "----- titleStr : " + titleStr);

        // Set action bar title.
        this.titleView = (TextView) findViewById(R.id.actionbar_text);
        // A resource ID of 0 means there is no title resource, so the string is used instead.
        // setContentViewWithTitleRes passes an empty string here, and setContentViewWithTitleText
        // passes 0.
        if (titleResID != 0) this.titleView.setText(titleResID);
        else this.titleView.setText(titleStr);

        // Set action bar left button.
        this.leftButton = (Button) findViewById(R.id.actionbar_left_btn);
        // Runs after leftButton is looked up, because setBackButtonListener does nothing while
        // leftButton is null.
        setBackButtonListener();

        // Set action bar right icon.
        this.rightIcon = (ImageView) findViewById(R.id.actionbar_right_icon);
        // User code "01" selects the first icon drawable; any other code, including null, selects
        // the second.
        if ("01".equals(ltcApp.getUserCode())) rightIcon.setBackgroundResource(R.drawable.actionbar_right_icon);
        else rightIcon.setBackgroundResource(R.drawable.actionbar_right_icon_2);

        // The test-user label is shown only when the application's second flag is set. In test
        // mode its text is replaced; otherwise the layout's own text is kept.
        if (ltcApp.hasSecondFlag()) {
            if (ServiceTypeCode.isTestMode(this)) {
                TextView userText = (TextView) findViewById(R.id.test_user_text);
                userText.setText("운영테스트 : Test User");
                userText.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.test_user_text).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.test_user_text).setVisibility(View.GONE);
        }
    }

    /**
     * Activity 의 rotation 을 조절.
     *
     * @param activity 해당 Activity
     */
    public static void applyOrientation(final Activity activity) {
        // Static so it can be applied to any activity. Matching is by local class name, so
        // CommonWebViewActivity keeps whatever orientation it already has.
        Log.d(TAG, " setOrientation --------------- context.getLocalClassName() : " + activity.getLocalClassName());
        if (activity.getLocalClassName().equals("ui.activity.CommonWebViewActivity")) {
            Log.d(TAG, " setOrientation --------------- CommonWebViewActivity 스킵 X ");
        } else {
            // Set default screen orientation to portrait.
            if (Build.VERSION.SDK_INT == 26) {
                Log.d(TAG, " setOrientation --------------- api 26");
                // Only on API level 26 is the orientation locked to the current one instead of
                // being forced to portrait.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 앱 종료 타이머 시작.
     */
    private void startFinishTimer() {
        // App Finish Timer.
        finishTimer = AppFinishTimer.start(this, 600000, 1000);
        // Each call creates and starts a new timer and keeps it in finishTimer; calling this again
        // is how the countdown restarts.
        finishTimer.start();
        Log.d(TAG, "App Finish Timer Start");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP restarts the timer, so this happens once per finished gesture. It runs
        // before super, so it happens even when a child view consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reset AutoFinishTimer
            startFinishTimer();
            AppLogger.logInfo(TAG, "LTC Touch Event MotionEvent.ACTION_UP");
        }
        return super.dispatchTouchEvent( event );
    }

    /**
     * 3G/4G LTE 데이터 활성화 여부 점검.
     *
     * @return true : 연결 성공, false : 연결 실패
     */
    boolean checkMobileDataNetwork() {
        // In secure mode only a mobile connection counts. When DeviceInfo.disableWifi returns
        // true, the thread sleeps one second before the mobile check.
        if (AppConfig.secureMode) {
            if (DeviceInfo.disableWifi(this)) {
                SystemClock.sleep(1000);
            }

            if (DeviceInfo.isMobileConnected(this) == false) {
                new PopupManager(this).showMessage(getString(R.string.popup_msg_enable_mobile_data_network));
                // Returns false only after showing the enable-mobile-data message.
                return false;
            }
        } else {
            // Outside secure mode either a mobile or a Wi-Fi connection is accepted.
            if (DeviceInfo.isMobileConnected(this) == false && DeviceInfo.isWifiConnected(this) == false) {
                new PopupManager(this).showMessage(getString(R.string.popup_msg_enable_mobile_data_network));
                return false;
            }
        }

        return true;
    }

    /**
     * 좌측 버튼 Visibility 설정.
     *
     * @param visible true : Visible, false : Gone
     */
    protected void setLeftButtonVisible(boolean visible) {
        // leftButton is set only by initActionBar, so this must follow a setContentViewWith call.
        if (visible) {
            this.leftButton.setVisibility(View.VISIBLE);
        } else {
            this.leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 우측 아이콘 감춤.
     */
    protected void hideRightIcon() {
        // Does nothing when the action bar has not been set up yet.
        if (rightIcon != null) {
            this.rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Back 버튼 리스너 설정.
     */
    protected void setBackButtonListener() {
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Pressed back btn.");
                    // Finishes only this activity, not the whole app.
                    finish();
                }
            });
        }
    }

    /**
     * 상속받는 클래스의 layout 설정 (리소스 ID).
     *
     * @param layoutResID layout 리소스 ID
     * @param titleResID 액션바 타이틀 리소스 ID
     */
    protected void setContentViewWithTitleRes(final int layoutResID, final int titleResID) {
        super.setContentView(layoutResID);
        initActionBar(titleResID, "");
    }

    /**
     * 상속받는 클래스의 layout 설정 (문자열).
     *
     * @param layoutResID layout 리소스 ID
     * @param titleStr 액션바 타이틀 문자열
     */
    protected void setContentViewWithTitleText(final int layoutResID, final String titleStr) {
        super.setContentView(layoutResID);
        initActionBar(0, titleStr);
    }

    public void showConfirmPopup(int resId) {
        // The single button ends the whole app through LtcUtils.finishApp rather than closing only
        // this activity.
        confirmDialog = new CommonDialog(this, getString(R.string.popup_title), getString(resId), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                LtcUtils.finishApp(BaseActivity.this);
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and FLAG_SECURE are applied before super.onCreate and before any layout is
        // set.
        applyOrientation(this);

        // The window is marked secure only when screen capture is disallowed and secure mode is
        // on.
        if (AppConfig.screenCaptureAllowed == false) {
            if (AppConfig.secureMode) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        super.onCreate(savedInstanceState);
        // OS 예외 상황에 대한 Crash-Handling.
        Thread.setDefaultUncaughtExceptionHandler(((LtcApplication) getApplication()).getCrashHandler());

        // Assigned after super.onCreate, so subclasses must call super.onCreate before a
        // setContentViewWith method, whose initActionBar reads ltcApp.
        ltcApp = (LtcApplication) getApplicationContext();
        // Incremented here and decremented in onDestroy, so the count covers activities that have
        // been created and not yet destroyed.
        ltcApp.updateActivityCount(true);
    }

    @Override
    protected void onDestroy() {
        // Any dialog still showing is dismissed before the activity is destroyed. messageDialog is
        // a manager, so all of its popups are dismissed at once.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismissAll();
        }

        ltcApp.updateActivityCount(false);
        // Zero resources disable the exit transition animation.
        overridePendingTransition(0, 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any speech that is playing when the screen is paused.
        TtsManager.getInstance(this).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the application's foreground flag on resume; onUserLeaveHint sets it back to
        // true.
        ltcApp.setForeground(false);
        Log.d(TAG, "onResume() >>>");

        // Restarts the finish timer each time the screen comes back.
        startFinishTimer();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ltcApp.setForeground(true);
        Log.d(TAG, "onUserLeaveHint() >>>");
    }

    protected void setTitleLabel(int resId) {
        // Requires initActionBar to have run, because titleView is null before that.
        titleView.setText(resId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
