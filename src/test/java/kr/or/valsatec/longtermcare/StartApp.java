package kr.or.valsatec.longtermcare;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;

/**
 * The README's start command (mvn -o test -Dtest=StartApp): launches the app from IntroActivity
 * under Robolectric with the stand-in server running, follows every screen the app opens and
 * prints what each one shows. It plays the host's part only (see AppHost); it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppHost.server().prefix());
        AppHost.prepareDevice();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IntroActivity.class);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, launch).setup();
        Activity screen = intro.get();
        print(screen);
        for (int step = 0; step < 10; step++) {
            Intent next;
            try {
                next = AppHost.nextStarted(20_000);
            } catch (LinkageError stop) {
                // AppIron.java:66-68 loads native libraries whose names are hidden strings
                System.out.println("== " + screen.getClass().getSimpleName() + " stops at the AppIron step: " + stop);
                return;
            }
            if (next == null) {
                System.out.println("== " + screen.getClass().getSimpleName() + " waits for the user");
                print(screen);
                return;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (cls == IntroActivity.class) {
                intro.newIntent(next);
                screen = intro.get();
            } else {
                screen = Robolectric.buildActivity(cls, next).setup().get();
            }
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== screen " + screen.getClass().getName());
        for (String text : AppHost.texts(screen)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
