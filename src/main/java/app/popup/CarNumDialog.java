/*
 * Popup that asks for a car number and passes a four-character entry to a CarNumListener, or
 * reports a cancel. The buttons are wired in onCreate after the layout is set. While a listener
 * exists the dialog never dismisses itself, so the listener must close it.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.util.AppLogger;
import app.util.LtcUtils;

import kr.or.valsatec.longtermcare.R;

public class CarNumDialog extends AutoLogoutDialog {
    public interface CarNumListener {
        void onCarNumEntered(String strCarNum);

        void onCancel();
    }

    private static final String TAG = CarNumDialog.class.getSimpleName();

    private CarNumClickListener clickListener;
    private CarNumListener listener;

    private Button negativeButton;
    private Button positiveButton;
    private EditText carNumInput;

    public CarNumDialog(Context context, CarNumListener listener) {
        super(context);
        this.listener = listener;
        clickListener = new CarNumClickListener();

    }

    private void initViews() {
        negativeButton = (Button) findViewById(R.id.popup_negative_btn);
        negativeButton.setOnClickListener(clickListener);
        positiveButton = (Button) findViewById(R.id.popup_positive_btn);
        positiveButton.setOnClickListener(clickListener);
        carNumInput = (EditText) findViewById(R.id.popup_input_car_num);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_num_popup);
        initViews();
    }

    private class CarNumClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            if (listener != null) {
                if (view == negativeButton) {
                    listener.onCancel();
                } else if (view == positiveButton) {
                    String strCarNum = carNumInput.getText().toString();
                    if (LtcUtils.isNotEmpty(strCarNum)) {
                        // Only exactly four characters reach onCarNumEntered. An entry such as
                        // "123" or "12345" is dropped silently, and the field is still cleared
                        // below.
                        if (strCarNum.length() == 4) {
                            listener.onCarNumEntered(strCarNum);
                        }
                    }
                    AppLogger.logDebug(TAG, "Car Number : " + strCarNum);
                }
                // Runs after either button, so the field is empty on the next attempt.
                carNumInput.setText("");
            } else {
                // Without a listener, any click just closes the dialog.
                dismiss();
            }
        }
    }
}
