package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.PwCommonActivity;
import kr.or.valsatec.longtermcare.ui.activity.SmsAuthActivity;
import stubs.server.LtcServer;

/** First registration: SMS code (34, 01) on to the PIN screen in mode 0. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private SmsAuthActivity smsAuth;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
        AppHost.startApp();
        // what Intro hands an unregistered device on to (IntroActivity.moveToNext)
        smsAuth = Robolectric.buildActivity(SmsAuthActivity.class, new Intent().putExtra("pw_mode", 0)).setup().get();
    }

    /** The code the stand-in "sent by SMS" to the phone. */
    @SuppressWarnings("unchecked")
    private static String smsSentTo(String phone) throws Exception {
        Field field = LtcServer.class.getDeclaredField("smsCodes");
        field.setAccessible(true);
        return ((Map<String, String>) field.get(AppHost.server())).get(phone);
    }

    @Test
    public void smsCodeLeadsToThePinScreen() throws Exception {
        smsAuth.findViewById(R.id.sms_req_btn).performClick();
        assertNotNull(AppHost.nextDialog(null, 10_000));
        String code = smsSentTo(AppHost.PHONE);
        assertNotNull("request 34 reached the stand-in", code);

        ((EditText) smsAuth.findViewById(R.id.auth_number_edit_text)).setText(code);
        smsAuth.findViewById(R.id.sms_auth_btn).performClick();
        Intent next = AppHost.nextStarted(10_000);
        assertNotNull(next);
        assertEquals(PwCommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("pw_mode", -1));
        assertTrue(smsAuth.isFinishing());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() throws Exception {
        smsAuth.findViewById(R.id.sms_auth_btn).performClick();
        assertTrue(AppHost.texts(smsAuth).contains(smsAuth.getString(R.string.popup_msg_required_sms_auth_num)));

        ((EditText) smsAuth.findViewById(R.id.auth_number_edit_text)).setText("000000");
        smsAuth.findViewById(R.id.sms_auth_btn).performClick();
        assertNull(AppHost.nextStarted(3_000));
        assertTrue(String.join("|", AppHost.texts(smsAuth)).contains("13"));
    }
}
