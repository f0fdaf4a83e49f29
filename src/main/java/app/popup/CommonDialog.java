/*
 * Generic popup with a title, a message and zero, one or two buttons. The constructors chain into
 * each other and decide which listener is set, and initViews reads that in onCreate to lay out the
 * buttons. A CommonChoiceListener shows both buttons, a CommonConfirmListener shows only the
 * positive one, and with neither the button row is hidden. bindMessage then shows the Spanned
 * message when it is non-empty and otherwise falls back to the plain string. Clicks never dismiss
 * the dialog themselves while a listener is set.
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

public class CommonDialog extends AutoLogoutDialog {
    public interface CommonChoiceListener {
        void onNegative();
        void onPositive();
    }

    public interface CommonConfirmListener {
        void onConfirm();
    }

    private CommonChoiceListener callback;
    private CommonConfirmListener confirmListener;
    /**
     * Created only by the constructors that take a listener; the others leave it null, which
     * matches the hidden button row.
     */
    private CommonClickListener clickListener;

    private String title;
    private String message;
    private Spanned spannedMessage;
    private String negativeText;
    private String positiveText;

    private Button negativeButton;
    private Button positiveButton;

    public CommonDialog(Context context, String title) {
        super(context);
        this.title = title;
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
                // With only a confirm listener, the negative button is hidden and the positive
                // button runs onConfirm.
                negativeButton.setVisibility(View.GONE);
            }
            positiveButton = (Button) findViewById(R.id.popup_positive_btn);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(clickListener);
        } else {
            // With no listener there are no buttons, so the dialog must be dismissed from outside,
            // as PopupManager.showToast does with a timer.
            findViewById(R.id.popup_btn_layout).setVisibility(View.GONE);
        }
    }

    protected void bindMessage() {
        TextView messageView = (TextView)findViewById(R.id.popup_message);

        // For example, a dialog built with message "A" and an empty Spanned shows "A".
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
        // The layout must be set before initViews and bindMessage, whose findViewById calls would
        // otherwise find nothing.
        setContentView(R.layout.common_popup);
        initViews();
        bindMessage();
    }

    public CommonDialog(Context context, String title, String message, Spanned spannedMessage) {
        super(context);

        this.title = title;
        this.message = message;
        this.spannedMessage = spannedMessage;
    }

    public CommonDialog(Context context, String title, String message, String positiveText, CommonConfirmListener confirmListener) {
        // Leaves spannedMessage null, so bindMessage shows the message string.
        this(context,title,message,(Spanned)null);
        this.positiveText = positiveText;
        this.confirmListener = confirmListener;

        clickListener = new CommonClickListener();
    }

    public CommonDialog(Context context, String title, String message, String negativeText, String positiveText, CommonChoiceListener callback) {
        // Runs the five-argument constructor first, which sets the button texts and the listener,
        // then adds the plain message.
        this(context,title, negativeText, positiveText, callback);
        this.message = message;
    }

    public CommonDialog(Context context, String title, Spanned spannedMessage, String negativeText, String positiveText, CommonChoiceListener callback) {
        // Here message stays null, so the Spanned text is what bindMessage shows when it is
        // non-empty.
        this(context,title, negativeText, positiveText, callback);
        this.spannedMessage = spannedMessage;
    }

    public CommonDialog(Context context, String title, String negativeText, String positiveText, CommonChoiceListener callback) {
        this(context,title);
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.callback = callback;

        clickListener = new CommonClickListener();
    }

    private class CommonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            if(callback != null) {
                // Any view other than the negative button, which means the positive button, counts
                // as positive.
                if (view == negativeButton) {
                    callback.onNegative();
                } else {
                    callback.onPositive();
                }
            }
            else if(confirmListener != null) {
                confirmListener.onConfirm();
            }
            else {
                dismiss();
            }
        }
    }
}
