/*
 * Popup that asks for a phone number and hands it to a PhoneListener, or reports a cancel. The
 * views are wired in onCreate after the layout is set. The dialog does not dismiss itself while a
 * listener exists.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.or.valsatec.longtermcare.R;

import app.util.AppLogger;
import app.util.LtcUtils;

public class MasterUserDialog extends AutoLogoutDialog {
    public interface PhoneListener {
        void onPhoneEntered(String strPhoneNum);

        void onCancel();
    }

    private static final String TAG = MasterUserDialog.class.getSimpleName();
    private PhoneClickListener clickListener;
    private PhoneListener listener;

    private Button negativeButton;
    private Button positiveButton;
    private EditText phoneInput;

    public MasterUserDialog(Context context, PhoneListener listener) {
        super(context);
        this.listener = listener;
        clickListener = new PhoneClickListener();
    }

    private void initViews() {
        negativeButton = (Button) findViewById(R.id.popup_negative_btn);
        negativeButton.setOnClickListener(clickListener);
        positiveButton = (Button) findViewById(R.id.popup_positive_btn);
        positiveButton.setOnClickListener(clickListener);
        phoneInput = (EditText)findViewById(R.id.popup_input_use_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_user_popup);
        initViews();
    }

    private class PhoneClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            if(listener != null) {
                if (view == negativeButton) {
                    listener.onCancel();
                }
                else if(view == positiveButton) {
                    String usePhoneNum = phoneInput.getText().toString();
                    // Accepts any non-empty entry of up to 11 characters, such as "01012345678". A
                    // 12-character entry gets neither a callback nor a toast.
                    if(LtcUtils.isNotEmpty(usePhoneNum) && usePhoneNum.length() <= 11) {
                        listener.onPhoneEntered(usePhoneNum);
                    } else if(usePhoneNum.length() <= 0) {
                        Toast.makeText(getContext(), "이용할 번호를 입력해 주세요", Toast.LENGTH_SHORT).show();
                    }
                    AppLogger.logDebug(TAG, "----- usePhoneNum : " + usePhoneNum);
                }
                // Cleared after either button, so a rejected or cancelled entry does not stay in
                // the field.
                phoneInput.setText("");
            }
            else {
                // Without a listener, any click just closes the dialog.
                dismiss();
            }
        }
    }
}
