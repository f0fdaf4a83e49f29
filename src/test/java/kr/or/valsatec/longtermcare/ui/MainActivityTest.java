/*
 * Opens MainActivity per user type the way login does: it sets the application's qualification
 * codes, then passes user_type and user_data extras. Each test then checks which fragment fills
 * fragment_main and what the side-menu rows, the finish button, the change-user dialog and the
 * idle timer lead to. setUp starts the local server, prepares the device and runs the app start
 * before every test, so a session already exists. Menu rows are clicked by position, so the
 * expected indexes depend on the row order the menu adapter builds for each user type. Results
 * that depend on a background reply are awaited with the timeouts of AppHost.nextStarted and
 * AppHost.nextDialog.
 */
package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ixvira.care.AgencyWebFragment;
import app.ixvira.care.CommonMainFragment;
import app.ixvira.care.ContractorWebFragment;
import app.ixvira.care.StudentMainFragment;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.ui.activity.SettingActivity;
import kr.or.valsatec.longtermcare.ui.activity.SvcScheduleActivity;

/** The main screen per user type, as LoginActivity opens it, with its page and side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server is created first so that the app start has a server to talk to. The Throwable
     * that startApp returns, which says where the start stopped, is ignored here.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
        AppHost.startApp();
    }

    /**
     * Codes go onto the application before the activity is built, so they are in place when
     * setup() runs onCreate. userData is passed on unchanged: it is empty for caregivers and
     * students, and a ^-separated record for recipients and agencies in these tests.
     */
    private MainActivity openMain(String userType, String codes, String userData) {
        // what LoginActivity hands on after request 06: the qualification codes and the user type
        ((LtcApplication) RuntimeEnvironment.getApplication()).setCodes(codes);
        Intent intent = new Intent().putExtra("user_type", userType).putExtra("user_data", userData);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void caregiverMainShowsItsPageAndMenu() throws Exception {
        // User type 01 with codes 1000000000 is the caregiver case, which must give
        // CommonMainFragment.
        MainActivity main = openMain("01", "1000000000", "");
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        assertTrue(page instanceof CommonMainFragment);
        ListView menu = main.findViewById(R.id.side_menu_list_view);
        // 3 caregiver rows, 5 common rows and the footer
        assertEquals(3 + 5 + 1, menu.getAdapter().getCount());

        // Position 0 is the first caregiver row. A null view is enough, because performItemClick
        // still reaches the list's item-click listener.
        menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));
        // The start may come from a callback after the click, so nextStarted waits up to 5 seconds
        // instead of reading the started intent once.
        Intent next = AppHost.nextStarted(5_000);
        assertNotNull(next);
        assertEquals(SvcScheduleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushSettingsFromTheMenuOpenWithTheServerChoice() throws Exception {
        AppHost.registerPhone();
        MainActivity main = openMain("01", "1000000000", "");
        ListView menu = main.findViewById(R.id.side_menu_list_view);
        // caregiver rows, then notice, PIN change, push settings (96)
        menu.performItemClick(null, 3 + 2, menu.getAdapter().getItemId(3 + 2));
        // Opening settings waits on a server reply, hence the longer 10-second wait.
        Intent next = AppHost.nextStarted(10_000);
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The expected push_setting follows the server's member record: push Y must arrive as 1
        // and anything else as 0. The default -1 would show that the extra was missing.
        assertEquals("Y".equals(AppHost.memberField("push")) ? 1 : 0, next.getIntExtra("push_setting", -1));
    }

    @Test
    public void customerCentreFromTheMenuPlacesTheCall() throws Exception {
        MainActivity main = openMain("01", "1000000000", "");
        // the drawer as the menu button leaves it once its slide is over (no frames are drawn here)
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView menu = main.findViewById(R.id.side_menu_list_view);
        // caregiver rows, then notice, PIN change, push settings, terms, customer centre
        menu.performItemClick(null, 3 + 4, menu.getAdapter().getItemId(3 + 4));
        // The customer-centre row first shows a confirmation dialog, and only its positive button
        // goes on to start the call. nextDialog waits up to 2 seconds for that dialog.
        AppHost.nextDialog(null, 2_000).findViewById(R.id.popup_positive_btn).performClick();
        Intent call = AppHost.nextStarted(3_000);
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The expected tel: URI is built from the same side_menu_call_center_number resource, so
        // changing the number there needs no change to this test.
        assertEquals("tel:" + main.getString(R.string.side_menu_call_center_number), call.getDataString());
    }

    @Test
    public void studentMainAsksForItsCourse() throws Exception {
        AppHost.registerPhone();
        // User type 05 with codes 0000000010 must select StudentMainFragment.
        MainActivity main = openMain("05", "0000000010", "");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof StudentMainFragment);
        // request 62: this member has attended no course yet, and the stand-in says so
        AppHost.nextDialog(null, 10_000);
        // The dialog shown while the course request runs is awaited first. The screen texts are
        // then joined with | so the message can be found even inside a longer text.
        assertTrue(String.join("|", AppHost.texts(main)).contains("No course attended."));
    }

    @Test
    public void recipientAndAgencyGetTheirWebPages() throws Exception {
        // Recipients and agencies pass their ^-separated record as user_data, and each type must
        // open its own web fragment.
        MainActivity recipient = openMain("02", "0010000000", "RC01^L1000000001^1^2026^김영희");
        assertTrue(recipient.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof ContractorWebFragment);
        MainActivity agency = openMain("03", "0000100000", "AG01^31111000001^햇살방문요양센터^0");
        assertTrue(agency.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof AgencyWebFragment);
    }

    @Test
    public void finishingTheAppLogsOutAndClosesThroughIntro() throws Exception {
        MainActivity main = openMain("01", "1000000000", "");
        // finish_app_btn asks for confirmation first, and only the positive button goes on to the
        // logout.
        main.findViewById(R.id.finish_app_btn).performClick();
        android.app.Dialog confirm = AppHost.nextDialog(null, 2_000);
        confirm.findViewById(R.id.popup_positive_btn).performClick();
        // request 05 in the background, then the app closes through IntroActivity
        Intent next = AppHost.nextStarted(10_000);
        assertNotNull(next);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The finish_app extra is what marks this start of IntroActivity as the closing path
        // rather than a fresh start.
        assertTrue(next.getBooleanExtra("finish_app", false));
    }

    @Test
    public void tenIdleMinutesCloseTheApp() throws Exception {
        openMain("01", "1000000000", "");
        // The idle timer runs on the paused main looper. Nine minutes must start nothing, and one
        // more minute must start IntroActivity with finish_app. getNextStartedActivity removes the
        // intent it returns, so the second read sees only new starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("finish_app", false));
    }

    @Test
    public void switchingToTheAgencyTypeFetchesItsAgency() throws Exception {
        AppHost.registerPhone();
        ((LtcApplication) RuntimeEnvironment.getApplication()).setCount(2);
        MainActivity main = openMain("01", "1000100000", "");
        main.findViewById(R.id.change_user_btn).performClick();
        android.app.Dialog types = AppHost.nextDialog(null, 2_000);
        types.findViewById(R.id.user_type_c).performClick();
        // request 81: the stand-in answers this member's one agency, and the page becomes the agency's
        for (int i = 0; i < 200 && !(page(main) instanceof AgencyWebFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(page(main) instanceof AgencyWebFragment);
    }

    /**
     * Looks up the fragment in fragment_main on every call, because the page is swapped after the
     * activity has been built.
     */
    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }
}
