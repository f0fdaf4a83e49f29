package kr.or.valsatec.longtermcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.CommonWebViewActivity;
import kr.or.valsatec.longtermcare.ui.activity.EdocListActivity;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;
import kr.or.valsatec.longtermcare.ui.activity.LoginActivity;
import kr.or.valsatec.longtermcare.ui.activity.MasterUserActivity;
import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.ui.activity.ServerSession;
import kr.or.valsatec.longtermcare.ui.activity.NoLoginActivity;
import app.config.AppConfig;
import kr.or.valsatec.longtermcare.ui.activity.NoLoginWebViewActivity;
import kr.or.valsatec.longtermcare.ui.activity.SettingActivity;
import kr.or.valsatec.longtermcare.ui.activity.SignTermsActivity;
import kr.or.valsatec.longtermcare.ui.activity.SvcHistoryActivity;
import kr.or.valsatec.longtermcare.ui.activity.SvcSWHistoryActivity;
import kr.or.valsatec.longtermcare.ui.activity.SvcScheduleActivity;
import app.model.ServiceSWHistoryItem;
import stubs.server.LtcServer;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import calendar.CustomDatePickerDialog;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import kr.or.valsatec.longtermcare.ui.activity.TermsAgreementActivity;
import license.LicenseActivity;

/** Terms, pages without login, history, settings, e-documents and the licence screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.prepareDevice();
    }

    private static String startedClass() throws InterruptedException {
        Intent next = AppHost.nextStarted(3_000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void termsMustBeAgreedAndReadBeforeSigning() throws Exception {
        AppHost.startApp();
        AppHost.registerPhone();
        TermsAgreementActivity terms = Robolectric.buildActivity(TermsAgreementActivity.class).setup().get();
        terms.findViewById(R.id.right_btn).performClick();
        assertTrue(AppHost.texts(terms).contains(terms.getString(R.string.popup_msg_terms_should_agree)));

        for (int id : new int[] {R.id.checkbox_terms_use, R.id.checkbox_terms_private, R.id.checkbox_terms_offer}) {
            ((CheckBox) terms.findViewById(id)).setChecked(true);
        }
        terms.findViewById(R.id.right_btn).performClick();
        assertTrue(AppHost.texts(terms).contains(terms.getString(R.string.popup_msg_terms_should_read)));
        assertNull(startedClass());

        for (int id : new int[] {R.id.use_agreement_detail, R.id.private_agreement_detail, R.id.offer_agreement_detail}) {
            terms.findViewById(id).performClick();
            assertEquals(CommonWebViewActivity.class.getName(), startedClass());
        }
        terms.findViewById(R.id.right_btn).performClick();
        Intent sign = AppHost.nextStarted(3_000);
        assertEquals(SignTermsActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("YYY", sign.getStringExtra("terms_agreement"));

        // The drawn signature goes out with the terms (02); the app is registered and moves to login.
        SignTermsActivity signTerms = Robolectric.buildActivity(SignTermsActivity.class, sign).setup().visible().get();
        AppHost.drawSignature(signTerms);
        signTerms.findViewById(R.id.sign_confirm_btn).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(10_000).getComponent().getClassName());
        assertEquals("YYY", AppHost.memberField("terms"));
        assertTrue(PrefsHelper.getInstance(signTerms, "ltc_spref").getBoolean("app_registered"));
    }

    @Test
    public void masterUserCancelLeadsToThePagesWithoutLogin() throws Exception {
        // The flag as LoginActivity's long-press leaves it before it starts this screen.
        AppConfig.featureMasterUser = true;
        try {
            Robolectric.buildActivity(MasterUserActivity.class).setup();
        } finally {
            AppConfig.featureMasterUser = false;
        }
        android.app.Dialog phone = AppHost.nextDialog(null, 2_000);
        assertNotNull(phone.findViewById(R.id.popup_input_use_phone));
        phone.findViewById(R.id.popup_negative_btn).performClick();
        assertEquals(NoLoginActivity.class.getName(), startedClass());
    }

    @Test
    public void pagesWithoutLoginOpenInTheWebView() throws Exception {
        NoLoginActivity noLogin = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
        noLogin.findViewById(R.id.webview_tab03).performClick();
        Intent page = AppHost.nextStarted(3_000);
        assertEquals(NoLoginWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("03", page.getStringExtra("tabNum"));
        NoLoginWebViewActivity web = Robolectric.buildActivity(NoLoginWebViewActivity.class, page).setup().get();
        assertNotNull(web.findViewById(R.id.activity_webview));
    }

    @Test
    public void onlyBackOnThePagesWithoutLoginAsksToLeave() throws Exception {
        ActivityController<NoLoginActivity> screen = Robolectric.buildActivity(NoLoginActivity.class).setup();
        NoLoginActivity noLogin = screen.get();
        noLogin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowDialog.getLatestDialog());
        noLogin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        noLogin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(noLogin.isFinishing());
        // leaving the screen ends its speech-wait thread before the next test resets the speech singleton
        screen.destroy();
    }

    @Test
    public void historyMovesToThePreviousDay() throws Exception {
        AppHost.startApp();
        AppHost.registerPhone();
        SvcHistoryActivity history = Robolectric.buildActivity(SvcHistoryActivity.class).setup().get();
        AppHost.nextDialog(null, 3_000);
        TextView date = history.findViewById(R.id.date_text);
        SimpleDateFormat shown = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
        assertEquals(shown.format(new Date()), date.getText().toString());

        history.findViewById(R.id.date_back).performClick();
        AppHost.nextDialog(null, 3_000);
        assertEquals(shown.format(new Date(System.currentTimeMillis() - 86_400_000L)), date.getText().toString());
        // the stand-in answered 72 for that day: no history, so the empty notice shows
        assertEquals(android.view.View.VISIBLE, history.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void agencyHistoryFromTheMenuMovesToThePreviousDay() throws Exception {
        AppHost.startApp();
        AppHost.registerPhone();
        // yesterday the phone's caregiver finished a 70-minute care (001) at tag 0A0B0C0D01 for the member's agency
        Application app = RuntimeEnvironment.getApplication();
        LtcServer server = AppHost.server();
        server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1));
        try {
            String[] start = ServerSession.call(app, "10", "0A0B0C0D01^01^")[1].split("\\^");
            assertEquals("12", ServerSession.call(app, "11", "0A0B0C0D01^01^001^" + start[3] + "^" + start[5]
                    + "^37.5^127.0^ ^N^" + start[16] + "^20190612^")[0]);
            String finish = LocalDateTime.parse(start[3], DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    .plusMinutes(70).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            assertEquals("92", ServerSession.call(app, "91", "0A0B0C0D01^" + finish + "^" + start[16] + "^")[0]);
        } finally {
            server.clock = Clock.systemDefaultZone();
        }

        // a social worker's menu: the history item asks 81 for the agency and hands it on as user_data
        ((LtcApplication) app).setCodes("0000001000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("user_type", "04").putExtra("user_data", "")).setup().get();
        ListView menu = main.findViewById(R.id.side_menu_list_view);
        menu.performItemClick(null, 1, menu.getAdapter().getItemId(1));
        Intent open = AppHost.nextStarted(10_000);
        assertEquals(SvcSWHistoryActivity.class.getName(), open.getComponent().getClassName());

        SvcSWHistoryActivity history = Robolectric.buildActivity(SvcSWHistoryActivity.class, open).setup().get();
        awaitReply();
        TextView date = history.findViewById(R.id.date_text);
        SimpleDateFormat shown = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
        assertEquals(shown.format(new Date()), date.getText().toString());

        history.findViewById(R.id.date_back).performClick();
        awaitReply();
        assertEquals(shown.format(new Date(System.currentTimeMillis() - 86_400_000L)), date.getText().toString());
        // the stand-in's 78 reply for that day and agency: the finished care, as the list shows it
        ListAdapter rows = ((ListView) history.findViewById(R.id.svc_list_view)).getAdapter();
        assertEquals(android.view.View.GONE, history.findViewById(R.id.no_data).getVisibility());
        ServiceSWHistoryItem row = (ServiceSWHistoryItem) rows.getItem(rows.getCount() - 1);
        assertEquals("Kim Younghee", row.name);
        assertEquals("70" + history.getString(R.string.svc_form_min_text), row.totalTime);
    }

    /** Runs the main looper until the screen's loading dialog has gone, i.e. its request had its reply. */
    private static void awaitReply() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest == null || !latest.isShowing()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void scheduleAsksForTheDayAndOpensTheMonthCalendar() throws Exception {
        AppHost.startApp();
        AppHost.registerPhone();
        ((LtcApplication) RuntimeEnvironment.getApplication()).setUserCode("01");
        SvcScheduleActivity schedule = Robolectric.buildActivity(SvcScheduleActivity.class).setup().get();
        AppHost.nextDialog(null, 3_000);
        // request 71 for today: no service is planned for this member
        assertEquals(android.view.View.VISIBLE, schedule.findViewById(R.id.no_data).getVisibility());

        schedule.findViewById(R.id.date_text).performClick();
        AppHost.nextDialog(null, 3_000);
        Fragment calendar = schedule.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(calendar instanceof CustomDatePickerDialog);
        assertTrue(((CustomDatePickerDialog) calendar).isAdded());
    }

    @Test
    public void settingsSendTheNewPushChoice() throws Exception {
        AppHost.startApp();
        AppHost.registerPhone();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("push_setting", 1)).setup().get();
        settings.findViewById(R.id.push_toggle_btn).performClick();
        AppHost.nextDialog(null, 3_000);
        assertEquals("N", AppHost.memberField("push"));
    }

    @Test
    public void eDocumentsOpenInTheWebView() throws Exception {
        EdocListActivity edocs = Robolectric.buildActivity(EdocListActivity.class).setup().get();
        ListView list = edocs.findViewById(R.id.svc_list_view);
        assertEquals(edocs.getResources().getStringArray(R.array.edoc_list_item).length, list.getAdapter().getCount());
        shadowLayout(list);
        list.getChildAt(1).findViewById(R.id.edoc_list_item_lin).performClick();
        Intent page = AppHost.nextStarted(3_000);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("webview_url").endsWith("?file=AB01"));
    }

    @Test
    public void licenceScreenListsTheLicences() throws Exception {
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        assertFalse(AppHost.texts(licence).isEmpty());
        assertTrue(AppHost.texts(licence).contains(licence.getString(R.string.open_license_text)));
    }

    private static void shadowLayout(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }
}
