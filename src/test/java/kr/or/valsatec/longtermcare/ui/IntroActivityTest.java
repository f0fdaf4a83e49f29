package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.security.droidx.DroidXServiceActivity;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;
import kr.or.valsatec.longtermcare.ui.activity.LoginActivity;
import kr.or.valsatec.longtermcare.ui.activity.SmsAuthActivity;

/** App start: permissions, DroidX step, key exchange with the stand-in, then SmsAuth or Login. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
    }

    /** Follows Intro through the DroidX screen and back; returns the screen Intro moves on to. */
    private Intent startApp() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Intent droidX = AppHost.nextStarted(10_000);
        assertNotNull(droidX);
        assertEquals(DroidXServiceActivity.class.getName(), droidX.getComponent().getClassName());
        Robolectric.buildActivity(DroidXServiceActivity.class, droidX).setup();
        Intent back = AppHost.nextStarted(10_000);
        assertEquals(IntroActivity.class.getName(), back.getComponent().getClassName());
        intro.newIntent(back);
        Intent next = AppHost.nextStarted(20_000);
        assertNotNull("Intro did not move on", next);
        return next;
    }

    @Test
    public void newDeviceGoesToSmsAuthentication() throws Exception {
        Intent next = startApp();
        assertEquals(SmsAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("pw_mode", -1));
        // the key exchange stored the session key and the derived client key
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "ltc_spref");
        assertFalse(prefs.getString("ltc_session_key").isEmpty());
        assertFalse(prefs.getString("client_session_key").isEmpty());
    }

    @Test
    public void registeredDeviceGoesToLogin() throws Exception {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "ltc_spref")
                .putBoolean2("app_registered", true);
        Intent next = startApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
