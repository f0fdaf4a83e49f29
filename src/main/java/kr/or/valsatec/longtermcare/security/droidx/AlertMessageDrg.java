/*
 * Shows a modal warning whose text comes from the "msg" intent extra, with one exit button that
 * stops the DroidX service, moves the task back, finishes and kills the app process. onCreate
 * locks the orientation and requests no title before calling super, then stores itself as the
 * dialog's host activity. showAlert needs activity to be set first.
 */
package kr.or.valsatec.longtermcare.security.droidx;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppLogger;

import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

public class AlertMessageDrg extends AppCompatActivity {
	public String message = new String();
	Activity activity;

	public static void lockOrientation(Activity paramActivity) {
		// On API 26 the orientation is left unspecified (-1); on every other level it is fixed to
		// portrait (1).
		if (Build.VERSION.SDK_INT == 26) {
			paramActivity.setRequestedOrientation(-1);
		} else {
			paramActivity.setRequestedOrientation(1);
		}
	}

	public boolean showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("경고");
		builder.setMessage(msg);
		builder.setPositiveButton("종료", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
				DroidXLibraryManager.getInstance().stopService();
				activity.moveTaskToBack(true);
				activity.finish();
				// Killing the process after finish ends the app outright rather than leaving it in
				// the background.
				Process.killProcess(Process.myPid());
			}
		});
		builder.show();
		// Always returns true, whatever the user does.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		lockOrientation(this);
		// This is called before super.onCreate and before any content is set, because window
		// features must be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppLogger.logDebug("DROID_X", "AlertMessageDialog onCreate");
		getWindow().addFlags(6815872);
		this.activity = this;
		this.showAlert(getIntent().getStringExtra("msg"));
	}
}
