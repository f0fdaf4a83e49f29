/*
 * Shows the last page of the care form, a single text field for item 11. Its text is saved in the
 * "ltc_spref" preferences on every change and put back when the page is created. onCreateView
 * reads the total time and cognitive activity strings from the arguments before initViews wires
 * the listeners and restores the field. Tab buttons and cancel go through setTabFragment10, which
 * records a Crashlytics snapshot and then swaps the shared content container for a new tab
 * fragment with the same two arguments. Next records the snapshot and hands over to the host
 * IxviRaActivity instead of switching tabs.
 */
package app.ixvira.care;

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
 * Handles clicks for the four tab buttons and for the cancel and next layouts.
 */
public class CareTab4Fragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CareTab4Fragment.class.getSimpleName();

    /* Layout */
    LinearLayout cancelButtonLayout;
    LinearLayout nextButtonLayout;
    EditText item11Input;
    Button tab1Button, tab2Button, tab3Button, tab4Button;

    /* Layout Manager */
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    private Fragment tabFragment;

    /* Variable */
    private int totalTime;
    /**
     * totalTime and this string come unchanged from the arguments and go unchanged to the next
     * tab. Without arguments they stay 0 and null.
     */
    private String cognitiveActivity;


    // Fragment 초기화
    private void initViews(View view){
        // 키보드 이벤트
        View rootView = view.findViewById(R.id.content_root_layout);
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

        cancelButtonLayout = (LinearLayout) view.findViewById(R.id.tab04_btn_cancel);
        nextButtonLayout = (LinearLayout) view.findViewById(R.id.tab04_btn_next);
        cancelButtonLayout.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);

        item11Input = (EditText) view.findViewById(R.id.svc_form_care_item_11_input);
        // The filter is set before the watcher is added and before restoreSavedValue runs, so
        // typed and restored text both pass through it.
        item11Input.setFilters(new InputFilter[] {UiUtilsKt.createKoreanInputFilter(item11Input)});
        item11Input.addTextChangedListener(new Tab4EditWatcher(item11Input, DataKeys.item11InputKey));
        // 값 복원
        restoreSavedValue();
    }
    // Fragment 선택
    private void setTabFragment10(int tabNum, int totalTime, String cognitiveActivity){
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + tabNum);

        // The snapshot is read from preferences before this fragment is replaced.
        reportCareData();

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // onClick passes only 1 to 4.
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
        // Kept as a string because this class and CareTab3Fragment read it back with getString and
        // Integer.valueOf.
        result.putString("total_time", Integer.toString(totalTime));
        result.putString("cognitive_activity", cognitiveActivity);

        tabFragment.setArguments(result);

        transaction.replace(R.id.fragment_svc_form_care_content, tabFragment);
        transaction.commit();
    }

    // 데이터 전달
    public String reportCareData(){
        StringBuilder dataSb = new StringBuilder();
        String item11 = "";

        // get Temp Input Data
        item11 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item11InputKey);
        // A missing value becomes the empty string. The snapshot is then "^", or the saved text
        // followed by a caret.
        item11 = LtcUtils.isNotEmpty(item11) ? item11 : "";

        dataSb.append(item11+"^");

        //---------------------------- FIREBASE CRASHLYTICS --------------------------------//
        FirebaseCrashlytics.getInstance().setCustomKey("CareTab4", dataSb.toString());
        //---------------------------- FIREBASE CRASHLYTICS --------------------------------//

        return null;
    }

    // 기록 획득
    public void restoreSavedValue(){
        String input11Value = "";
        input11Value = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item11InputKey);

        // If nothing is saved, the field stays empty as inflated. Otherwise setText runs the
        // watcher, which stores the same text again and runs the time check.
        if(input11Value != null && !"".equals(input11Value)){
            item11Input.setText(input11Value);
        }
    }

    //-----------------------------------------------//
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onActivityCreated() --------------------");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_tab01:
                setTabFragment10(1, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab02:
                setTabFragment10(2, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab03:
                setTabFragment10(3, totalTime, cognitiveActivity);
                break;
            case R.id.btn_tab04:
                setTabFragment10(4, totalTime, cognitiveActivity);
                break;
            // Cancel goes back to tab 3.
            case R.id.tab04_btn_cancel:
                setTabFragment10(3, totalTime, cognitiveActivity);
                break;
            case R.id.tab04_btn_next:
                // Snapshot first, then goSign runs only when checkSvcInputValue returns true.
                // This tab stays in place either way.
                reportCareData();
                if(((IxviRaActivity)getActivity()).checkSvcInputValue())  ((IxviRaActivity)getActivity()).goSign();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onCreateView() --------------------");
        View rootView = inflater.inflate(R.layout.fragment_svc_form_care_tab4, container, false);

        Bundle args = getArguments();
        if(args != null){
            // Needs a decimal integer string under "total_time", as setTabFragment10 and
            // CareTab3Fragment write it.
            totalTime = Integer.valueOf(args.getString("total_time"));
            cognitiveActivity = args.getString("cognitive_activity");
        }

        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCognitiveActivity : " + cognitiveActivity);

        // Runs after the arguments are read because the watcher compares totalTime with its limit.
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
    class Tab4EditWatcher implements TextWatcher {
        EditText editText;
        /**
         * afterTextChanged handles only DataKeys.item11InputKey; any other name saves nothing but
         * still runs the time check.
         */
        String inputName;

        /**
         * Read once when the watcher is created; the host must be a IxviRaActivity.
         */
        int limit = ((IxviRaActivity)getActivity()).getSumAllInputTime();

        public Tab4EditWatcher(EditText editText, String inputName)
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

            if(inputName.equals(DataKeys.item11InputKey)){
                // The text is stored before the time check. Text cleared below is saved first and
                // then replaced by the empty string on the nested call.
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.item11InputKey, s.toString());
            }

            String inputNumber = s.toString();

            // If totalTime is below the limit, the field is kept empty. With totalTime 60 and
            // limit 90, any input is cleared, and the nested call with empty text stops here.
            if (totalTime < limit) {
                if (s.length() > 0) {
                    this.editText.setText("");
                }
                return;
            }

            if(LtcUtils.isNotEmpty(inputNumber)){
                // Only digit text has its leading zeros removed. Text such as "0a" is kept as
                // typed.
                if (inputNumber.length() > 1 && inputNumber.matches("0\\d+")) {
                    // Strips leading zeros but keeps one digit: "0012" becomes "12" and "000"
                    // becomes "0". The nested call then sees text that does not match and changes
                    // nothing.
                    String resultStr = inputNumber.replaceFirst("^0+(?=\\d)", "");
                    this.editText.setText(resultStr);
                    this.editText.setSelection(resultStr.length());
                }

                // Shows the time left after the limit: totalTime 100 and limit 40 show "60".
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
