/*
 * Configures the DroidX library manager, starts its service and then hands control to
 * IntroActivity with the "check_droidx" extra. It finishes itself in the same onCreate, so it
 * never stays on screen. Settings and the callback listener are applied before the service starts.
 * A failed start is only logged, and IntroActivity is opened either way.
 */
package kr.or.valsatec.longtermcare.security.droidx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;

import app.scan.ScanCallbackListener;
import app.util.AppLogger;

import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

/**
 * 노쉬 Droid-X 가 서비스로 구현되어 있어서 <br>
 * 서비스를 실행하기 위한 일회성 Activity 이다.
 *
 */
public class DroidXServiceActivity extends AppCompatActivity {

	private final static String TAG = DroidXServiceActivity.class.getSimpleName();

	private DroidXLibraryManager libraryManager = null;
	private ScanCallbackListener callbackListener = null;

	/**
	 * Android 8.0 (26) 에서는 방향을 지정하지 않고, 그 외에는 세로로 고정한다.
	 */
	public static void lockOrientation(Activity paramActivity) {
		if (Build.VERSION.SDK_INT == 26) {
			paramActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			paramActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "-------------------- onCreate --------------------");
		// Orientation is requested before super.onCreate, in the same order AlertMessageDrg uses.
		lockOrientation(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_activity_droidxrunner);
		
		// The listener is built on the application context, so it is not tied to this short-lived
		// activity.
		ScanCallbackListener _callbackListener = new ScanCallbackListener(getApplicationContext());
		
		// The manager also gets the application context, because this activity finishes at the end
		// of onCreate.
		this.libraryManager = DroidXLibraryManager.getInstance(getApplicationContext());
		this.libraryManager.setNotificationUse(false);
		this.libraryManager.setLogView(true);
		this.libraryManager.setIntroView(true);
		this.libraryManager.setUpdateMaxTime(5*1000);
		this.libraryManager.setDefaultRemoveDialogMode(true);
		// Android 11 이상부터 set false
		boolean isUseStorage = (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? true : false);
		// Example: on API 29 storage use is true; on API 30 (R) and above it is false.
		this.libraryManager.setUseStorage(isUseStorage);
		
		// If you want to listen message, need this inter-face listener function call
		this.libraryManager.setDXCallbackListener(_callbackListener);
		
		// 이미 실행 중이면 서비스를 중지한 뒤 다시 시작한다.
		if (this.libraryManager.chkProc()) {
			this.libraryManager.stopService();
		}
		
		// 서비스가 실행되지 않으면 로그를 남긴다.
		boolean _retValue = this.libraryManager.startService();
		// A failed start does not stop the flow; IntroActivity is still opened below.
		if (!_retValue) {
			AppLogger.logError("NSHC_Droid-X", "실행 불가");
		}
		
		Intent intent = new Intent(this, IntroActivity.class);
		intent.putExtra("check_droidx", true);
		// CLEAR_TOP with SINGLE_TOP reuses an IntroActivity already in the task. It clears the
		// activities above it and delivers this intent to it instead of creating a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Finishing right away keeps this one-shot activity off the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
