/*
 * Runs the second tab of a care-service form, which has five numeric time inputs and two toggles.
 * Each input's EditWatcher writes the text to the "ltc_spref" preferences on every change, and
 * restoreInputs reads the values back when the view is rebuilt, so entries survive tab switches.
 * After each edit the watcher gets the sum of all input times from the activity and compares it
 * with the total time passed in the arguments. It then either clears the field or updates the
 * remaining-time label. The tab, cancel and next buttons record a Crashlytics snapshot and then
 * replace this fragment with another tab fragment, passing the same arguments on.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.UiUtilsKt;

/**
 * Handles its own button clicks through onClick. The input locking state lives in the first
 * fragment of the activity, not in this object.
 */
public class CareTab2Fragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CareTab2Fragment.class.getSimpleName();

    /**
     * The transaction and manager are reassigned on every tab switch in setTabFragment8.
     * tabFragment keeps the fragment created most recently.
     */
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    private Fragment tabFragment;

    /**
     * Parsed from the "total_time" argument in onCreateView, and stays 0 when there are no
     * arguments. Every remaining-time calculation in EditWatcher subtracts from this budget.
     */
    private int initTotalTime;
    /**
     * Taken from the "cognitive_activity" argument. Only the exact value "Y" turns on the
     * lock-and-confirm behaviour, so null (no arguments) behaves like any other non-"Y" value.
     */
    private String cognitiveActivity;

    Button tabButton01;
    Button tabButton02;
    Button tabButton03;
    Button tabButton04;

    LinearLayout btnCancel;
    LinearLayout btnNext;

    LinearLayout item04Area01;
    LinearLayout item05Area01;
    LinearLayout item05Area02;
    LinearLayout item05Area03;

    LinearLayout item01DisableArea01;
    LinearLayout item02DisableArea02;
    LinearLayout item03DisableArea01;
    LinearLayout item04DisableArea01;
    LinearLayout item05DisableArea01;
    LinearLayout item05DisableArea02;
    LinearLayout item05DisableArea03;

    LinearLayout inputArea01;
    LinearLayout inputArea02;

    EditText item02Input01;
    EditText item02Input02;
    EditText item03Input;
    EditText item04Input;
    EditText item05Input;

    ToggleButton toggle01;
    ToggleButton toggle02;

    private void initView(View view) {
        // Touches on the root layout hide the soft keyboard. This is set up before the listeners
        // are attached.
        UiUtilsKt.setupHideKeyboardOnTouch(view.findViewById(R.id.content_root_layout), getActivity());

        // The first entry must be a IxviRaCareFragment or the cast throws. Its enabled flag
        // belongs to that fragment, not to this tab, so it persists across tab switches.
        final IxviRaCareFragment formCare = (IxviRaCareFragment) getActivity().getSupportFragmentManager().getFragments().get(0);

        Log.d(TAG, "-------------------- init() --------------------");

        // All four tab buttons and the cancel/next areas share this fragment's onClick, which
        // tells them apart by view id.
        tabButton01 = (Button) view.findViewById(R.id.btn_tab01);
        tabButton02 = (Button) view.findViewById(R.id.btn_tab02);
        tabButton03 = (Button) view.findViewById(R.id.btn_tab03);
        tabButton04 = (Button) view.findViewById(R.id.btn_tab04);

        tabButton01.setOnClickListener(this);
        tabButton02.setOnClickListener(this);
        tabButton03.setOnClickListener(this);
        tabButton04.setOnClickListener(this);

        btnCancel = (LinearLayout) view.findViewById(R.id.tab02_btn_cancel);
        btnNext = (LinearLayout) view.findViewById(R.id.tab02_btn_next);

        btnCancel.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        item04Area01 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_04_area_01);

        item05Area01 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_05_area_01);
        item05Area02 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_05_area_02);
        item05Area03 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_05_area_03);

        item03DisableArea01 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_03_disablearea_01);

        item04DisableArea01 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_04_disablearea_01);

        item05DisableArea01 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_05_disablearea_01);
        item05DisableArea02 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_05_disablearea_02);
        item05DisableArea03 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_05_disablearea_03);

        inputArea01 = (LinearLayout) view.findViewById(R.id.ll_svc_form_care_item_02_input_01);
        inputArea02 = (LinearLayout) view.findViewById(R.id.ll_svc_form_care_item_02_input_02);

        item01DisableArea01 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_01_disablearea_01);
        item02DisableArea02 = (LinearLayout) view.findViewById(R.id.svc_form_care_item_02_disablearea_02);

        item02Input01 = (EditText) view.findViewById(R.id.svc_form_care_item_02_input_01);
        item02Input02 = (EditText) view.findViewById(R.id.svc_form_care_item_02_input_02);
        item03Input = (EditText) view.findViewById(R.id.svc_form_care_item_03_input);
        item04Input = (EditText) view.findViewById(R.id.svc_form_care_item_04_input);
        item05Input = (EditText) view.findViewById(R.id.svc_form_care_item_05_input);


        // The same unlock block is repeated in the three input and two toggle listeners. The first
        // tap on any of them, while the flag is still set, shows the popup and makes all three
        // time inputs focusable. Because the flag is cleared on the shared IxviRaCareFragment, the
        // popup appears only once for all five controls, including after later tab switches.
        item03Input.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Y일때만 예외처리
                if("Y".equals(cognitiveActivity)){
                    if (formCare.enabled){
                        String confirmMsg = getString(formCare.popupMessageId);
                        ((IxviRaActivity)getActivity()).showConfirmPopup(confirmMsg);

                        item03Input.setFocusable(true);
                        item03Input.setFocusableInTouchMode(true);

                        item04Input.setFocusable(true);
                        item04Input.setFocusableInTouchMode(true);

                        item05Input.setFocusable(true);
                        item05Input.setFocusableInTouchMode(true);

                        formCare.enabled= false;
                    }
                }
            }
        });

        // Same rule as the item03 listener. With cognitive activity "Y" and the shared flag still
        // set, this tap shows the confirm popup and releases items 3, 4 and 5 together.
        item04Input.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Y일때만 예외처리
                if("Y".equals(cognitiveActivity)){
                    if (formCare.enabled){
                        String confirmMsg = getString(formCare.popupMessageId);
                        ((IxviRaActivity)getActivity()).showConfirmPopup(confirmMsg);

                        item03Input.setFocusable(true);
                        item03Input.setFocusableInTouchMode(true);

                        item04Input.setFocusable(true);
                        item04Input.setFocusableInTouchMode(true);

                        item05Input.setFocusable(true);
                        item05Input.setFocusableInTouchMode(true);

                        formCare.enabled= false;
                    }
                }
            }
        });

        // Same unlock as the other two inputs. Once any one of the five controls has cleared
        // formCare.enabled, a tap here does nothing extra.
        item05Input.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Y일때만 예외처리
                if("Y".equals(cognitiveActivity)){
                    if (formCare.enabled){
                        String confirmMsg = getString(formCare.popupMessageId);
                        ((IxviRaActivity)getActivity()).showConfirmPopup(confirmMsg);

                        item03Input.setFocusable(true);
                        item03Input.setFocusableInTouchMode(true);

                        item04Input.setFocusable(true);
                        item04Input.setFocusableInTouchMode(true);

                        item05Input.setFocusable(true);
                        item05Input.setFocusableInTouchMode(true);

                        formCare.enabled= false;
                    }
                }
            }
        });



        // Each watcher gets its own EditText and preference key. The key decides which preference
        // afterTextChanged writes, and the EditText is the field the watcher may clear or rewrite.
        // These watchers are attached before restoreInputs runs, so restored text also goes
        // through them.
        item02Input01.addTextChangedListener(new CareTab2Fragment.EditWatcher( item02Input01, DataKeys.item02Input01Key));

        item02Input02.addTextChangedListener(new CareTab2Fragment.EditWatcher(item02Input02, DataKeys.item02Input02Key));

        item03Input.addTextChangedListener(new CareTab2Fragment.EditWatcher( item03Input, DataKeys.item03InputKey));

        item04Input.addTextChangedListener(new CareTab2Fragment.EditWatcher( item04Input, DataKeys.item04InputKey));

        item05Input.addTextChangedListener(new CareTab2Fragment.EditWatcher( item05Input, DataKeys.item05InputKey));

        toggle01 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_05_toggle_01);
        toggle02 = (ToggleButton) view.findViewById(R.id.svc_form_care_item_05_toggle_02);


        // A ToggleButton flips its checked state before calling its click listener, so
        // onToggleClicked reads the new state. Unlike the text fields, toggles are never made
        // unfocusable, so a tap always takes effect.
        toggle01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Y일때만 예외처리
                if("Y".equals(cognitiveActivity)){
                    if (formCare.enabled){
                        String confirmMsg = getString(formCare.popupMessageId);
                        ((IxviRaActivity)getActivity()).showConfirmPopup(confirmMsg);

                        item03Input.setFocusable(true);
                        item03Input.setFocusableInTouchMode(true);

                        item04Input.setFocusable(true);
                        item04Input.setFocusableInTouchMode(true);

                        item05Input.setFocusable(true);
                        item05Input.setFocusableInTouchMode(true);

                        formCare.enabled= false;
                    }
                }
                // The state is saved whether or not the popup was shown, so a toggle tap is never
                // swallowed by the lock.
                onToggleClicked(v, toggle01, DataKeys.item05Toggle01Key);

            }
        });

        toggle02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Y일때만 예외처리
                if("Y".equals(cognitiveActivity)){
                    if (formCare.enabled){
                        String confirmMsg = getString(formCare.popupMessageId);
                        ((IxviRaActivity)getActivity()).showConfirmPopup(confirmMsg);

                        item03Input.setFocusable(true);
                        item03Input.setFocusableInTouchMode(true);

                        item04Input.setFocusable(true);
                        item04Input.setFocusableInTouchMode(true);

                        item05Input.setFocusable(true);
                        item05Input.setFocusableInTouchMode(true);

                        formCare.enabled= false;
                    }
                }
                // Stores toggle02's new state under its own key, in the same way as toggle01.
                onToggleClicked(v, toggle02, DataKeys.item05Toggle02Key);

            }
        });


        //Y일때만 예외처리
        if("Y".equals(cognitiveActivity)){
            if (formCare.enabled){
                item03Input.setFocusable(false);
                item03Input.setFocusableInTouchMode(false);

                item04Input.setFocusable(false);
                item04Input.setFocusableInTouchMode(false);

                item05Input.setFocusable(false);
                item05Input.setFocusableInTouchMode(false);

            } else {
                item03Input.setFocusable(true);
                item03Input.setFocusableInTouchMode(true);

                item04Input.setFocusable(true);
                item04Input.setFocusableInTouchMode(true);

                item05Input.setFocusable(true);
                item05Input.setFocusableInTouchMode(true);
            }
        }


        // Runs last so that the watchers and toggles already exist when saved values are pushed
        // into them.
        restoreInputs();
    }


    /**
     * Called by onClick only, which passes positions 1 to 4 and this fragment's own initTotalTime
     * and cognitiveActivity. Each call builds a new fragment for the chosen tab and swaps it into
     * the content container.
     */
    private void setTabFragment8(int position, int initTotalTime, String cognitiveActivity) {
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + position);

        // Called first so the Crashlytics key holds this tab's values before its view is replaced.
        reportTab2State();

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if(position == 1) {
            tabFragment = new CareItemFragment();
        } else if(position == 2) {
            // Position 2 creates a fresh copy of this tab, which rebuilds its fields from
            // preferences through restoreInputs.
            tabFragment = new CareTab2Fragment();
        } else if(position == 3) {
            tabFragment = new CareTab3Fragment();
        } else if (position == 4) {
            tabFragment = new CareTab4Fragment();
        }

        // Both values travel as strings. For example, a budget of 120 is stored as "120" and
        // parsed back to 120 in the next fragment's onCreateView.
        Bundle bundle = new Bundle();
        bundle.putString("total_time", Integer.toString(initTotalTime));
        bundle.putString("cognitive_activity", cognitiveActivity);

        tabFragment.setArguments(bundle);

        // Replace removes whatever is in the content container, including this fragment, and
        // commit schedules the change rather than applying it at once.
        transaction.replace(R.id.fragment_svc_form_care_content, tabFragment);
        transaction.commit();
    }

    //탭2 입력상태를 Crashlytics에 기록
    public String reportTab2State(){

        // Builds seven values, each followed by "^": the five inputs (0 when empty) and the two
        // toggles as 1 or 0. For example, inputs 30, empty, 15, 0, 10 with toggle01 on and
        // toggle02 off give "30^0^15^0^10^1^0^". The method returns null in every case, and
        // setTabFragment8 ignores the result.
        StringBuilder tab2State = new StringBuilder();

        int item02Input1 = 0;
        if(LtcUtils.isSpannedNonEmpty(item02Input01.getText())){
            // Non-empty text is parsed as a decimal int, so this step needs digit-only input that
            // fits in an int.
            item02Input1 = Integer.valueOf(item02Input01.getText().toString());
        }

        int item02Input2 = 0;
        if(LtcUtils.isSpannedNonEmpty(item02Input02.getText())){
            item02Input2 = Integer.valueOf(item02Input02.getText().toString());
        }

        int item03Input1 = 0;
        if(LtcUtils.isSpannedNonEmpty(item03Input.getText())){
            item03Input1 = Integer.valueOf(item03Input.getText().toString());
        }

        int item04Input1 = 0;
        if(LtcUtils.isSpannedNonEmpty(item04Input.getText())){
            item04Input1 = Integer.valueOf(item04Input.getText().toString());
        }

        int item05Input1 = 0;
        if(LtcUtils.isSpannedNonEmpty(item05Input.getText())){
            item05Input1 = Integer.valueOf(item05Input.getText().toString());
        }

        int item05Input2 = 0;
        int item05Input3 = 0;

        // Toggle states are encoded as 1 for checked and 0 otherwise, in the last two slots.
        if(toggle01.isChecked()){
            item05Input2 =1;
        }
        if(toggle02.isChecked()){
            item05Input3 = 1;
        }

        tab2State
                .append(item02Input1+"^")
                .append(item02Input2+"^")
                .append(item03Input1+"^")
                .append(item04Input1+"^")
                .append(item05Input1+"^")
                .append(item05Input2+"^")
                .append(item05Input3+"^")
        ;
        // Writing the same key again replaces the earlier value, so only the snapshot from the
        // latest tab switch is kept.
        FirebaseCrashlytics.getInstance().setCustomKey("CareTab2", tab2State.toString());

        return null;
    }

    //화면복귀시 이전 입력데이터 복원
    public void restoreInputs() {

        //item 1
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input01Key) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input01Key))) {
            // Only a stored value that is non-null and non-empty is applied, so a field with
            // nothing saved keeps its layout text. The setText call fires the field's EditWatcher,
            // which writes the same value back and updates the remaining-time label.
            item02Input01.setText(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input01Key));
        }

        //item 2
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input02Key) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input02Key))) {
            // Restores the second item-02 field under the same non-empty rule, which also runs its
            // watcher.
            item02Input02.setText(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input02Key));
        }

        //item 3
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item03InputKey) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item03InputKey))) {
            // Restores item 3 and triggers its watcher. Focusability was already decided in
            // initView, so restoring text does not unlock the field.
            item03Input.setText(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item03InputKey));
        }

        //item 4
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item04InputKey) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item04InputKey))) {
            // Restores item 4 under the same rule as the other inputs.
            item04Input.setText(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item04InputKey));
        }

        //item 5
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05InputKey) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05InputKey))) {
            // Restores item 5. Its watcher runs last, so the label ends up showing the remaining
            // time after all five restores.
            item05Input.setText(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05InputKey));
        }

        //toggle 01
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle01Key) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle01Key))) {
            // Toggles are stored as "Y" or "N". Any non-empty value other than "Y" unchecks the
            // toggle. setChecked does not call the click listener, so restoring a toggle does not
            // write it back.
            if(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle01Key).equals("Y")){
                toggle01.setChecked(true);
            } else {
                toggle01.setChecked(false);
            }
        }

        //toggle 02
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle02Key) != null && !"".equals(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle02Key))) {
            // Same "Y"/"N" rule for the second toggle.
            if(PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle02Key).equals("Y")){
                toggle02.setChecked(true);
            } else {
                toggle02.setChecked(false);
            }
        }


    }

    /**
     * Both callers pass the clicked toggle as view and as toggleButton, so the two checked reads
     * agree. The state written is "Y" when checked and "N" otherwise, under dataItem.
     */
    public void onToggleClicked(View view, ToggleButton toggleButton, String dataItem) {
        AppLogger.logDebug(TAG, "--------------- onToggleClicked() --------------- dataItem : " + dataItem);

        boolean on = ((ToggleButton) view).isChecked();
        AppLogger.logDebug(TAG, "----- on : " + on);

        boolean isToggle03Checked = toggleButton.isChecked();
        AppLogger.logDebug(TAG, "----- toggleButton.isChecked() : " + isToggle03Checked);

        if(isToggle03Checked) {
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(dataItem, "Y");
        } else {
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(dataItem, "N");
        }
    }

    /**
     * Only logs and defers to the base class. All view setup happens in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onActivityCreated() --------------------");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Cancel returns to tab 1 and next moves on to tab 3. Every route reuses the arguments
        // this fragment received.
        int id = view.getId();

        if (id == R.id.btn_tab01) {
            setTabFragment8(1, initTotalTime, cognitiveActivity);
        } else if (id == R.id.btn_tab02) {
            setTabFragment8(2, initTotalTime, cognitiveActivity);
        } else if (id == R.id.btn_tab03) {
            setTabFragment8(3, initTotalTime, cognitiveActivity);
        } else if (id == R.id.btn_tab04) {
            setTabFragment8(4, initTotalTime, cognitiveActivity);
        } else if(id == R.id.tab02_btn_cancel) {
            setTabFragment8(1, initTotalTime, cognitiveActivity);
        } else if(id == R.id.tab02_btn_next) {
            setTabFragment8(3, initTotalTime, cognitiveActivity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "-------------------- onCreate() --------------------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onCreateView() --------------------");
        // The view is not attached to the container here, because the fragment manager attaches
        // it.
        View v = inflater.inflate(R.layout.fragment_svc_form_care_tab2, container, false);

        Bundle bundle = getArguments();
        // Without arguments, the budget stays 0 and cognitiveActivity stays null. Then any
        // non-empty entry that pushes the sum above 0 is cleared by the watcher.
        if (bundle != null) {
            // When arguments are present, "total_time" must be a decimal int string, as
            // setTabFragment8 writes it.
            int total_time = Integer.valueOf(bundle.getString("total_time"));
            cognitiveActivity = bundle.getString("cognitive_activity");
            initTotalTime = total_time;
        }

        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + initTotalTime);
        AppLogger.logDebug(TAG, "----- mCognitiveActivity : " + cognitiveActivity);

        // initView reads cognitiveActivity right away to set the initial lock, so the arguments
        // must be read first.
        initView(v);
        return v;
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

    /**
     * One watcher per text field. It mirrors that field into preferences and enforces the time
     * budget on every change.
     */
    class EditWatcher implements TextWatcher {

        EditText editText;

        String inputName;

        /**
         * Refreshed from the activity on each afterTextChanged. It is only valid inside that call.
         */
        int sumAllInputTime;

        public EditWatcher(EditText editText, String inputName) {
            AppLogger.logDebug(TAG, "--------------- EditWatcher CLASS ---------------");

            this.editText = editText;
            this.inputName = inputName;

            AppLogger.logDebug(TAG, "----- inputName : " + this.inputName);
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.logDebug(TAG, "beforeTextChanged() ----- s : " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.logDebug(TAG, "onTextChanged() ----- s : " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.logDebug(TAG, "afterTextChanged() ----- s : " + s.toString());

            // The five branches each write under the key they matched, so this is the same as
            // writing s under inputName for these five keys. Any other key writes nothing.
            if(inputName.equals(DataKeys.item02Input01Key)) {
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item02Input01Key, s.toString());
            } else if(inputName.equals(DataKeys.item02Input02Key)) {
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item02Input02Key, s.toString());
            } else if(inputName.equals(DataKeys.item03InputKey)) {
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item03InputKey, s.toString());
            } else if(inputName.equals(DataKeys.item04InputKey)) {
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item04InputKey, s.toString());
            } else if(inputName.equals(DataKeys.item05InputKey)) {
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item05InputKey, s.toString());
            }

            // The sum is fetched after the preference write for the field being edited.
            sumAllInputTime = ((IxviRaActivity)getActivity()).getSumAllInputTime();
            String value = s.toString();

            AppLogger.logDebug(TAG, "----- value : " + value);
            AppLogger.logDebug(TAG, "----- sumAllInputTime : " + sumAllInputTime);

            // When the sum is over budget and the field has text, the field is cleared. For
            // example, with a budget of 60 and a sum of 75, typing into a field empties it. The
            // setText("") call runs this method again with an empty value, which goes to the final
            // branch and refreshes the label.
            if(initTotalTime < sumAllInputTime && LtcUtils.isNotEmpty(value)) {
                AppLogger.logDebug(TAG, "~~~~~ 1");
                editText.setText("");
            } else {
                AppLogger.logDebug(TAG, "----- value nullCheck : " + LtcUtils.isNotEmpty(value));

                // An empty value skips the leading-zero and clearing steps and only updates the
                // label to initTotalTime minus the current sum.
                if(LtcUtils.isNotEmpty(value)) {
                    AppLogger.logDebug(TAG, "~~~~~ 2");

                    // Strips leading zeros: "07" becomes 7 and then "7", with the cursor moved to
                    // the end. The setText call re-enters this watcher with "7", which does not
                    // start with "0", so the recursion stops. "00" becomes "0", and a single "0"
                    // is left alone.
                    if(value.length() > 1 && value.startsWith("0")) {
                        AppLogger.logDebug(TAG, "~~~~~ 3");
                        int intValue = Integer.valueOf(value);
                        String strValue = String.valueOf(intValue);

                        editText.setText(strValue);
                        editText.setSelection(strValue.length());
                    }

                    // Shows the remaining budget. For example, with a budget of 120 and a sum of
                    // 45, the label reads "75".
                    if(sumAllInputTime <= initTotalTime) {
                        ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(initTotalTime - sumAllInputTime));
                    } else {
                        ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(initTotalTime));
                        editText.setText("");
                    }
                } else {
                    ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(initTotalTime - sumAllInputTime));
                }
            }
        }
    }
}
