package kr.or.valsatec.longtermcare.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;

@RunWith(RobolectricTestRunner.class)
public class IxviRaBathFormTest {

    @Test
    public void bathFormWithoutMethodIsRefusedWithItsWarning() {
        // tag id, recipient, service type 002 (bath), start, finish, minutes, approval number,
        // grade, car number, finish-before flag, cognitive flag
        IxviRaActivity activity = AppHost.openServiceForm("04A1B2C3D4E5F6_02^홍길동^002^20261215090000^20261215100000^060^A0001^3^1234^Y^N^");

        activity.findViewById(R.id.btn_tab03).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.popup_msg_warning_bath_car_method),
                ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bathCommentIsSentAsTyped() {
        IxviRaActivity activity = AppHost.openServiceForm("04A1B2C3D4E5F6_02^홍길동^002^20261215090000^20261215100000^060^A0001^3^1234^Y^N^");

        activity.findViewById(R.id.bath_method_01).performClick();
        activity.findViewById(R.id.bath_code_01).performClick();
        activity.findViewById(R.id.btn_tab03).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.svc_form_bath_comment)).setText("nullable");
        activity.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();

        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertTrue(sign.getStringExtra("finish_req_data"), sign.getStringExtra("finish_req_data").contains("^nullable^"));
    }
}
