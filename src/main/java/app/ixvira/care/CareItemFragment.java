/*
 * Runs the first tab of a care form. It reads a time limit and a "Y"/"N" cognitive-activity flag
 * from its arguments, ties one numeric input field and six toggles to the "ltc_spref" preferences,
 * and swaps in the other tab fragments on demand. Stored values flow in through loadSavedData when
 * the view is built and flow back out on each edit, because InputWatcher and onToggleClicked write
 * every change at once. When the flag is "Y", a shared enabled flag on the activity's first
 * fragment decides whether a tap shows a confirm popup before the input field becomes focusable.
 * The host activity must be an IxviRaActivity, which supplies the summed input time, the
 * remaining-time label and the cancel and popup actions.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

import app.config.DataKeys;
import app.util.LtcUtils;
import app.util.AppLogger;
import app.util.PrefsHelper;
import app.util.UiUtilsKt;

/**
 * Implements View.OnClickListener itself, so the four tab buttons and the cancel and next buttons
 * share one handler that dispatches on view id. The toggles and the input field use their own
 * anonymous listeners instead.
 */
public class CareItemFragment extends Fragment implements View.OnClickListener {


    // -------------------------- CLASS NAME -------------------------- //
    private static final String TAG = CareItemFragment.class.getSimpleName();

    // -------------------------- FRAGMENT MANAGER -------------------------- //
    FragmentManager fragmentManager;
    /**
     * Both fields are overwritten on every tab switch, and each transaction is committed at once.
     */
    FragmentTransaction transaction;
    /**
     * Holds the fragment last built by setTabFragment7. It keeps its previous value when the tab
     * number matches none of the four cases.
     */
    private Fragment tabFragment;           // 표시할 탭 fragment


    // -------------------------- TAB VIEWS -------------------------- //
    Button      tabButton01, tabButton02, tabButton03, tabButton04;     // 버튼 탭


    // -------------------------- CONTENT VIEWS -------------------------- //
    LinearLayout     careArea01, careArea02, careArea03, careArea04;
    LinearLayout     careArea05, careArea06, careArea07;
    LinearLayout     cancelButton, nextButton;
    LinearLayout     disableArea01, disableArea02, disableArea03, disableArea04, disableArea05, disableArea06, disableArea07;
    /**
     * The single numeric field. InputWatcher mirrors its text to DataKeys.itemInputKey, and it is
     * parsed as an int when the tab is left.
     */
    EditText         inputField;
    /**
     * Each toggle's checked state is stored as "Y" or "N" under its own item01Toggle key.
     */
    ToggleButton     toggle01, toggle02, toggle03, toggle04, toggle05, toggle06;


    // -------------------------- PASSING VALUES -------------------------- //
    private int totalTime;                  // 한도시간
    /**
     * Both values come only from the arguments. Without arguments, totalTime stays 0 and
     * cognitiveActivity stays null, so every "Y" check below is false.
     */
    private String cognitiveActivity;       // 인지활동 대상 여부 (Y / N)


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug(TAG, "-------------------- onCreate() --------------------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.logDebug(TAG, "-------------------- onCreateView() --------------------");

        // -------------------- Inflate the layout for this fragment --------------------
        View view = inflater.inflate(R.layout.fragment_svc_form_care_tab1, container, false);

        // setTabFragment7 writes both values as strings, so total_time must hold a decimal int
        // such as "120". Integer.valueOf throws NumberFormatException otherwise, and also when the
        // key is absent and getString returns null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            totalTime = Integer.valueOf(bundle.getString("total_time"));
            cognitiveActivity = bundle.getString("cognitive_activity");
        }
        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCognitiveActivity : " + cognitiveActivity);

        // Runs after the arguments are read, because the focus setup at the end of initViews
        // depends on cognitiveActivity.
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        UiUtilsKt.setupHideKeyboardOnTouch(view.findViewById(R.id.content_root_layout), getActivity());

        // The cast requires that entry to be a IxviRaCareFragment. The enabled flag lives on that
        // object rather than on this fragment, so once any control here clears it, the popup stays
        // off for every later instance that reads the same object.
        final IxviRaCareFragment ixviRaCare = (IxviRaCareFragment) getActivity().getSupportFragmentManager().getFragments().get(0);

        // -------------------- Logger --------------------
        AppLogger.logDebug(TAG, "-------------------- init() --------------------");

        // -------------------- Find by Id : TAB BUTTONS --------------------
        tabButton01 = view.findViewById(R.id.btn_tab01);
        tabButton02 = view.findViewById(R.id.btn_tab02);
        tabButton03 = view.findViewById(R.id.btn_tab03);
        tabButton04 = view.findViewById(R.id.btn_tab04);

        // -------------------- TAB Button on Click Listener --------------------
        tabButton01.setOnClickListener(this);
        tabButton02.setOnClickListener(this);
        tabButton03.setOnClickListener(this);
        tabButton04.setOnClickListener(this);

        // -------------------- Find by Id : CANCEL / NEXT BUTTONS --------------------
        cancelButton = view.findViewById(R.id.tab01_btn_cancel);
        nextButton = view.findViewById(R.id.tab01_btn_next);

        // -------------------- CANCEL / NEXT BUTTONS on Click Listener --------------------
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // -------------------- Find by Id : AREAS --------------------
        careArea01 = view.findViewById(R.id.svc_form_care_item_01_area_01);
        careArea02 = view.findViewById(R.id.svc_form_care_item_01_area_02);
        careArea03 = view.findViewById(R.id.svc_form_care_item_01_area_03);
        careArea04 = view.findViewById(R.id.svc_form_care_item_01_area_04);
        careArea05 = view.findViewById(R.id.svc_form_care_item_01_area_05);
        careArea06 = view.findViewById(R.id.svc_form_care_item_01_area_06);
        careArea07 = view.findViewById(R.id.svc_form_care_item_01_area_07);

        disableArea01 = view.findViewById(R.id.svc_form_care_item_01_disablearea_01);
        disableArea02 = view.findViewById(R.id.svc_form_care_item_01_disablearea_02);
        disableArea03 = view.findViewById(R.id.svc_form_care_item_01_disablearea_03);
        disableArea04 = view.findViewById(R.id.svc_form_care_item_01_disablearea_04);
        disableArea05 = view.findViewById(R.id.svc_form_care_item_01_disablearea_05);
        disableArea06 = view.findViewById(R.id.svc_form_care_item_01_disablearea_06);
        disableArea07 = view.findViewById(R.id.svc_form_care_item_01_disablearea_07);


        // -------------------- Find by Id : EditText --------------------
        inputField = (EditText) view.findViewById(R.id.svc_form_care_item_01_input);

        // -------------------- Add TextChangedListener on EditText --------------------
        inputField.addTextChangedListener(new InputWatcher(inputField, DataKeys.itemInputKey));
        // When the flag is "Y" and the shared gate is open, a tap shows the popup text named by
        // popupMessageId, makes the field focusable and closes the gate. Later taps do nothing
        // here while the gate stays closed.
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(cognitiveActivity) && ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
            }
        });

        // -------------------- Find by Id : ToggleButtons --------------------
        toggle01 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_01_toggle_01);
        toggle02 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_01_toggle_02);
        toggle03 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_01_toggle_03);
        toggle04 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_01_toggle_04);
        toggle05 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_01_toggle_05);
        toggle06 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_01_toggle_06);

        // -------------------- Add onClickListener on ToggleButtons --------------------
        toggle01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(cognitiveActivity) && ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
                // A ToggleButton flips its checked state before its click listener runs, so the
                // value stored here is the new state.
                onToggleClicked(v, toggle01, DataKeys.item01Toggle01Key);
            }
        });
        toggle02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(cognitiveActivity) && ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
                onToggleClicked(v, toggle02, DataKeys.item01Toggle02Key);
            }
        });
        toggle03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(cognitiveActivity) && ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
                onToggleClicked(v, toggle03, DataKeys.item01Toggle03Key);
            }
        });
        toggle04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(cognitiveActivity) && ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
                onToggleClicked(v, toggle04, DataKeys.item01Toggle04Key);
            }
        });
        toggle05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(cognitiveActivity) && ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
                onToggleClicked(v, toggle05, DataKeys.item01Toggle05Key);
            }
        });
        toggle06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the non-short-circuit & operator. Both operands are plain booleans, so the
                // result is the same as the && used by the other toggles.
                if ("Y".equals(cognitiveActivity) & ixviRaCare.enabled) {
                    String text = getString(ixviRaCare.popupMessageId);
                    ((IxviRaActivity) getActivity()).showConfirmPopup(text);
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    ixviRaCare.enabled = false;
                }
                onToggleClicked(v, toggle06, DataKeys.item01Toggle06Key);
            }
        });

        // Sets focus when the view is built, based on the gate. With the flag "Y" and the gate
        // open, the field is not focusable, so the first tap reaches the click listener instead of
        // raising the keyboard. With any other flag, the layout's own focus settings are left as
        // they are.
        if ("Y".equals(cognitiveActivity)) {
            if (!ixviRaCare.enabled) {
                inputField.setFocusable(true);
                inputField.setFocusableInTouchMode(true);
            } else {
                inputField.setFocusable(false);
                inputField.setFocusableInTouchMode(false);
            }
        }

        // -------------------- 데이터 셋팅 --------------------
        loadSavedData();
    }

    /**
     * The lifecycle overrides below only log before or after delegating to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onActivityCreated() --------------------");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        AppLogger.logDebug(TAG, "-------------------- onDestroy() --------------------");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLogger.logDebug(TAG, "-------------------- onDestroyView() --------------------");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLogger.logDebug(TAG, "-------------------- onDetach() --------------------");
        super.onDetach();
    }


    // -------------------------- VIEW CLICK LISTENER -------------------------- //
    @Override
    public void onClick(View view) {
        // Tab buttons 1 to 4 rebuild the matching fragment and pass on the same limit and flag.
        // Next always goes to tab 2, and cancel hands the decision to the activity's
        // requestCancelTag. Ids that match no case are ignored.
        switch (view.getId()) {
            case R.id.btn_tab01:
                // Choosing tab 1 from tab 1 still builds a fresh CareItemFragment, which reloads
                // its state from preferences.
                setTabFragment7(1, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab02:
                setTabFragment7(2, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab03:
                setTabFragment7(3, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab04:
                setTabFragment7(4, totalTime, cognitiveActivity);
                break;
            case R.id.tab01_btn_cancel:
                ((IxviRaActivity) getActivity()).requestCancelTag();
                break;
            case R.id.tab01_btn_next:
                setTabFragment7(2, totalTime, cognitiveActivity);
                break;
        }
    }


    // -------------------------- SET TAB FRAGMENT -------------------------- //
    private void setTabFragment7(int tabNum, int totalTime, String cOwnItem) {
        // tabNum selects the fragment, from 1 to 4. The other two parameters become the new
        // fragment's arguments as strings, so tab 2 with 120 and "Y" receives total_time "120" and
        // cognitive_activity "Y".
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + tabNum);
        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + totalTime + ", mCognitiveActivity : " + cOwnItem);

        // Called for its logging and crash-report key only; its return value is discarded.
        getCareInputValue();

        // -------------------- Fragment 전환 --------------------
        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Any tabNum outside 1 to 4 leaves tabFragment unchanged, which is null on a fresh
        // instance. onClick only passes values from 1 to 4.
        if (tabNum == 1) {
            tabFragment = new CareItemFragment();
        } else if (tabNum == 2) {
            tabFragment = new CareTab2Fragment();
        } else if (tabNum == 3) {
            tabFragment = new CareTab3Fragment();
        } else if (tabNum == 4) {
            tabFragment = new CareTab4Fragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("total_time", Integer.toString(totalTime));
        bundle.putString("cognitive_activity", cOwnItem);
        tabFragment.setArguments(bundle);
        // Replacing the content container destroys this fragment's view. The tab's values survive
        // because every edit was already written to preferences.
        transaction.replace(R.id.fragment_svc_form_care_content, tabFragment);
        // commit schedules the swap to run later on the main thread; it does not run it
        // immediately.
        transaction.commit();
    }



    // -------------------------- Getting values when changing TAB -------------------------- //
    public String getCareInputValue() {
        // Builds a caret-separated snapshot of the tab: the input as an int, then 1 or 0 for
        // toggles 01 to 05, each followed by "^". The snapshot goes only to the log and a
        // Crashlytics custom key, and the method returns null.
        int value = 0;

        AppLogger.logDebug(TAG, "--------------- getIxviRaCareInputValue() ---------------");

        AppLogger.logDebug(TAG, "----- dataItem01Input : " + PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.itemInputKey));

        StringBuilder sb = new StringBuilder();

        AppLogger.logDebug(TAG, "----- input01 nullCheck : " + LtcUtils.isSpannedNonEmpty(inputField.getText()));

        // An empty field gives 0. Non-empty text goes through Integer.valueOf, which throws
        // NumberFormatException for anything that is not an int, such as a value above
        // Integer.MAX_VALUE.
        if (LtcUtils.isSpannedNonEmpty(inputField.getText())) {
            value = Integer.valueOf(inputField.getText().toString());
        }

        int checked01 = toggle01.isChecked() ? 1 : 0;
        int checked02 = toggle02.isChecked() ? 1 : 0;
        int checked03 = toggle03.isChecked() ? 1 : 0;
        int checked04 = toggle04.isChecked() ? 1 : 0;
        int checked05 = toggle05.isChecked() ? 1 : 0;

        AppLogger.logDebug(TAG, "----- input01 : " + value);
        AppLogger.logDebug(TAG, "----- careItem01toggle01 : " + checked01);
        AppLogger.logDebug(TAG, "----- careItem01toggle02 : " + checked02);
        AppLogger.logDebug(TAG, "----- careItem01toggle03 : " + checked03);
        AppLogger.logDebug(TAG, "----- careItem01toggle04 : " + checked04);
        AppLogger.logDebug(TAG, "----- careItem01toggle05 : " + checked05);

        // With input "45" and only toggles 01 and 04 checked, the builder ends up holding
        // "45^1^0^0^1^0^".
        sb.append(value+"^");
        sb.append(checked01+"^");
        sb.append(checked02+"^");
        sb.append(checked03+"^");
        sb.append(checked04+"^");
        sb.append(checked05+"^");

        AppLogger.logDebug(TAG, "----- sb : " + sb.toString());

        // Overwrites the "CareTab1" key each time, so a crash report carries the state from the
        // most recent tab switch.
        FirebaseCrashlytics.getInstance().setCustomKey("CareTab1", sb.toString());

        return null;
    }


    // -------------------------- 데이터 셋팅 -------------------------- //
    public void loadSavedData() {

        // Restores the tab from "ltc_spref". The input text is set only when it is stored and
        // non-empty. Each toggle is checked for a stored "Y" and unchecked for any other stored
        // value. A missing key leaves the layout's default.
        AppLogger.logDebug(TAG, "--------------- setData() ---------------");

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.itemInputKey) != null &&
                !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.itemInputKey))) {
            // setText here fires InputWatcher, which writes the same text back and recalculates
            // the remaining time, so the activity's label is updated while the view is built.
            inputField.setText(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.itemInputKey));
        }

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle01Key) != null &&
                PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle01Key) != "") {

            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle01Key).equals("Y")) {
                // setChecked does not fire the OnClickListener, so restoring a toggle does not
                // call onToggleClicked or the popup gate.
                toggle01.setChecked(true);
            } else {
                toggle01.setChecked(false);
            }
        }

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle02Key) != null &&
                PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle02Key) != "") {

            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle02Key).equals("Y")) {
                toggle02.setChecked(true);
            } else {
                toggle02.setChecked(false);
            }
        }

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle03Key) != null &&
                PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle03Key) != "") {

            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle03Key).equals("Y")) {
                toggle03.setChecked(true);
            } else {
                toggle03.setChecked(false);
            }
        }

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle04Key) != null &&
                PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle04Key) != "") {

            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle04Key).equals("Y")) {
                toggle04.setChecked(true);
            } else {
                toggle04.setChecked(false);
            }
        }

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle05Key) != null &&
                PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle05Key) != "") {

            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle05Key).equals("Y")) {
                toggle05.setChecked(true);
            } else {
                toggle05.setChecked(false);
            }
        }

        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle06Key) != null &&
                PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle06Key) != "") {

            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle06Key).equals("Y")) {
                toggle06.setChecked(true);
            } else {
                toggle06.setChecked(false);
            }
        }
    }


    // -------------------------- TOGGLE 상태 저장 (Y / N) -------------------------- //
    public void onToggleClicked(View view, ToggleButton toggleButton, String dataItem) {
        // Every caller passes the same toggle as both view and toggleButton. The stored value
        // follows toggleButton only: "Y" when checked and "N" otherwise, which are the values
        // loadSavedData reads back.
        AppLogger.logDebug(TAG, "--------------- onToggleClicked() --------------- dataItem : " + dataItem);
        AppLogger.logDebug(TAG, "----- on : " + ((ToggleButton) view).isChecked());
        AppLogger.logDebug(TAG, "----- toggleButton.isChecked() : " + toggleButton.isChecked());

        if (toggleButton.isChecked()) {
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(dataItem, "Y");
        } else {
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(dataItem, "N");
        }
    }


    // -------------------------- InputWatcher CLASS -------------------------- //
    class InputWatcher implements TextWatcher {
        /**
         * The field this watcher rewrites when it clears the text or strips leading zeros.
         */
        EditText editText;
        /**
         * Used only for logging. The preference key written in afterTextChanged is always
         * DataKeys.itemInputKey.
         */
        String inputName;
        /**
         * Reassigned in each afterTextChanged from the activity's summed input time.
         */
        int maxValue;

        public InputWatcher(EditText editText, String inputName) {
            AppLogger.logDebug(TAG, "--------------- EditWatcher CLASS ---------------");
            this.editText = editText;
            this.inputName = inputName;
            AppLogger.logDebug(TAG, "----- inputName : " + inputName);
        }

        /**
         * Only logs. All the real work happens after the change is applied.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.logDebug(TAG, "beforeTextChanged() ----- s : " + s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.logDebug(TAG, "onTextChanged() ----- s : " + s);

        }

        /**
         * Runs after each edit, including edits made by this method's own setText calls. Those
         * calls re-enter the method before the outer call continues.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String inputText = s.toString();
            AppLogger.logDebug(TAG, "afterTextChanged() ----- s : " + inputText);

            // The raw text is saved before any check. A value that is then cleared is stored first
            // and then overwritten by the "" that the nested call saves.
            PrefsHelper.getInstance(getContext(), "ltc_spref")
                    .putString(DataKeys.itemInputKey, inputText);

            // The activity's sum is compared with this tab's limit. With totalTime 120 and a sum
            // of 90, the activity shows 30 remaining; with a sum of 150 the field is cleared
            // instead. The host must be a IxviRaActivity.
            maxValue = ((IxviRaActivity)getActivity()).getSumAllInputTime();
            if (totalTime < maxValue && LtcUtils.isNotEmpty(inputText)) {
                // Clearing the field re-enters this method with empty text. That call saves "" and
                // updates the label from a freshly read sum.
                editText.setText("");
                return;
            }

            // For empty text, the label shows totalTime minus the sum. The result goes below zero
            // when the other inputs already exceed the limit.
            if (LtcUtils.isNotEmpty(inputText)) {
                // 앞자리 0 제거
                if (inputText.length() > 1 && inputText.startsWith("0")) {
                    // Strips leading zeros: "007" becomes "7", and "000" becomes "0".
                    // Single-character input such as "0" is left as it is.
                    inputText = String.valueOf(Integer.valueOf(inputText));
                    editText.setText(inputText);
                    // setText moves the cursor back to the start, so it is placed after the last
                    // digit again.
                    editText.setSelection(inputText.length());
                }
                // The label shows the time still left under the limit. For example, a limit of 120
                // with a sum of 45 shows 75.
                if (maxValue <= totalTime) {
                    ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(totalTime - maxValue));
                } else {
                    ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(totalTime));
                    editText.setText("");
                }
            } else {
                ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(totalTime - maxValue));
            }
        }
    }

}
