package kr.or.valsatec.longtermcare.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.TextView;

import java.time.Clock;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.ServiceTypeCode;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import stubs.server.LtcServer;

@RunWith(RobolectricTestRunner.class)
public class SvcStartTest {

    @Test
    public void startTagReachesServiceTypeScreenAndTheStartIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.open(app);
        // The start tag as MainActivity sends it; its reply is what MainActivity hands the screen.
        String[] tag = ServerSession.call(app, "10", "0A0B0C0D01^01^");
        assertEquals("11", tag[0]);

        Intent intent = new Intent(app, SelectSvcTypeActivity.class);
        intent.putExtra("start_tag_info", tag[1]);
        SelectSvcTypeActivity activity = Robolectric.buildActivity(SelectSvcTypeActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tag_info)).getText().toString().startsWith("Kim Younghee "));

        activity.findViewById(R.id.select_svc_type_care_btn).performClick();
        Dialog confirm = AppHost.nextDialog(null, 5000);
        assertNotNull(confirm);
        confirm.findViewById(R.id.popup_positive_btn).performClick();
        Dialog approved = AppHost.nextDialog(confirm, 10_000);
        assertNotNull(approved);
        assertEquals(String.format(activity.getString(R.string.popup_msg_svc_start_approve), "Kim Younghee",
                        activity.getString(ServiceTypeCode.getLabelResId(1))),
                ((TextView) approved.findViewById(R.id.popup_message)).getText().toString());

        // The stand-in now holds the started service: the same tag within a minute is too early to finish.
        assertEquals("51", ServerSession.call(app, "10", "0A0B0C0D01^01^")[0]);
        ShadowDialog.reset();
    }

    @Test
    public void tagsWhileAServiceIsOpenShowTheMinimumTimeOrCloseTheUnfinishedOneOn31() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LtcServer server = ServerSession.open(app);
        shadowOf(app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the stand-in's cards: Park Cheolsu's 7-byte id (type 02), then Kim Younghee's 5-byte id (type 01)
        String[] start = ServerSession.call(app, "10", "04112233445566^02^")[1].split("\\^");
        assertEquals("12", ServerSession.call(app, "11", start[0] + "^" + start[2] + "^001^" + start[3] + "^" + start[5]
                + "^37.5^127.0^ ^N^" + start[16] + "^20190612^")[0]);
        server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(5));

        ((LtcApplication) app).setCodes("1000000000");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("user_type", "01").putExtra("user_data", "")).setup();
        // the same card after 5 minutes of care: 41, the 30-minute message
        Dialog early = tag(main, new byte[] {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
        assertEquals(app.getString(R.string.popup_msg_svc_30_min),
                ((TextView) early.findViewById(R.id.popup_message)).getText().toString());
        early.findViewById(R.id.popup_positive_btn).performClick();

        // another recipient's card: 31 names the unfinished service, and confirming closes it (32)
        Dialog unfinished = tag(main, new byte[] {0x0A, 0x0B, 0x0C, 0x0D, 0x01});
        assertTrue(((TextView) unfinished.findViewById(R.id.popup_message)).getText().toString().contains("Park Cheolsu"));
        unfinished.findViewById(R.id.popup_positive_btn).performClick();
        Dialog closed = AppHost.nextDialog(unfinished, 10_000);
        assertNotNull(closed);
        assertEquals(app.getString(R.string.popup_msg_no_finish_approved),
                ((TextView) closed.findViewById(R.id.popup_message)).getText().toString());
        server.clock = Clock.systemDefaultZone();
        // the stand-in holds no open service any more: the second card now offers a start
        assertEquals("11", ServerSession.call(app, "10", "0A0B0C0D01^01^")[0]);
        ShadowDialog.reset();
    }

    /** Reads an NFC card with this id into the main screen and returns the dialog its reply shows. */
    private static Dialog tag(ActivityController<MainActivity> main, byte[] id) throws Exception {
        Tag tag = Tag.createMockTag(id, new int[0], new Bundle[0], 0L);
        main.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        Dialog read = AppHost.nextDialog(null, 2_000);
        assertEquals(main.get().getString(R.string.popup_msg_nfc_tagging_success),
                ((TextView) read.findViewById(R.id.popup_message)).getText().toString());
        Dialog reply = AppHost.nextDialog(read, 10_000);
        assertNotNull(reply);
        return reply;
    }
}
