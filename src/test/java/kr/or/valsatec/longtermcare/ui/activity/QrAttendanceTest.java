package kr.or.valsatec.longtermcare.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.qrcode.ScanActivity;
import kr.or.valsatec.longtermcare.AppHost;
import scanner.ScannerView;

@RunWith(RobolectricTestRunner.class)
public class QrAttendanceTest {

    @Test
    public void scannedQrCodeIsReturnedAndSignedForTheAttendance() {
        // The scan screen hands back what the camera decoded (MainActivity sends it as 63).
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ScannerView scanner = (ScannerView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        scanner.deliver("EDU2026-0042^LTC");
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        String qrCode = shadowOf(scan).getResultIntent().getStringExtra("RESULT_DATA");
        assertEquals("EDU2026-0042^LTC", qrCode);

        // The QR sign screen returns the code up to '^' with the student's signature (sent as 64).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignCommonActivityForQR.class);
        intent.putExtra("qr_code", qrCode);
        SignCommonActivityForQR sign = Robolectric.buildActivity(SignCommonActivityForQR.class, intent).setup().visible().get();
        AppHost.drawSignature(sign);
        sign.findViewById(R.id.sign_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        Intent result = shadowOf(sign).getResultIntent();
        assertEquals("EDU2026-0042", result.getStringExtra("qr_code"));
        assertFalse(result.getStringExtra("qr_code_sign").isEmpty());
    }
}
