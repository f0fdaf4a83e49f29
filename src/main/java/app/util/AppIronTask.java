package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.AppIronException;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.EndpointUrls;

import kr.or.valsatec.longtermcare.R;

/**
 * Runs the AppIron app-integrity check off the main thread against the AppIron server
 * (EndpointUrls.getDomainUrlForAppIron) and posts the outcome to the handler: a Message whose data
 * Bundle holds "appIronResult", a JSON text {"appIronResult":"success"} or
 * {"appIronResult":"<error code>","appIronErrMsg":"<text>"}.
 */
public class AppIronTask {
    private static final String TAG = AppIronTask.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private final Activity activity;
    private final Handler handler;

    public AppIronTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void execute() {
        final Context context = activity.getApplicationContext();
        final String url = EndpointUrls.getDomainUrlForAppIron(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("appIronResult", authenticate(context, url));
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }, TAG).start();
    }

    private static String authenticate(Context context, String url) {
        JSONObject result = new JSONObject();
        try {
            try {
                AppIron.getInstance(context).authenticateApp(url, TIMEOUT_MILLIS);
                result.put("appIronResult", "success");
            } catch (AppIronException e) {
                AppLogger.logError(TAG, "AppIron error " + e.getErrorCode());
                result.put("appIronResult", String.valueOf(e.getErrorCode()));
                result.put("appIronErrMsg", e.getErrorMessage());
            } catch (RuntimeException | LinkageError e) {
                // the check could not run (no server address, no library): it is not passed
                AppLogger.logError(TAG, "AppIron failed: " + e);
                result.put("appIronResult", "error");
                result.put("appIronErrMsg", context.getString(R.string.appiron_error_msg));
            }
        } catch (JSONException e) {
            AppLogger.logError(TAG, e.getMessage());
        }
        return result.toString();
    }
}
