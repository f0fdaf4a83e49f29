package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.AppHost;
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

    @Test
    public void newDeviceGoesToSmsAuthentication() throws Exception {
        Intent next = AppHost.startApp();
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
        Intent next = AppHost.startApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
