package app.popup;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import kr.or.valsatec.longtermcare.R;

/**
 * Confirm-before-send popup of the finish and sign screens: the message, then the service time
 * below it, with cancel and confirm buttons. The listener closes the dialog.
 */
public class SignSendDialog extends CommonDialog {
    public interface SignSendListener {
        void onConfirm();
        void onCancel();
    }

    private final String timeText;

    public SignSendDialog(Context context, String title, Spanned message, String timeText, String negativeText, String positiveText, final SignSendListener listener) {
        super(context, title, message, negativeText, positiveText, new CommonChoiceListener() {
            @Override
            public void onNegative() {
                listener.onCancel();
            }

            @Override
            public void onPositive() {
                listener.onConfirm();
            }
        });
        this.timeText = timeText;
    }

    @Override
    protected void bindMessage() {
        super.bindMessage();
        if (timeText != null) {
            ((TextView) findViewById(R.id.popup_message)).append("\n\n" + timeText);
        }
    }
}
