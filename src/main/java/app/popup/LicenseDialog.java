/*
 * Terms popup built from common_popup_license and laid out the same way as CommonDialog. initViews
 * picks the buttons according to which listener is set, and bindMessage shows a non-empty Spanned
 * message or else the plain string. The confirm constructor fills in the positive text and a
 * LicenseConfirmListener, so that path shows a single positive button that runs onConfirm. The
 * four-argument constructor sets no listener, so the button row is hidden.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.or.valsatec.longtermcare.R;

import app.util.LtcUtils;

public class LicenseDialog extends AutoLogoutDialog {
    public interface LicenseChoiceListener {
        void onNegative();
        void onPositive();
    }

    public interface LicenseConfirmListener {
        void onConfirm();
    }

    private LicenseChoiceListener callback;
    private LicenseConfirmListener confirmListener;
    private LicenseClickListener clickListener;

    private String title;
    private String message;
    private Spanned spannedMessage;
    private String negativeText;
    private String positiveText;

    private Button negativeButton;
    private Button positiveButton;

    /**
     * Sets no listener and no click handler, so this form on its own produces a popup with only a
     * message.
     */
    public LicenseDialog(Context context, String title, String message, Spanned spannedMessage) {
        super(context);
        this.title = title;
        this.message = message;
        this.spannedMessage = spannedMessage;
    }

    private void initViews() {
        TextView titleView = (TextView)findViewById(R.id.popup_title);
        titleView.setText(title);

        if (confirmListener != null || callback != null) {
            negativeButton = (Button)findViewById(R.id.popup_negative_btn);
            if (callback != null) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(clickListener);
            } else {
                // Reached when only a confirm listener exists; the lone positive button then
                // carries the action.
                negativeButton.setVisibility(View.GONE);
            }
            positiveButton = (Button) findViewById(R.id.popup_positive_btn);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(clickListener);
        } else {
            // With no listener, nothing inside the layout can close the dialog.
            findViewById(R.id.popup_btn_layout).setVisibility(View.GONE);
        }
    }

    protected void bindMessage() {
        TextView messageView = (TextView)findViewById(R.id.popup_message);

        if(LtcUtils.isSpannedNonEmpty(spannedMessage)) {
            messageView.setText(spannedMessage);
        }
        else {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initViews and bindMessage look up views.
        setContentView(R.layout.common_popup_license);
        initViews();
        bindMessage();
    }

    public LicenseDialog(Context context, String title, String message, String positiveText, LicenseConfirmListener confirmListener) {
        // Runs the four-argument constructor with a null Spanned, so bindMessage falls back to the
        // message string.
        this(context,title,message,(Spanned)null);
        this.positiveText = positiveText;
        this.confirmListener = confirmListener;

        clickListener = new LicenseClickListener();
    }

    private class LicenseClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            if(callback != null) {
                if (view == negativeButton) {
                    callback.onNegative();
                } else {
                    callback.onPositive();
                }
            }
            else if(confirmListener != null) {
                // The dialog stays open unless onConfirm dismisses it, as
                // PopupManager.showLicenseDialog does.
                confirmListener.onConfirm();
            }
            else {
                dismiss();
            }
        }
    }
}
