package kr.or.valsatec.longtermcare.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.ServiceTypeCode;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;

@RunWith(RobolectricTestRunner.class)
public class SvcStartTest {

    @Test
    public void startTagReachesServiceTypeScreenAndTheStartIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.open(app);
        // The start tag as MainActivity sends it; its reply is what MainActivity hands the screen.
        String[] tag = ServerSession.call(app, "10", "T0001^01^");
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
        assertEquals("51", ServerSession.call(app, "10", "T0001^01^")[0]);
        ShadowDialog.reset();
    }
}
