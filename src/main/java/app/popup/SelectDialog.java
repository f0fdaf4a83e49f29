/*
 * Single-choice popup with a title, an optional Spanned message and one radio button per item
 * string. It reports the checked index, or a cancel, to a SelectListener. initViews wires the
 * buttons, adds the radio buttons, and registers a one-shot layout listener that caps the message
 * area's height once the radio list has been measured. The dialog does not close itself while a
 * listener is set.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.valsatec.longtermcare.R;

import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.UiUtilsKt;

public class SelectDialog extends AutoLogoutDialog {
    public interface SelectListener {
        void onCancel();
        void onItemSelected(Integer selectedId);
    }

    private static final String TAG = SelectDialog.class.getSimpleName();

    private Context context;
    private SelectClickListener clickListener;
    private SelectListener listener;
    private LayoutInflater inflater;

    private RadioGroup radioGroup;
    private Button negativeButton;
    private Button positiveButton;
    private TextView messageView;
    private ArrayList<String> items;

    private String title;
    private Spanned message;

    public SelectDialog(Context context, String title, Spanned message, ArrayList<String> items, SelectListener listener) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.title = title;
        this.message = message;
        // Copied, so later changes to the caller's list do not alter the buttons built in
        // onCreate.
        this.items = new ArrayList<String>(items);
        this.listener = listener;
        clickListener = new SelectClickListener();
    }

    private void initViews() {
        TextView titleView = (TextView)findViewById(R.id.popup_title);
        titleView.setText(title);

        messageView = (TextView)findViewById(R.id.select_popup_message);

        if(LtcUtils.isSpannedNonEmpty(message)) {
            messageView.setText(message);
        }
        else {
            // When isSpannedNonEmpty is false, the message view is hidden instead of leaving blank
            // space.
            messageView.setVisibility(View.GONE);
        }

        negativeButton = (Button)findViewById(R.id.popup_negative_btn);
        negativeButton.setOnClickListener(clickListener);
        positiveButton = (Button)findViewById(R.id.popup_positive_btn);
        positiveButton.setOnClickListener(clickListener);

        addRadioButtons();

        final LinearLayout msgLayout = (LinearLayout)findViewById(R.id.popup_msg_layout);
        // Heights are only known after layout, so the check waits for the first global layout
        // pass.
        msgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout contentLayout = (LinearLayout)findViewById(R.id.popup_radio_btn_area);

                int height = contentLayout.getHeight();
                int heightDp = UiUtilsKt.pxToDp(height);
                AppLogger.logDebug(TAG, "content height ==> " + height + " , dp : " + heightDp);

                int screenHeight = UiUtilsKt.getScreenHeight();
                int screenHeightDp = UiUtilsKt.pxToDp(screenHeight);
                AppLogger.logDebug(TAG, "screen height ==> " + screenHeight + " , dp : " + screenHeightDp);

                // Removed before resizing, so the relayout caused by setLayoutParams does not call
                // this again.
                msgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // clampDialogHeight receives the radio area's pixel height and the message
                // layout's minimum height. Only a result smaller than the measured height fixes
                // msgLayout to that smaller height; otherwise the layout is left unchanged.
                int clampedHeight = UiUtilsKt.clampDialogHeight(height, msgLayout.getMinimumHeight());
                if (clampedHeight < height) {
                    msgLayout.setMinimumHeight(clampedHeight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, clampedHeight);
                    msgLayout.setLayoutParams(params);
                    msgLayout.invalidate();
                }
            }
        });
    }

    private void addRadioButtons() {
        radioGroup = (RadioGroup)findViewById(R.id.popup_radio_btn_layout);
        // The padding is 10dp left, 4dp top and 6dp bottom, converted to pixels for this screen.
        int paddingLeft = LtcUtils.dpToPx(context, 10);
        int paddingTop = LtcUtils.dpToPx(context, 4);
        int paddingBottom = LtcUtils.dpToPx(context, 6);

        for(int i=0; i<items.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Added to the group before it is configured; the group tracks the checked button by
            // its id.
            radioGroup.addView(button);
            button.setPadding(paddingLeft,paddingTop,0,paddingBottom);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setText(items.get(i));
            // The id is the item index, so the first item is 0 and the second is 1. These ids are
            // what onItemSelected receives.
            button.setId(i);
            button.setButtonDrawable(R.drawable.btn_radio_bg);
            // setTextSize(float) works in scaled pixels, so 20 follows the user's font scale.
            button.setTextSize(20f);
            // Clears the default background, so only the radio drawable shows the checked state.
            button.setBackground(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_popup);
        initViews();
    }

    private class SelectClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            if(listener != null) {
                if (view == negativeButton) {
                    listener.onCancel();
                }
                else if(view == positiveButton) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so the listener
                    // must treat -1 as no choice.
                    listener.onItemSelected(radioGroup.getCheckedRadioButtonId());
                    AppLogger.logDebug(TAG, "Cur sel : " + radioGroup.getCheckedRadioButtonId());
                }
            }
            else {
                // Without a listener, any click just closes the dialog.
                dismiss();
            }
        }
    }
}
