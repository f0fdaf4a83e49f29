package kr.or.valsatec.longtermcare.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Clock;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import stubs.server.LtcServer;
import stubs.server.RecordedService;

@RunWith(RobolectricTestRunner.class)
public class SvcFinishTest {

    @Test
    public void finishWithCareFormAndTwoSignaturesSends91AndTheMinutesAreRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LtcServer server = ServerSession.open(app);
        String[] start = ServerSession.call(app, "10", "0A0B0C0D01^01^")[1].split("\\^");
        assertEquals("12", ServerSession.call(app, "11", start[0] + "^" + start[2] + "^001^" + start[3] + "^" + start[5]
                + "^37.5^127.0^ ^N^" + start[16] + "^20190612^")[0]);
        server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(70));
        // The finish tag as MainActivity sends it; its reply is what MainActivity hands the form.
        String[] finish = ServerSession.call(app, "10", "0A0B0C0D01^01^");
        assertEquals("91", finish[0]);

        IxviRaActivity ixviRa = AppHost.openServiceForm(finish[1]);
        ((EditText) ixviRa.findViewById(R.id.svc_form_care_item_01_input)).setText("70");
        assertEquals("0", ixviRa.getTotalTimeText());
        ixviRa.findViewById(R.id.btn_tab04).performClick();
        ShadowLooper.idleMainLooper();
        ixviRa.findViewById(R.id.tab04_btn_next).performClick();
        Intent signIntent = shadowOf(ixviRa).getNextStartedActivity();
        assertEquals(SignCommonActivity.class.getName(), signIntent.getComponent().getClassName());
        assertTrue(signIntent.getStringExtra("finish_req_data").startsWith("0A0B0C0D01^" + finish[1].split("\\^")[4] + "^" + start[16] + "^70^"));

        ActivityController<SignCommonActivity> controller = Robolectric.buildActivity(SignCommonActivity.class, signIntent).setup().visible();
        SignCommonActivity sign = controller.get();
        AppHost.drawSignature(sign);
        sign.findViewById(R.id.sign_confirm_btn).performClick();
        controller.newIntent(shadowOf(sign).getNextStartedActivity());
        AppHost.drawSignature(sign);
        sign.findViewById(R.id.sign_confirm_btn).performClick();
        Dialog send = AppHost.nextDialog(null, 5000);
        send.findViewById(R.id.popup_positive_btn).performClick();
        Dialog success = AppHost.nextDialog(send, 10_000);
        assertNotNull(success);
        assertTrue(((TextView) success.findViewById(R.id.popup_message)).getText().toString().contains("70"));

        // The stand-in keeps the finished service: the history of its start day lists it with its 70
        // minutes (the finish may fall on the next day), and both signatures came with it.
        String history = ServerSession.call(app, "72", finish[1].split("\\^")[3].substring(0, 8) + "^")[1];
        assertTrue(history, history.contains("^70^"));
        assertEquals(2, RecordedService.signatures(server, start[16]));
    }

    @Test
    public void careRemarkKeepsTextThatStartsWithZero() {
        IxviRaActivity ixviRa = AppHost.openServiceForm("0A0B0C0D01^홍길동^001^20261215090000^20261215100000^060^A0001^3^ ^Y^N^");
        ixviRa.findViewById(R.id.btn_tab04).performClick();
        ShadowLooper.idleMainLooper();

        EditText remark = ixviRa.findViewById(R.id.svc_form_care_item_11_input);
        remark.setText("0a");
        assertEquals("0a", remark.getText().toString());
    }

    @Test
    public void cancellingTheSignatureWhileItsCountdownRunsStartsNoMainScreenLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent signIntent = new Intent(app, SignCommonActivity.class);
        signIntent.putExtra("sign_type", 1);
        signIntent.putExtra("svc_time", "20190612090000_20190612101000");
        signIntent.putExtra("remain_time", 2000);
        ActivityController<SignCommonActivity> controller = Robolectric.buildActivity(SignCommonActivity.class, signIntent).setup().visible();
        SignCommonActivity sign = controller.get();
        sign.findViewById(R.id.sign_cancel_btn).performClick();
        AppHost.nextDialog(null, 2000).findViewById(R.id.popup_positive_btn).performClick();
        assertEquals(IxviRaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // back on the form the sign screen is gone; its two-second countdown must not move the user on
        controller.pause().stop().destroy();
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
