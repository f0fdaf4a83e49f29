package kr.or.valsatec.longtermcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.network.EndpointConfig;
import app.network.NetworkClient;
import app.util.AppFinishTimer;
import app.util.GpsHelper;
import app.util.PrefsHelper;
import app.util.TtsManager;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.security.droidx.DroidXServiceActivity;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;
import stubs.server.LtcServer;

/**
 * Plays the host's part for the app under Robolectric: the stand-in business server on loopback
 * and the server-address setting, granted permissions, a SIM with a phone number on mobile data
 * (Wi-Fi off), and following the screens the app starts.
 */
public final class AppHost {
    public static final String PHONE = "01012345678";

    private static LtcServer server;

    private AppHost() { }

    /** Starts the stand-in once per JVM and sets the server-address setting before the app reads it. */
    public static synchronized LtcServer server() throws Exception {
        if (server == null) {
            server = LtcServer.start(0);
            System.setProperty("ltc.server.prefix", server.prefix());
        }
        return server;
    }

    /** Grants what the app asks for and gives the device a SIM, a phone number and mobile data. */
    public static void prepareDevice() throws Exception {
        // each test is a fresh start of the app: its process-wide singletons begin empty
        for (Class<?> cls : new Class<?>[] {PrefsHelper.class, TtsManager.class, GpsHelper.class, AppFinishTimer.class}) {
            Field instance = cls.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the stand-in lives for the whole JVM: each test starts with no services on its record
        Field services = LtcServer.class.getDeclaredField("services");
        services.setAccessible(true);
        ((List<?>) services.get(server())).clear();
        Field pending = LtcServer.class.getDeclaredField("pending");
        pending.setAccessible(true);
        ((Map<?, ?>) pending.get(server())).clear();
        server().clock = java.time.Clock.systemDefaultZone();
        // the app must talk to this stand-in only: the server-address setting has to be bound to it
        // (else the carrier URLs would be built on the hidden hosts)
        assertEquals(server().prefix(), EndpointConfig.serverPrefix);
        EndpointConfig.prefix = server().prefix();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("45005");
        shadowOf(tm).setLine1Number(PHONE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Starts the app at IntroActivity and follows it through the DroidX screen and back (permissions,
     * network checks, key exchange with the stand-in) to the AppIron step, where the app stops: the
     * native library names AppIron loads are hidden strings (AppIron.java:66-68 loads ""). Returns
     * the error it stops with; the session of the key exchange stays stored.
     */
    public static Throwable startApp() throws Exception {
        startIntro();
        try {
            Intent next = nextStarted(20_000);
            throw new AssertionError("Intro moved on past AppIron: " + next);
        } catch (LinkageError stop) {
            return stop;
        }
    }

    /** Starts IntroActivity and follows it through the DroidX screen and back, to the key exchange. */
    public static void startIntro() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Intent droidX = nextStarted(10_000);
        assertEquals(DroidXServiceActivity.class.getName(), droidX.getComponent().getClassName());
        Robolectric.buildActivity(DroidXServiceActivity.class, droidX).setup();
        Intent back = nextStarted(10_000);
        assertEquals(IntroActivity.class.getName(), back.getComponent().getClassName());
        intro.newIntent(back);
    }

    /**
     * Makes the phone a member of the stand-in the way the SMS screen does (requests 34 and 01
     * through the app's NetworkClient, reading the code the stand-in "sent by SMS"); needs the
     * session of {@link #startApp()}.
     */
    @SuppressWarnings("unchecked")
    public static void registerPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] result = new String[1];
        NetworkClient.ResponseCallback callback = new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp header, String data) {
                result[0] = header.mResult;
            }

            @Override
            public void onError(String error) {
                result[0] = "error " + error;
            }
        };
        new NetworkClient(app).sendRequest("34", "", callback);
        awaitResult(result);
        Field codes = LtcServer.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        String code = ((Map<String, String>) codes.get(server())).get(PHONE);
        result[0] = null;
        new NetworkClient(app).sendRequest("01", code + "^N", callback);
        awaitResult(result);
        assertEquals("00", result[0]);
    }

    /** A field of the stand-in's record of this phone (what the server holds for it). */
    public static Object memberField(String name) throws Exception {
        Field members = LtcServer.class.getDeclaredField("members");
        members.setAccessible(true);
        Object member = ((Map<?, ?>) members.get(server())).get(PHONE);
        Field field = member.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(member);
    }

    private static void awaitResult(String[] result) throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, letting the app's threads work in real time, until an activity is started. */
    public static Intent nextStarted(long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper until the latest dialog is one other than {@code before}, or the time is up. */
    public static Dialog nextDialog(Dialog before, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Opens the service form as MainActivity does after a finish tag, with no beacon reading. */
    public static IxviRaActivity openServiceForm(String finishTagInfo) {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), IxviRaActivity.class);
        form.putExtra("finish_tag_info", finishTagInfo);
        form.putExtra("beacon_power_and_battery", "");
        return Robolectric.buildActivity(IxviRaActivity.class, form).setup().get();
    }

    /** Draws one stroke on the signature pad of a sign screen (the pad view in its signature_area). */
    public static void drawSignature(Activity screen) {
        View pad = ((ViewGroup) screen.findViewById(R.id.signature_area)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    /** The texts a screen shows: its visible text views, then those of a dialog showing over it. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
