package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.AppHost;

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
        Throwable stop = AppHost.startApp();
        // AppIron.java:66-68 loads native libraries whose names are hidden strings
        // (the first load fails with UnsatisfiedLinkError, later ones find the class not initialised)
        assertTrue(String.valueOf(stop), stop.getCause() instanceof UnsatisfiedLinkError
                || stop instanceof NoClassDefFoundError && stop.getMessage().contains("AppIron"));
        // the key exchange stored the session key and the derived client key
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "ltc_spref");
        assertFalse(prefs.getString("ltc_session_key").isEmpty());
        assertFalse(prefs.getString("client_session_key").isEmpty());
    }
}
