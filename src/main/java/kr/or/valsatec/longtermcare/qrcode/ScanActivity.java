/*
 * Shows a full-screen camera scanner and returns the first decoded code's text to the calling
 * activity under the "RESULT_DATA" extra with RESULT_OK, or RESULT_CANCELED when the user backs
 * out. The camera runs only between onResume and onPause, and the result handler is registered
 * again on each resume before the camera starts.
 */
package kr.or.valsatec.longtermcare.qrcode;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import scanner.ScannerView;
import app.util.AppLogger;
import app.util.TtsManager;

/**
 * QR 코드 스캔을 하기 위한 화면으로 스캔 결과를 반환하는 정도의 기능만 수행하는 화면이다.<br>
 * BaseActvity 상속 받지 않는다.<br>
 */
public class ScanActivity extends AppCompatActivity implements ScannerView.ResultHandler {

	private static final String TAG = ScanActivity.class.getSimpleName();

	private ScannerView scanner;

	private String scanResult = "";

	@Override
	public void onScanResult(Result rawResult) {
		// Only the decoded text is passed back; the barcode format is logged but not returned.
		scanResult = rawResult.getText();
		AppLogger.logDebug("QRCODE", " rawResult.getText() : " + this.scanResult);
		AppLogger.logDebug("QRCODE", " rawResult.getText() : " + rawResult.getBarcodeFormat().toString());
		Intent returnIntent = new Intent();

		returnIntent.putExtra("RESULT_DATA", this.scanResult);
		setResult(RESULT_OK, returnIntent);
		// Finishing on the first result limits each launch to a single scan.
		finish();
	}

	@Override
	public void onBackPressed() {
		// The cancel result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		((LtcApplication) getApplicationContext()).setCurrentContext(this);	//-- TTS
		AppLogger.logDebug(TAG, "-------------- scanQR ()");
		scanner = new ScannerView(this);
		setContentView(scanner);
		// The spoken prompt starts as soon as the scanner view is set as content.
		TtsManager.getInstance(this).speak(getString(R.string.tts_training_qr_scan));
	}

	@Override
	public void onPause() {
		super.onPause();
		scanner.stopCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		scanner.setResultHandler(this);
		scanner.startCamera();
	}
}
