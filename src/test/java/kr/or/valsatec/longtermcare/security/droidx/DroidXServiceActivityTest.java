/*
 * Builds DroidXServiceActivity through its whole launch and checks that it starts IntroActivity
 * with check_droidx set and finishes itself.
 */
package kr.or.valsatec.longtermcare.security.droidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The one-shot DroidX start screen sets the library up and hands back to IntroActivity with
 * check_droidx, whether or not the service could be started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DroidXServiceActivityTest {

    @Test
    public void returnsToIntroWithCheckDroidx() {
        // setup() runs create, start and resume, so everything the activity does on launch has
        // already happened when get() returns.
        DroidXServiceActivity activity = Robolectric.buildActivity(DroidXServiceActivity.class).setup().get();

        // The next started intent is read from the application's shadow. A null here would mean
        // nothing was started, and the next line would throw.
        Intent next = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("check_droidx", false));
        // Masking the flags with the two expected bits ignores any other flags on the intent, so
        // the check only needs both CLEAR_TOP and SINGLE_TOP to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(activity.isFinishing());
    }
}
