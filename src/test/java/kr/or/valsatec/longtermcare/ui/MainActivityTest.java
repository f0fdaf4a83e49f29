package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ixvira.care.CommonMainFragment;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.ui.activity.SvcScheduleActivity;

/** The main screen per user type, as LoginActivity opens it, with its page and side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
        AppHost.startApp();
    }

    private MainActivity openMain(String userType, String codes, String userData) {
        // what LoginActivity hands on after request 06: the qualification codes and the user type
        ((LtcApplication) RuntimeEnvironment.getApplication()).setCodes(codes);
        Intent intent = new Intent().putExtra("user_type", userType).putExtra("user_data", userData);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void caregiverMainShowsItsPageAndMenu() throws Exception {
        MainActivity main = openMain("01", "1000000000", "");
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        assertTrue(page instanceof CommonMainFragment);
        ListView menu = main.findViewById(R.id.side_menu_list_view);
        // 3 caregiver rows, 5 common rows and the footer
        assertEquals(3 + 5 + 1, menu.getAdapter().getCount());

        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent next = AppHost.nextStarted(5_000);
        assertNotNull(next);
        assertEquals(SvcScheduleActivity.class.getName(), next.getComponent().getClassName());
    }
}
