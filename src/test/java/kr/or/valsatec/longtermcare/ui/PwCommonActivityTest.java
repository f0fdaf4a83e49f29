package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.PwCommonActivity;

/**
 * PIN reset (mode 1) and change (mode 2). The PINs themselves are typed on the secure keypad,
 * which stops at its permission check here (KeypadActivity.checkPermission, error 985), so these
 * check the screens and their input rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PwCommonActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
    }

    private static PwCommonActivity open(int mode) {
        return Robolectric.buildActivity(PwCommonActivity.class, new Intent().putExtra("pw_mode", mode)).setup().get();
    }

    @Test
    public void resetAsksForTheBirthdayAndChangeForTheCurrentPin() throws Exception {
        PwCommonActivity reset = open(1);
        assertTrue(AppHost.texts(reset).contains(reset.getString(R.string.title_pw_reset)));
        reset.findViewById(R.id.pw_confirm_btn).performClick();
        assertTrue(AppHost.texts(reset).contains(reset.getString(R.string.msg_err_should_be_input_birth)));

        PwCommonActivity change = open(2);
        assertTrue(AppHost.texts(change).contains(change.getString(R.string.title_pw_change)));
        change.findViewById(R.id.pw_confirm_btn).performClick();
        assertTrue(AppHost.texts(change).contains(change.getString(R.string.msg_err_should_be_input_current_pw)));
        assertNull(AppHost.nextStarted(1_000));
    }
}
