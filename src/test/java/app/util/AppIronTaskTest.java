package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;

/**
 * AppIronTask as IntroActivity uses it: the integrity check runs off the main thread and its outcome
 * comes back as the "appIronResult" JSON. AppIron's native library is loaded under a stripped ("")
 * name, so the check cannot run and the task must report an error, not success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppIronTaskTest {

    @Before
    public void setUp() throws Exception {
        // the AppIron URL follows the server-address setting, read once when the app's config loads
        AppHost.server();
    }

    @Test
    public void checkThatCannotRunIsPostedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Bundle[] posted = new Bundle[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted[0] = msg.getData();
            }
        };

        new AppIronTask(activity, handler).execute();
        for (long end = System.currentTimeMillis() + 10000; posted[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("nothing was posted", posted[0]);
        JSONObject result = new JSONObject(posted[0].getString("appIronResult"));
        assertEquals("error", result.getString("appIronResult"));
        assertEquals(activity.getString(R.string.appiron_error_msg), result.getString("appIronErrMsg"));
    }
}
