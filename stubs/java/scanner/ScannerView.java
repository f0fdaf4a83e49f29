// Stand-in for the camera QR scanner view (a device, not available here): a plain View that hands
// its ResultHandler a decoded code. While the camera is "on", deliver(text) plays the part of the
// camera decoding a QR code with that text.
package scanner;

import android.content.Context;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ScannerView extends View {

    public interface ResultHandler {
        void onScanResult(Result rawResult);
    }

    private ResultHandler handler;
    private boolean cameraOn;

    public ScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    /** Hands a decoded QR code to the handler; ignored while the camera is off. */
    public void deliver(String text) {
        if (cameraOn && handler != null) {
            handler.onScanResult(new Result(text, text.getBytes(), null, BarcodeFormat.QR_CODE));
        }
    }
}
