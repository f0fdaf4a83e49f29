/*
 * Shows the third page of a care form, with three three-choice radio groups and two numeric text
 * fields, and saves each answer in the "ltc_spref" preferences as soon as it changes so the page
 * can be refilled when it is created again. onCreateView reads the total time and cognitive
 * activity strings from the arguments, then initViews wires the listeners and restoreSavedValues
 * fills the widgets from the preferences. Each tab, cancel or next click goes through
 * setTabFragment9. It records a caret-joined snapshot as a Crashlytics custom key, then replaces
 * the shared content container with a new tab fragment that carries the same two arguments. The
 * text watcher compares totalTime with the sum the host IxviRaActivity reports, and updates the
 * activity's remaining-time text.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.DataKeys;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.UiUtilsKt;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

/**
 * Acts as its own click listener for the four tab buttons and the cancel and next layouts, and as
 * the change listener for the three radio groups.
 */
public class CareTab3Fragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = CareTab3Fragment.class.getSimpleName();

    /* Layout */
    LinearLayout cancelButtonLayout;
    LinearLayout nextButtonLayout;
    /**
     * Numeric fields whose text the watchers save under DataKeys.item09InputKey and
     * item10InputKey, and which reportCareData parses to int.
     */
    EditText item09Input, item10Input;
    Button tab1Button, tab2Button, tab3Button, tab4Button;

    /**
     * onCheckedChanged compares these by reference to choose which preference key receives the new
     * choice.
     */
    RadioGroup item06Group, item07Group, item08Group;
    RadioButton item06Radio1,item06Radio2,item06Radio3,
            item07Radio1,item07Radio2,item07Radio3,
            item08Radio1,item08Radio2,item08Radio3;

    /**
     * onCheckedChanged passes this array to LtcUtils.getRadioButtonIndex and saves the returned
     * index plus one for item 06. restoreSavedValues checks the first, second or third button for
     * "1", "2" or "3", so the ids must stay in that button order.
     */
    private static final int[] item06RadioIds = {
            R.id.item_06_radio_01,
            R.id.item_06_radio_02,
            R.id.item_06_radio_03
    };

    /**
     * Same role as item06RadioIds, for item 07.
     */
    private static final int[] item07RadioIds = {
            R.id.item_07_radio_01,
            R.id.item_07_radio_02,
            R.id.item_07_radio_03
    };

    /**
     * Same role as item06RadioIds, for item 08.
     */
    private static final int[] item08RadioIds = {
            R.id.item_08_radio_01,
            R.id.item_08_radio_02,
            R.id.item_08_radio_03
    };

    /* Layout Manager */
    FragmentManager fragmentManager;
    /**
     * Reassigned on each tab switch and used only inside setTabFragment9.
     */
    FragmentTransaction transaction;
    private Fragment tabFragment;

    /* Variable */
    private int totalTime;
    /**
     * totalTime and this string are read from the arguments in onCreateView and passed unchanged
     * to the next tab. Without arguments they stay 0 and null.
     */
    private String cognitiveActivity;


    // Fragment 초기화
    private void initViews(View view){
        // 키보드 이벤트
        View rootView = view.findViewById(R.id.content_root_layout);
        // All listeners are attached before restoreSavedValues runs at the end of this method.
        // Filling the widgets from preferences therefore fires the watchers and onCheckedChanged,
        // which write the same values back and update the host's time text.
        UiUtilsKt.setupHideKeyboardOnTouch(rootView, getActivity());

        AppLogger.logDebug(TAG, "-------------------- init() --------------------");

        tab1Button = (Button) view.findViewById(R.id.btn_tab01);
        tab2Button = (Button) view.findViewById(R.id.btn_tab02);
        tab3Button = (Button) view.findViewById(R.id.btn_tab03);
        tab4Button = (Button) view.findViewById(R.id.btn_tab04);
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        tab3Button.setOnClickListener(this);
        tab4Button.setOnClickListener(this);

        cancelButtonLayout = (LinearLayout) view.findViewById(R.id.tab03_btn_cancel);
        nextButtonLayout = (LinearLayout) view.findViewById(R.id.tab03_btn_next);
        cancelButtonLayout.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);

        item09Input = (EditText) view.findViewById(R.id.svc_form_care_item_09_input);
        item10Input = (EditText) view.findViewById(R.id.svc_form_care_item_10_input);

        // Each field gets its own watcher, tied to its preference key; each watcher reads its
        // limit from the host activity here, once per field.
        item09Input.addTextChangedListener(new Tab3EditWatcher(item09Input, DataKeys.item09InputKey));
        item10Input.addTextChangedListener(new Tab3EditWatcher(item10Input, DataKeys.item10InputKey));

        item06Group = (RadioGroup) view.findViewById(R.id.svc_form_care_item_06_input);
        item07Group = (RadioGroup) view.findViewById(R.id.svc_form_care_item_07_input);
        item08Group = (RadioGroup) view.findViewById(R.id.svc_form_care_item_08_input);

        item06Group.setOnCheckedChangeListener(this);
        item07Group.setOnCheckedChangeListener(this);
        item08Group.setOnCheckedChangeListener(this);

        // restoreSavedValues checks these buttons, so they must be looked up before it runs.
        item06Radio1 = (RadioButton) view.findViewById(R.id.item_06_radio_01);
        item06Radio2 = (RadioButton) view.findViewById(R.id.item_06_radio_02);
        item06Radio3 = (RadioButton) view.findViewById(R.id.item_06_radio_03);

        item07Radio1 = (RadioButton) view.findViewById(R.id.item_07_radio_01);
        item07Radio2 = (RadioButton) view.findViewById(R.id.item_07_radio_02);
        item07Radio3 = (RadioButton) view.findViewById(R.id.item_07_radio_03);

        item08Radio1 = (RadioButton) view.findViewById(R.id.item_08_radio_01);
        item08Radio2 = (RadioButton) view.findViewById(R.id.item_08_radio_02);
        item08Radio3 = (RadioButton) view.findViewById(R.id.item_08_radio_03);

        // 값 복원
        restoreSavedValues();
    }
    // Fragment 선택
    private void setTabFragment9(int tabNum, int totalTime, String cognitiveActivity){
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + tabNum);

        // The snapshot is taken from the current widgets and preferences before this fragment is
        // replaced.
        reportCareData();

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // onClick passes only 1 to 4. Tab 3 builds a fresh instance of this same class, which
        // restores its values from preferences.
        if(tabNum == 1){
            tabFragment = new CareItemFragment();
        }else if(tabNum == 2){
            tabFragment = new CareTab2Fragment();
        }else if(tabNum == 3){
            tabFragment = new CareTab3Fragment();
        } else if (tabNum == 4) {
            tabFragment = new CareTab4Fragment();
        }

        Bundle result = new Bundle();
        // Stored as a string because onCreateView reads it back with getString and
        // Integer.valueOf; 120 travels as "120".
        result.putString("total_time", Integer.toString(totalTime));
        result.putString("cognitive_activity", cognitiveActivity);

        tabFragment.setArguments(result);

        transaction.replace(R.id.fragment_svc_form_care_content, tabFragment);
        transaction.commit();
    }

    // 데이터 전달
    public String reportCareData(){
        StringBuilder dataSb = new StringBuilder();
        String item06 = "", item07 = "", item08 = "";
        int item09 = 0, item10 = 0;

        // get Temp Input Data
        item06 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item06Key);
        // A radio answer that was never chosen counts as "2" in the snapshot only; nothing is
        // written back to preferences.
        item06 = LtcUtils.isNotEmpty(item06) ? item06 : "2";
        item07 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item07Key);
        item07 = LtcUtils.isNotEmpty(item07) ? item07 : "2";
        item08 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item08Key);
        item08 = LtcUtils.isNotEmpty(item08) ? item08 : "2";

        // The numbers come from the EditText widgets, not from preferences, and empty text counts
        // as 0.
        item09 = LtcUtils.isSpannedNonEmpty(item09Input.getText())? Integer.valueOf(item09Input.getText().toString()) : 0;
        item10 = LtcUtils.isSpannedNonEmpty(item10Input.getText())? Integer.valueOf(item10Input.getText().toString()) : 0;

        // Every value is followed by a caret, the last one included. If item 06 is saved as "1",
        // items 07 and 08 are unset, and the fields hold "15" and nothing, the result is
        // "1^2^2^15^0^".
        dataSb.append(item06+"^")
                .append(item07+"^")
                .append(item08+"^")
                .append(item09+"^")
                .append(item10+"^");

        //---------------------------- FIREBASE CRASHLYTICS --------------------------------//
        FirebaseCrashlytics.getInstance().setCustomKey("CareTab3", dataSb.toString());
        //---------------------------- FIREBASE CRASHLYTICS --------------------------------//

        return null;
    }

    // 기록 획득
    public void restoreSavedValues(){
        AppLogger.logDebug(TAG, "--------------- getCheckBoxData() ---------------");

        String input09Value = "", input10Value = "";
        String item06Value = "", item07Value = "", item08Value = "";
        // All five values come from the same "ltc_spref" store that the watchers and
        // onCheckedChanged write to.
        input09Value = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item09InputKey);
        input10Value = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item10InputKey);
        item06Value = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item06Key);
        item07Value = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item07Key);
        item08Value = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item08Key);

        AppLogger.logDebug(TAG, "----- item09 : " + input09Value + ", item10 : " + input10Value);

        // Missing or empty text leaves the field as inflated. Otherwise setText fires the field's
        // watcher, which saves the text again and runs the time check.
        if(input09Value != null && !"".equals(input09Value)){
            item09Input.setText(input09Value);
        }
        if(input10Value != null && !"".equals(input10Value)){
            item10Input.setText(input10Value);
        }

        AppLogger.logDebug(TAG, "----- item06 : " + item06Value + ", item07 : " + item07Value + ", item08 : " + item08Value);

        // A value other than "1", "2" or "3" checks nothing, so the group keeps the state the
        // layout gives it.
        if(item06Value != null && item06Value != ""){
            if(item06Value.equals("1")){
                item06Radio1.setChecked(true);
            }else if(item06Value.equals("2")){
                item06Radio2.setChecked(true);
            }else if(item06Value.equals("3")){
                item06Radio3.setChecked(true);
            }
        }
        if(item07Value != null && item07Value != ""){
            if(item07Value.equals("1")){
                item07Radio1.setChecked(true);
            }else if(item07Value.equals("2")){
                item07Radio2.setChecked(true);
            }else if(item07Value.equals("3")){
                item07Radio3.setChecked(true);
            }
        }
        if(item08Value != null && item08Value != ""){
            if(item08Value.equals("1")){
                item08Radio1.setChecked(true);
            }else if(item08Value.equals("2")){
                item08Radio2.setChecked(true);
            }else if(item08Value.equals("3")){
                item08Radio3.setChecked(true);
            }
        }
    }

    //-----------------------------------------------//
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onActivityCreated() --------------------");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLogger.logDebug(TAG, "--------------- onCheckedChanged ---------------");
        AppLogger.logDebug(TAG, "----- getCheckedRadioButtonId : " + group.getCheckedRadioButtonId());

        // Saves the index plus one: an index of 2 is stored as "3", which restoreSavedValues maps
        // back to the third button.
        if(group == item06Group){
            int itemValue = LtcUtils.getRadioButtonIndex(item06Group, item06RadioIds);
            AppLogger.logDebug(TAG, "----- item06Input : " + itemValue);
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item06Key, Integer.toString(itemValue+1));
        }else if(group == item07Group){
            int itemValue = LtcUtils.getRadioButtonIndex(item07Group, item07RadioIds);
            AppLogger.logDebug(TAG, "----- item07Input : " + itemValue);
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item07Key, Integer.toString(itemValue+1));
        }else if(group == item08Group){
            int itemValue = LtcUtils.getRadioButtonIndex(item08Group, item08RadioIds);
            AppLogger.logDebug(TAG, "----- item08Input : " + itemValue);
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item08Key, Integer.toString(itemValue+1));
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel goes back to tab 2 and next goes forward to tab 4. Like the tab buttons, both
        // pass through setTabFragment9, so a snapshot is recorded first.
        switch (view.getId()){
            case R.id.btn_tab01:
                setTabFragment9(1, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab02:
                setTabFragment9(2, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab03:
                setTabFragment9(3, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab04:
                setTabFragment9(4, totalTime, cognitiveActivity);
                break;
            case R.id.tab03_btn_cancel:
                setTabFragment9(2, totalTime, cognitiveActivity);
                break;
            case R.id.tab03_btn_next:
                setTabFragment9(4, totalTime, cognitiveActivity);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onCreateView() --------------------");
        View rootView = inflater.inflate(R.layout.fragment_svc_form_care_tab3, container, false);

        // "total_time" must hold a decimal integer string for Integer.valueOf. Without arguments
        // both fields keep their defaults.
        Bundle args = getArguments();
        if(args != null){
            totalTime = Integer.valueOf(args.getString("total_time"));
            cognitiveActivity = args.getString("cognitive_activity");
        }

        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCognitiveActivity : " + cognitiveActivity);

        // Runs after the arguments are read because the watchers created there compare their limit
        // with totalTime.
        initViews(rootView);

        return rootView;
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
     * EditText Watcher Class
     */
    class Tab3EditWatcher implements TextWatcher {
        EditText editText;
        /**
         * Holds the DataKeys key given in initViews; afterTextChanged uses it to pick the
         * preference key to save under.
         */
        String inputName;

        /**
         * Read once, when the watcher is created in initViews. Later changes on the activity are
         * not seen until the fragment is created again. The host must be a IxviRaActivity or this
         * cast fails.
         */
        int limit = ((IxviRaActivity)getActivity()).getSumAllInputTime();

        public Tab3EditWatcher(EditText editText, String inputName)
        {
            AppLogger.logDebug(TAG, "--------------- EditWatcher CLASS ---------------");
            this.editText = editText;
            this.inputName = inputName;

            AppLogger.logDebug(TAG, "----- inputName : " + inputName);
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

            // The raw text is saved before any check. Text that is then cleared is stored first
            // and then replaced by the empty string when the clearing setText calls this method
            // again.
            if(inputName.equals(DataKeys.item09InputKey)){
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item09InputKey, s.toString());
            }else if(inputName.equals(DataKeys.item10InputKey)){
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item10InputKey, s.toString());
            }

            String inputNumber = s.toString();

            // If totalTime is below the activity's sum, the field is kept empty. With totalTime 60
            // and limit 90, any typed text is cleared, and the nested call with empty text returns
            // here at once.
            if (totalTime < limit) {
                if (s.length() > 0) this.editText.setText("");
                return;
            }

            if(LtcUtils.isNotEmpty(inputNumber)){
                // Parsing drops leading zeros: "007" becomes "7" and the cursor moves to the end.
                // The nested call with "7" changes nothing further.
                if (inputNumber.length() > 1 && inputNumber.startsWith("0")) {
                    String resultStr = String.valueOf(Integer.valueOf(inputNumber));
                    this.editText.setText(resultStr);
                    this.editText.setSelection(resultStr.length());
                }

                // Shows the time left after the limit: totalTime 120 and limit 90 show "30".
                if (limit <= totalTime) {
                    ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(totalTime - limit));
                }else{
                    ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(totalTime));
                    this.editText.setText("");
                }
            }else{
                ((IxviRaActivity)getActivity()).setTotalTimeText(String.valueOf(totalTime - limit));
            }
        }
    }
}
