package app.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.AppIronException;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.EndpointUrls;

/**
 * App-integrity check of the start screen. AppIron refuses the main thread, so the check runs on
 * its own thread against the carrier's AppIron server; the handler then gets a message whose
 * "appIronResult" entry is {"appIronResult":"success"} or
 * {"appIronResult":"<error code>","appIronErrMsg":"<text>"}.
 */
public class AppIronTask {
    private static final String TAG = AppIronTask.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private final Activity activity;
    private final Handler handler;

    public AppIronTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    try {
                        AppIron.getInstance(activity.getApplicationContext())
                                .authenticateApp(EndpointUrls.getDomainUrlForAppIron2(activity), TIMEOUT_MILLIS);
                        result.put("appIronResult", "success");
                    } catch (AppIronException e) {
                        AppLogger.logError(TAG, "AppIron error " + e.getErrorCode());
                        result.put("appIronResult", String.valueOf(e.getErrorCode()));
                        result.put("appIronErrMsg", e.getErrorMessage());
                    }
                } catch (JSONException e) {
                    AppLogger.logError(TAG, e.getMessage());
                }

                Bundle bundle = new Bundle();
                bundle.putString("appIronResult", result.toString());
                Message msg = handler.obtainMessage();
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
