/*
 * Shows a three-tab nurse service form and turns its entries into one '^'-terminated field string
 * for the host IxviRaActivity. The two numeric time inputs share a budget taken from the
 * "total_time" argument. TimeLimitWatcher clears any entry that pushes their sum over that budget
 * and sends the remainder to the activity, and checkRemainingTime later reads it back. The cancel
 * and next buttons step through the tabs via selectTab, with tabType recording the current tab;
 * next on the last tab hands control to the activity's input check and signing. buildIxviRaData
 * writes inputs, toggle states, vitals, location, status and optional beacon fields into itemData
 * by index and joins them in index order.
 */
package app.ixvira.care;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import app.data.SvcItemDefaults;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

import app.popup.CommonDialog;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.UiUtilsKt;

/**
 * Registered in initViews as the click listener for the tab, cancel, next and toggle views, so
 * every tap on them goes through onClick.
 */
public class NurseServiceFormFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = NurseServiceFormFragment.class.getSimpleName();

    /**
     * Holds "tab01", "tab02" or "tab03". onClick compares it to decide what cancel and next do, so
     * it must match the visible layout; selectTab keeps the two together by setting both at once.
     */
    private String tabType;

    private Button tab01Button;
    private Button tab02Button;
    private Button tab03Button;

    private LinearLayout tab01Layout;
    private LinearLayout tab02Layout;
    private LinearLayout tab03Layout;

    private LinearLayout cancelButton;
    private LinearLayout nextButton;
    private TextView cancelLabel;
    private TextView nextLabel;

    private EditText item01Input;
    private EditText item02Input;
    private EditText bloodPressure01Input;
    private EditText bloodPressure02Input;
    private EditText pulseInput;
    private EditText temperatureInput;
    private EditText commentInput;

    private ToggleButton item01Toggle01;
    private ToggleButton item01Toggle02;
    private ToggleButton item01Toggle03;
    private ToggleButton item01Toggle04;

    private ToggleButton item02Toggle01;
    private ToggleButton item02Toggle02;
    private ToggleButton item02Toggle03;
    private ToggleButton item02Toggle04;
    private ToggleButton item02Toggle05;
    private ToggleButton item02Toggle06;
    private ToggleButton item02Toggle07;
    private ToggleButton item02Toggle08;

    /**
     * Kept so onDestroyView can dismiss a dialog that is still showing; each showWarningPopup call
     * replaces it.
     */
    private CommonDialog popup;
    /**
     * Time budget in the same units as the two time inputs, parsed once from the "total_time"
     * argument; it stays 0 when no arguments were given.
     */
    private int initTotalTime;
    /**
     * Starts as a copy, so puts here never change the shared DEFAULTS. Keys not set by
     * buildIxviRaData keep their default values. The map lives as long as the fragment, so values
     * from an earlier call stay until overwritten.
     */
    private Map<Integer, String> itemData = new HashMap<>(SvcItemDefaults.DEFAULTS);

    /**
     * Adds the two time inputs and treats an empty field as 0; for example "20" and "" give 20.
     * Non-empty text is parsed with Integer.valueOf, so text that is not a decimal integer throws
     * NumberFormatException.
     */
    private int getInputSum() {
        int item01 = 0;
        int item02 = 0;
        if (LtcUtils.isSpannedNonEmpty(item01Input.getText())) item01 = Integer.valueOf(item01Input.getText().toString());
        if (LtcUtils.isSpannedNonEmpty(item02Input.getText())) item02 = Integer.valueOf(item02Input.getText().toString());
        return item01 + item02;
    }

    /**
     * Must run before any watcher or click fires, because selectTab, getInputSum and
     * buildIxviRaData read the fields it sets. tabType starts at "tab01" but selectTab is not
     * called here, so the first tab's look comes from the layout.
     */
    private void initViews(View view) {
        UiUtilsKt.setupHideKeyboardOnTouch(view.findViewById(R.id.content_root_layout), getActivity());
        AppLogger.logDebug(TAG, "---------------init() ---------------");


        tabType = "tab01";

        tab01Button = view.findViewById(R.id.btn_tab01);
        tab02Button = view.findViewById(R.id.btn_tab02);
        tab03Button = view.findViewById(R.id.btn_tab03);

        tab01Layout = view.findViewById(R.id.ll_tab01);
        tab02Layout = view.findViewById(R.id.ll_tab02);
        tab03Layout = view.findViewById(R.id.ll_tab03);

        cancelButton = view.findViewById(R.id.btn_cancel);
        nextButton = view.findViewById(R.id.btn_next);

        cancelLabel = view.findViewById(R.id.tv_cancel);
        nextLabel = view.findViewById(R.id.tv_next);

        tab01Button.setOnClickListener(this);
        tab02Button.setOnClickListener(this);
        tab03Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        item01Input = view.findViewById(R.id.svc_form_nurse_item_01_input);
        item02Input = view.findViewById(R.id.svc_form_nurse_item_02_input);

        // Each input gets its own watcher instance, so the watcher clears or rewrites the field
        // that changed while the limit check still uses the sum of both fields.
        item01Input.addTextChangedListener(new TimeLimitWatcher(item01Input));
        item02Input.addTextChangedListener(new TimeLimitWatcher(item02Input));

        bloodPressure01Input = view.findViewById(R.id.svc_form_nurse_blood_pressure_01);
        bloodPressure02Input = view.findViewById(R.id.svc_form_nurse_blood_pressure_02);
        pulseInput = view.findViewById(R.id.svc_form_nurse_pulse);
        temperatureInput = view.findViewById(R.id.svc_form_nurse_temperature);
        commentInput = view.findViewById(R.id.svc_form_nurse_comment);
        // setFilters replaces the whole filter array, so any filter declared in the layout, such
        // as a maxLength, no longer applies to this field.
        commentInput.setFilters(new InputFilter[]{UiUtilsKt.createKoreanInputFilter(commentInput)});

        item01Toggle01 = view.findViewById(R.id.svc_form_nurse_item_01_toggle_01);
        item01Toggle02 = view.findViewById(R.id.svc_form_nurse_item_01_toggle_02);
        item01Toggle03 = view.findViewById(R.id.svc_form_nurse_item_01_toggle_03);
        item01Toggle04 = view.findViewById(R.id.svc_form_nurse_item_01_toggle_04);

        // Every toggle routes to onClick, but only item 01's first toggle has a case there, and it
        // only logs. buildIxviRaData reads each toggle's checked state directly.
        item01Toggle01.setOnClickListener(this);
        item01Toggle02.setOnClickListener(this);
        item01Toggle03.setOnClickListener(this);
        item01Toggle04.setOnClickListener(this);

        item02Toggle01 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_01);
        item02Toggle02 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_02);
        item02Toggle03 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_03);
        item02Toggle04 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_04);
        item02Toggle05 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_05);
        item02Toggle06 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_06);
        item02Toggle07 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_07);
        item02Toggle08 = view.findViewById(R.id.svc_form_nurse_item_02_toggle_08);

        item02Toggle01.setOnClickListener(this);
        item02Toggle02.setOnClickListener(this);
        item02Toggle03.setOnClickListener(this);
        item02Toggle04.setOnClickListener(this);

        item02Toggle05.setOnClickListener(this);
        item02Toggle06.setOnClickListener(this);
        item02Toggle07.setOnClickListener(this);
        item02Toggle08.setOnClickListener(this);
    }

    /**
     * Highlights one tab button with #ef403d text and the selected background, shows that tab's
     * layout, hides the other two and records tabType. The next label changes on tab 3 to mark the
     * final step. Any index other than 1 to 3 changes nothing.
     */
    private void selectTab(int index) {
        if (index == 1) {
            tab01Button.setTextColor(Color.parseColor("#ef403d"));
            tab02Button.setTextColor(Color.parseColor("#000000"));
            tab03Button.setTextColor(Color.parseColor("#000000"));

            tab01Button.setBackgroundResource(R.drawable.bg_menu_select);
            tab02Button.setBackgroundResource(R.drawable.bg_menu_select_no);
            tab03Button.setBackgroundResource(R.drawable.bg_menu_select_no);

            nextLabel.setText("다 음");

            tab01Layout.setVisibility(View.VISIBLE);
            tab02Layout.setVisibility(View.GONE);
            tab03Layout.setVisibility(View.GONE);
            tabType = "tab01";
        } else if (index == 2) {
            tab01Button.setTextColor(Color.parseColor("#000000"));
            tab02Button.setTextColor(Color.parseColor("#ef403d"));
            tab03Button.setTextColor(Color.parseColor("#000000"));

            tab01Button.setBackgroundResource(R.drawable.bg_menu_select_no);
            tab02Button.setBackgroundResource(R.drawable.bg_menu_select);
            tab03Button.setBackgroundResource(R.drawable.bg_menu_select_no);

            nextLabel.setText("다 음");

            tab01Layout.setVisibility(View.GONE);
            tab02Layout.setVisibility(View.VISIBLE);
            tab03Layout.setVisibility(View.GONE);
            tabType = "tab02";
        } else if (index == 3) {
            tab01Button.setTextColor(Color.parseColor("#000000"));
            tab02Button.setTextColor(Color.parseColor("#000000"));
            tab03Button.setTextColor(Color.parseColor("#ef403d"));

            tab01Button.setBackgroundResource(R.drawable.bg_menu_select_no);
            tab02Button.setBackgroundResource(R.drawable.bg_menu_select_no);
            tab03Button.setBackgroundResource(R.drawable.bg_menu_select);

            nextLabel.setText("작성완료");

            tab01Layout.setVisibility(View.GONE);
            tab02Layout.setVisibility(View.GONE);
            tab03Layout.setVisibility(View.VISIBLE);
            tabType = "tab03";
        }
    }

    /**
     * Builds a one-button dialog whose confirm action only closes it; the dialog is stored in
     * popup so onDestroyView can close it as well.
     */
    private void showWarningPopup(String msg) {
        popup = new CommonDialog(getActivity(), getString(R.string.popup_title), msg, getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Reads the remaining time that the watchers last wrote to the activity. Any value but 0 means
     * the two inputs do not use up the whole budget, so it warns and returns false. For example, a
     * budget of 60 with inputs 20 and 30 leaves "10" and fails, while 20 and 40 leave "0" and
     * pass. The text must parse as an integer.
     */
    public boolean checkRemainingTime() {
        int totalTime = Integer.valueOf(((IxviRaActivity) getActivity()).getTotalTimeText());
        if(totalTime != 0) {
            showWarningPopup(getString(R.string.popup_msg_warning_input_time));
            return false;
        }
        return true;
    }

    /**
     * Returns the joined field string, or "" after showing the warning when time remains. Because
     * itemData persists, a later call with empty beaconData reuses the beacon values from an
     * earlier call.
     */
    public String buildIxviRaData(String beaconData) {
        StringBuilder sb = new StringBuilder();
        if (checkRemainingTime()) {
            // Values are keyed by field index and each ends with '^'; they are joined in key order below.
            itemData.put(0, item01Input.getText().toString() + "^");
            itemData.put(1, item02Input.getText().toString() + "^");

            // Toggle states become "Y" or "N"; item 01's four toggles fill keys 42 to 45 and item
            // 02's eight toggles fill keys 46 to 53.
            itemData.put(42, (item01Toggle01.isChecked() ? "Y" : "N") + "^");
            itemData.put(43, (item01Toggle02.isChecked() ? "Y" : "N") + "^");
            itemData.put(44, (item01Toggle03.isChecked() ? "Y" : "N") + "^");
            itemData.put(45, (item01Toggle04.isChecked() ? "Y" : "N") + "^");

            itemData.put(46, (item02Toggle01.isChecked() ? "Y" : "N") + "^");
            itemData.put(47, (item02Toggle02.isChecked() ? "Y" : "N") + "^");
            itemData.put(48, (item02Toggle03.isChecked() ? "Y" : "N") + "^");
            itemData.put(49, (item02Toggle04.isChecked() ? "Y" : "N") + "^");
            itemData.put(50, (item02Toggle05.isChecked() ? "Y" : "N") + "^");
            itemData.put(51, (item02Toggle06.isChecked() ? "Y" : "N") + "^");
            itemData.put(52, (item02Toggle07.isChecked() ? "Y" : "N") + "^");
            itemData.put(53, (item02Toggle08.isChecked() ? "Y" : "N") + "^");

            // Blood pressure is stored as the two inputs joined by '/', so "120" and "80" give
            // "120/80^", and two empty inputs still give "/^".
            String blood = bloodPressure01Input.getText().toString() + "/" + bloodPressure02Input.getText().toString();
            itemData.put(14, blood + "^");
            itemData.put(15, pulseInput.getText().toString() + "^");
            itemData.put(16, temperatureInput.getText().toString() + "^");
            itemData.put(29, commentInput.getText().toString() + "^");

            // Index 0 of the application's location array goes to key 24 and index 1 goes to key
            // 25, each written with String.valueOf of the double.
            double[] location = ((LtcApplication) getActivity().getApplicationContext()).getLocation();
            itemData.put(24, String.valueOf(location[0]) + "^");
            itemData.put(25, String.valueOf(location[1]) + "^");
            itemData.put(26, ((LtcApplication) getActivity().getApplicationContext()).getStatusText() + "^");

            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_1 : " + itemData.get(0));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_2 : " + itemData.get(1));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_HLT_MGMT_SVC_1 : " + itemData.get(42));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_HLT_MGMT_SVC_2 : " + itemData.get(43));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_HLT_MGMT_SVC_3 : " + itemData.get(44));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_HLT_MGMT_SVC_4 : " + itemData.get(45));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_1 : " + itemData.get(46));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_2 : " + itemData.get(47));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_3 : " + itemData.get(48));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_4 : " + itemData.get(49));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_5 : " + itemData.get(50));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_6 : " + itemData.get(51));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_7 : " + itemData.get(52));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TNDNC_MGMT_8 : " + itemData.get(53));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BLOOD_PRESSURE : " + itemData.get(14));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_PULSE : " + itemData.get(15));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_TEMPERATURE : " + itemData.get(16));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_COMMENT : " + itemData.get(29));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_LATITUDE : " + itemData.get(24));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_LONGITUDE : " + itemData.get(25));
            AppLogger.logDebug(TAG, "----- (SvcFinishData.KEY_ALTITUDE : " + itemData.get(26));

            // Beacon data is expected as two parts split on '_'; "a_b" puts "a^" at key 27 and
            // "b^" at key 28. Without a '_' the split yields one element, and reading index 1
            // throws ArrayIndexOutOfBoundsException. When beaconData is empty, keys 27 and 28 keep
            // whatever they held before.
            if(LtcUtils.isNotEmpty(beaconData)) {
                String mBeaconDataArr[] = beaconData.split("_");
                itemData.put(27, mBeaconDataArr[0] + "^");
                itemData.put(28, mBeaconDataArr[1] + "^");
            }

            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BEACON_TX_POWER : " + itemData.get(27));
            AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BEACON_BATTERY : " + itemData.get(28));

            // Reads keys 0 through size()-1 in order, so fields are emitted by index, not by
            // insertion order. Any index in that range with no entry becomes a single space; the
            // comment (key 29) is sent as typed.
            for (int i = 0; i < itemData.size(); i++) {
                // String.valueOf turns a missing entry into "null" before the replace. The replace
                // also changes any "null" text inside a stored value; key 29 bypasses it, so a
                // typed comment containing that word is kept intact.
                sb.append(i == 29 ? itemData.get(i) : String.valueOf(itemData.get(i)).replace("null", " "));
                AppLogger.logDebug(TAG, "----- mReqData[" + i + "] : " + itemData.get(i));
            }
            AppLogger.logDebug(TAG, "Svc Form Data : " + sb.toString());
        }
        AppLogger.logDebug(TAG, "----- sb : " + sb.toString());
        // When checkRemainingTime() fails, sb is empty and this returns "".
        return sb.toString();
    }


    @Override
    public void onClick(View view) {
        // Tab buttons jump straight to their tab. Cancel steps back one tab, and on the first tab
        // it asks the activity to cancel. Next steps forward, and on the last tab it calls goSign
        // only when the activity's checkSvcInputValue returns true. The host must be an
        // IxviRaActivity, or the casts throw ClassCastException.
        switch (view.getId()) {
            case R.id.btn_tab01:
                selectTab(1);
                break;
            case R.id.btn_tab02:
                selectTab(2);
                break;
            case R.id.btn_tab03:
                selectTab(3);
                break;
            case R.id.btn_cancel:
                AppLogger.logDebug(TAG, "--------------- btn_cancel onClick() ---------------");
                AppLogger.logDebug(TAG, "----- btn_cancel click() - tabType : " + tabType);
                if (tabType.equals("tab01")) {
                    ((IxviRaActivity) getActivity()).requestCancelTag();
                } else if (tabType.equals("tab02")) {
                    selectTab(1);
                } else if (tabType.equals("tab03")) {
                    selectTab(2);
                }
                break;
            case R.id.btn_next:
                if (tabType.equals("tab01")) {
                    selectTab(2);
                } else if (tabType.equals("tab02")) {
                    selectTab(3);
                } else if (tabType.equals("tab03")) {
                    if (((IxviRaActivity) getActivity()).checkSvcInputValue()) {
                        ((IxviRaActivity) getActivity()).goSign();
                    }
                }
                break;

            case R.id.svc_form_nurse_item_01_toggle_01:

                onToggleClicked(view, item01Toggle01);
                break;
        }
    }

    /**
     * Only logs the checked state, read from both the clicked view and the passed button; it
     * changes no state.
     */
    public void onToggleClicked(View view, ToggleButton tb) {
        // Is the toggle on?
        AppLogger.logDebug(TAG, "--------------- onToggleClicked() ---------------");
        boolean on = ((ToggleButton) view).isChecked();
        AppLogger.logDebug(TAG, "----- on : " + on);
        AppLogger.logDebug(TAG, "----- toggleButton.isChecked() : " + tb.isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_svc_form_nurse, container, false);

        AppLogger.logDebug(TAG, "---------------onCreateView() ---------------");

        // The "total_time" argument must hold a decimal integer string, or Integer.valueOf throws.
        // With no arguments the budget stays 0, so any non-zero entry in either time field is
        // cleared by the watcher.
        Bundle data = getArguments();
        if (data != null) {
            String totalTime = data.getString("total_time");
            initTotalTime = Integer.valueOf(totalTime);
        }
        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + initTotalTime);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes a warning that is still on screen, so the dialog does not outlive the fragment's
        // view.
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Keeps the sum of both time inputs within initTotalTime and sends the unused remainder to the
     * activity on every change.
     */
    class TimeLimitWatcher implements TextWatcher {

        private EditText editText;

        public TimeLimitWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.logDebug(TAG, "beforeTextChanged() : " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.logDebug(TAG, "onTextChanged() : " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.logDebug(TAG, "afterTextChanged() : " + s.toString());
            String text = s.toString();
            // An entry that pushes the sum over the budget is wiped. setText("") re-enters this
            // method with empty text, and that branch then recomputes the remainder. For example,
            // with a budget of 60 and item 01 at 20, typing 50 in item 02 gives a sum of 70, so
            // item 02 is cleared and the nested call shows 60 - 20 = 40.
            if (initTotalTime < getInputSum() && LtcUtils.isNotEmpty(text)) {
                editText.setText("");
            } else {
                if (LtcUtils.isNotEmpty(text)){
                    // Strips leading zeros, so "05" becomes "5". The setText re-enters this
                    // watcher, which updates the remainder for the new text, and setSelection
                    // keeps the cursor at the end. The numeric value does not change, so the sum
                    // computed afterwards is the same.
                    if(text.length() > 1 && text.startsWith("0")){
                        text = String.valueOf(Integer.valueOf(text));
                        editText.setText(text);
                        editText.setSelection(text.length());
                    }

                    // When the sum is within the budget, the remainder is shown; a budget of 60
                    // and a sum of 45 shows 15. Otherwise the full budget is shown and this field
                    // is cleared.
                    int sum=getInputSum();
                    if(sum<=initTotalTime){
                        ((IxviRaActivity) getActivity()).setTotalTimeText(String.valueOf(initTotalTime - sum));
                    }else{
                        ((IxviRaActivity) getActivity()).setTotalTimeText(String.valueOf(initTotalTime));
                        editText.setText("");
                    }

                }else {
                    ((IxviRaActivity) getActivity()).setTotalTimeText(String.valueOf(initTotalTime - getInputSum()));
                }
            }
        }
    }
}
