package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;

/** App start: permissions, DroidX step, key exchange with the stand-in, then the AppIron step. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
    }

    @Test
    public void startExchangesKeysThenStopsAtAppIron() throws Exception {
        assertStopsAtAppIron(AppHost.startApp());
        // the key exchange stored the session key and the derived client key
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "ltc_spref");
        assertFalse(prefs.getString("ltc_session_key").isEmpty());
        assertFalse(prefs.getString("client_session_key").isEmpty());
    }

    @Test
    public void aNewerServerVersionOffersTheOptionalUpdateThenGoesOnToAppIron() throws Exception {
        // 1.0.1 as the app writes its own 1.0.0 (0100): the same major, a newer minor
        System.setProperty("ltc.server.version", "0101");
        try {
            AppHost.startIntro();
            Dialog shown = AppHost.nextDialog(null, 10_000);
            // past the key exchange's loading dialog
            Dialog update = shown.findViewById(R.id.popup_message) != null ? shown : AppHost.nextDialog(shown, 10_000);
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(app.getString(R.string.popup_msg_app_update_optional),
                    ((TextView) update.findViewById(R.id.popup_message)).getText().toString());
            // "Later" runs IntroActivity's onConfirm callback, which goes on to the integrity step at once
            assertStopsAtAppIron(assertThrows(LinkageError.class,
                    () -> update.findViewById(R.id.popup_negative_btn).performClick()));
        } finally {
            System.clearProperty("ltc.server.version");
        }
    }

    private static void assertStopsAtAppIron(Throwable stop) {
        // AppIron.java:66-68 loads native libraries whose names are hidden strings
        // (the first load fails with UnsatisfiedLinkError, later ones find the class not initialised)
        assertTrue(String.valueOf(stop), stop instanceof UnsatisfiedLinkError
                || stop instanceof NoClassDefFoundError && stop.getMessage().contains("AppIron"));
    }
}
