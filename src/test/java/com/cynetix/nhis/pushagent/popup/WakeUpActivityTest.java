/*
 * Launches WakeUpActivity with the checkWakeUp extra and checks, right after create, that it holds
 * a wake lock, has started PushAgentService with isWakeup set, and is already finishing.
 */
package com.cynetix.nhis.pushagent.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cynetix.nhis.pushagent.service.PushAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeUpActivityTest {

	/** A wake-up request turns the screen on, starts the push agent and closes. */
	@Test
	public void wakeUpStartsTheAgent() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<WakeUpActivity> c = Robolectric.buildActivity(WakeUpActivity.class,
				new Intent(app, WakeUpActivity.class).putExtra("checkWakeUp", true)).create();
		// getLatestWakeLock returns the most recently created wake lock, so this assumes the
		// activity is the only thing that acquires one during create.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent started = shadowOf(app).getNextStartedService();
		// The service start is read from the application's record of started services, and the
		// component must name PushAgentService.
		assertEquals(PushAgentService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isWakeup", false));
		assertTrue(c.get().isFinishing());
	}
}
