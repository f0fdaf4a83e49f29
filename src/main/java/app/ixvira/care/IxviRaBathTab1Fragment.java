/*
 * Shows the first bath tab, where the user picks a bath method and a bath code and sets a car
 * number. `onCreateView` builds the car list from the "|"-separated argument, and `initViews`
 * binds the views and calls `setData`, which restores earlier choices from preferences. Radio
 * changes go through `onCheckedChanged` and are saved at once. Tapping the car field opens either
 * a list picker or a free-input dialog, but only for the two car methods. Tab buttons and Next
 * swap the fragment in the parent's content container.
 */
package app.ixvira.care;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.config.DataKeys;
import app.popup.CarNumDialog;
import app.popup.CommonDialog;
import app.popup.SelectDialog;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.TtsManager;
import app.util.UiUtilsKt;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

/**
 * First tab of the bath form, holding the bath method, the car number and the bath code. Every
 * choice is written straight to the "ltc_spref" preferences, which IxviRaBathFragment reads when
 * the form is finished.
 */
public class IxviRaBathTab1Fragment extends Fragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = IxviRaBathTab1Fragment.class.getSimpleName();

    /**
     * Set from `getFragmentManager()`, the manager that holds this tab, so its `replace` swaps
     * this fragment itself out of the shared container.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private Fragment tabFragment;

    /**
     * The three dialogs are kept in fields so `onDestroyView` can close any that are still open.
     * The input dialog is built once and reused; the select dialog is rebuilt on each use.
     */
    private CommonDialog confirmPopup;
    private SelectDialog carNumSelectPopup;
    private CarNumDialog carNumInputPopup;

    Button tab01Button;
    Button tab02Button;
    Button tab03Button;
    LinearLayout cancelButton;
    LinearLayout nextButton;

    /**
     * The array order gives the index that `getBathMethod` turns into a code (index 0 gives "14" …
     * index 4 gives "21"). It must match the branches in `setData`.
     */
    private static final int[] METHOD_IDS = {
            R.id.bath_method_01,
            R.id.bath_method_02,
            R.id.bath_method_03,
            R.id.bath_method_04,
            R.id.bath_method_05
    };
    /**
     * Index plus one is saved as the code; for example, `bath_code_03` at index 2 is stored as
     * "3".
     */
    private static final int[] CODE_IDS = {
            R.id.bath_code_01,
            R.id.bath_code_02,
            R.id.bath_code_03,
    };
    /**
     * When filled, position 0 is the manual-entry item and the car numbers from the argument
     * follow. The list is empty when the argument is empty, and then tapping the car field goes
     * straight to the input dialog.
     */
    private ArrayList<String> carNumList = new ArrayList<>();

    String totalTime;
    String carNum;
    RadioGroup bathMethodGroup;
    RadioGroup bathCodeGroup;
    RadioButton bathMethod01;
    RadioButton bathMethod02;
    RadioButton bathMethod03;
    RadioButton bathMethod04;
    RadioButton bathMethod05;
    RadioButton bathCode01;
    RadioButton bathCode02;
    RadioButton bathCode03;
    TextView carNumText;

    /**
     * Reads the shown text, which may be the hint. Blank text becomes " ", so the 4-character
     * check in `onCheckedChanged` sees length 1.
     */
    private String getCarNum() {
        String carNum = carNumText.getText().toString();
        AppLogger.logDebug(TAG, "--------------- getCarNum() --------------- carNum : " + carNum);

        if(!LtcUtils.isNotBlank(carNum)) {
            carNum = " ";
        }
        return carNum;
    }

    /**
     * Listeners are attached before `setData` runs. Restoring a radio button therefore fires
     * `onCheckedChanged`, which saves the same value back to preferences.
     */
    private void initViews(View v) {
        UiUtilsKt.setupHideKeyboardOnTouch(v.findViewById(R.id.content_root_layout), getActivity());
        AppLogger.logDebug(TAG, "--------------- init() ---------------");

        tab01Button = (Button) v.findViewById(R.id.btn_tab01);
        tab02Button = (Button) v.findViewById(R.id.btn_tab02);
        tab03Button = (Button) v.findViewById(R.id.btn_tab03);
        cancelButton = (LinearLayout) v.findViewById(R.id.btn_cancel);
        nextButton = (LinearLayout) v.findViewById(R.id.btn_next);

        tab01Button.setOnClickListener(this);
        tab02Button.setOnClickListener(this);
        tab03Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        bathMethodGroup = (RadioGroup) v.findViewById(R.id.svc_form_bath_method);
        bathMethodGroup.setOnCheckedChangeListener(this);

        bathMethod01 = (RadioButton) v.findViewById(R.id.bath_method_01);
        bathMethod02 = (RadioButton) v.findViewById(R.id.bath_method_02);
        bathMethod03 = (RadioButton) v.findViewById(R.id.bath_method_03);
        bathMethod04 = (RadioButton) v.findViewById(R.id.bath_method_04);
        bathMethod05 = (RadioButton) v.findViewById(R.id.bath_method_05);

        bathCodeGroup = (RadioGroup) v.findViewById(R.id.svc_form_bath_code);
        bathCodeGroup.setOnCheckedChangeListener(this);

        bathCode01 = (RadioButton) v.findViewById(R.id.bath_code_01);
        bathCode02 = (RadioButton) v.findViewById(R.id.bath_code_02);
        bathCode03 = (RadioButton) v.findViewById(R.id.bath_code_03);

        carNumText = (TextView) v.findViewById(R.id.svc_form_bath_car_num);
        carNumText.setOnClickListener(this);

        setData();
    }

    /**
     * The method is restored before the car number. The hint reset that `onCheckedChanged`
     * performs when a non-car method is checked therefore cannot wipe out the car number restored
     * afterwards.
     */
    private void setData(){
        AppLogger.logDebug(TAG, "--------------- setData() ---------------");

        String bathMethod = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.bathMethodKey);
        AppLogger.logDebug(TAG, "-----bathMethod : " + bathMethod);

        // Stored codes not listed here, such as " ", leave every method button unchecked.
        if (bathMethod != null && !bathMethod.equals("")) {
            if(bathMethod.equals("14")){
                bathMethod01.setChecked(true);
            } else if(bathMethod.equals("31")) {
                bathMethod02.setChecked(true);
            } else if(bathMethod.equals("13")) {
                bathMethod03.setChecked(true);
            } else if(bathMethod.equals("22")) {
                bathMethod04.setChecked(true);
            } else if(bathMethod.equals("21")) {
                bathMethod05.setChecked(true);
            }
        }

        String carNum = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.bathCarNumKey);
        AppLogger.logDebug(TAG, "-----bathCarNum : " + carNum);

        // The saved number is shown as is; the text color is left at the layout's value.
        if (carNum != null && !carNum.equals("")) {
            carNumText.setText(carNum);
        }

        String bathCode = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.bathCodeKey);
        AppLogger.logDebug(TAG, "-----bathCode : " + bathCode);

        if (bathCode != null && !bathCode.equals("")) {
            if(bathCode.equals("1")) {
                bathCode01.setChecked(true);
            }else if(bathCode.equals("2")) {
                bathCode02.setChecked(true);
            }else if(bathCode.equals("3")) {
                bathCode03.setChecked(true);
            }
        }
    }

    /**
     * Cancel puts the grey hint back on screen without touching the preference. On entry, the text
     * changes only for non-empty 4-character input, yet the shown text is saved either way; input
     * "123" re-saves whatever was already displayed.
     */
    private void setInputCarNumPopup() {
        AppLogger.logDebug(TAG, "--------------- setInputCarNumPopup() ---------------");

        if (carNumInputPopup == null) {
            // 팝업창 생성
            carNumInputPopup = new CarNumDialog(getActivity(), new CarNumDialog.CarNumListener() {
                @Override
                public void onCancel() {
                    carNumInputPopup.dismiss();

                    carNumText.setTextColor(Color.parseColor("#999999"));
                    carNumText.setText(R.string.svc_form_bath_car_input_hint_text);
                }

                @Override
                public void onCarNumEntered(String inputStr) {
                    carNumInputPopup.dismiss();

                    /* 데이터 셋팅 */
                    if(LtcUtils.isNotEmpty(inputStr) && inputStr.length() == 4) {
                        carNumText.setTextColor(Color.parseColor("#000000"));
                        carNumText.setText(inputStr);
                    }

                    AppLogger.logDebug(TAG, "----- carNum : " + carNumText.getText());
                    PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.bathCarNumKey, carNumText.getText().toString());
                }
            });
        }

        carNumInputPopup.show();
    }

    /**
     * A new dialog is built on each call around the shared `carNumList`. Negative positions are
     * ignored. Position 0 hands over to the input dialog, and any other position saves that car
     * number at once. The spoken prompt starts after the dialog is shown.
     */
    private void setSelectCarNumPopup() {
        AppLogger.logDebug(TAG, "--------------- setSelectCarNumPopup() ---------------");

        carNumSelectPopup = new SelectDialog(getActivity(), // 팝업창 생성
                getString(R.string.popup_title_select_car_num),
                null,
                carNumList,
                new SelectDialog.SelectListener() {
                    @Override
                    public void onItemSelected(Integer position) {
                        if(position >= 0) {
                            carNumSelectPopup.dismiss();

                            if(position == 0) { // 직접입력 선택
                                setInputCarNumPopup();
                            } else {
                                carNumText.setTextColor(Color.parseColor("#000000"));
                                carNumText.setText(carNumList.get(position));
                                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.bathCarNumKey, carNumText.getText().toString());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        carNumSelectPopup.dismiss();
                    }
                });

        carNumSelectPopup.show();

        TtsManager.getInstance(getActivity()).speak(getString(R.string.tts_popup_car_selection));
    }

    /**
     * Maps a method-button index to its stored code, following `METHOD_IDS` order; any other
     * index, including one for no selection, gives " ".
     */
    private String getBathMethod(int bathMethod) {
        AppLogger.logDebug(TAG, "--------------- getBathMethod() ---------------");

        switch (bathMethod) {
            case 0:
                return "14";

            case 1:
                return "31";

            case 2:
                return "13";

            case 3:
                return "22";

            case 4:
                return "21";

            default:
                return " ";
        }
    }

    /**
     * Replaces this tab in the parent's container; tab 1 creates a fresh copy of this class. This
     * tab's own `totalTime` and `carNum` arguments are passed on, so the next tab can rebuild the
     * set in turn.
     */
    private void setTabFragment(int tabNum, String totalTime, String carNum){
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + tabNum);
        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime + ", mCarNum : " + carNum);

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if(tabNum == 1) {
            tabFragment = new IxviRaBathTab1Fragment();
        }else if(tabNum == 2) {
            tabFragment = new BathOptionsFragment();
        }else if(tabNum == 3) {
            tabFragment = new BathCommentFragment();
        }

        Bundle bd = new Bundle();
        bd.putString("total_time", totalTime);
        bd.putString("bath_car_num", carNum);
        tabFragment.setArguments(bd);

        fragmentTransaction.replace(R.id.fragment_svc_form_bath_content, tabFragment);
        fragmentTransaction.commit();
    }

    private void showPopup(String message) {
        // 팝업창 생성
        confirmPopup = new CommonDialog(getActivity(), getString(R.string.popup_title), message, getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                confirmPopup.dismiss();
            }
        });
        confirmPopup.show();
    }

    /**
     * A choice in either group is saved to preferences straight away. Nothing here checks
     * completeness; that happens when the host fragment validates the form.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLogger.logDebug(TAG, "--------------- onCheckedChanged ---------------");

        if(group == bathMethodGroup) {
            // For the three non-car methods, a 4-character car number on screen is replaced by the
            // grey hint. The preference value is not cleared here, so a stored car number stays
            // saved.
            if(checkedId != R.id.bath_method_04 && checkedId != R.id.bath_method_05) {
                if(getCarNum().length() == 4) {
                    carNumText.setTextColor(Color.parseColor("#999999")); // 회색 textColor
                    carNumText.setText(R.string.svc_form_bath_car_input_hint_text);
                }
            }

            int bathMethod = LtcUtils.getRadioButtonIndex(bathMethodGroup, METHOD_IDS);
            AppLogger.logDebug(TAG, "----- bathMethod : " + bathMethod);
            PrefsHelper.getInstance(getContext(),"ltc_spref").putString(DataKeys.bathMethodKey, getBathMethod(bathMethod));

        }else if(group == bathCodeGroup) {
            int bathCode = LtcUtils.getRadioButtonIndex(bathCodeGroup, CODE_IDS);
            AppLogger.logDebug(TAG, "----- bathCode : " + bathCode);
            // For example, index 0 is saved as "1". The host fragment later left-pads it to "01".
            PrefsHelper.getInstance(getContext(),"ltc_spref").putString(DataKeys.bathCodeKey, Integer.toString(bathCode+1));

        }
    }

    @Override
    public void onClick(View v) {
        // Tab 1 rebuilds this fragment; Next has the same effect as the tab 2 button.
        switch (v.getId()) {
            case R.id.btn_tab01:
                setTabFragment(1, totalTime, carNum);
                break;
            case R.id.btn_tab02:
                setTabFragment(2, totalTime, carNum);
                break;
            case R.id.btn_tab03:
                setTabFragment(3, totalTime, carNum);
                break;
            // The host activity must be a IxviRaActivity.
            case R.id.btn_cancel:
                ((IxviRaActivity)getActivity()).requestCancelTag();
                break;
            case R.id.btn_next:
                setTabFragment(2, totalTime, carNum);
                break;
            case R.id.svc_form_bath_car_num:
                // Only indexes 3 and 4 (codes "22" and "21") allow a car number. Any other
                // selection, or none, shows a warning instead.
                int bathMethod = LtcUtils.getRadioButtonIndex(bathMethodGroup, METHOD_IDS);
                AppLogger.logDebug(TAG, "----- bathMethod : " + bathMethod);

                if(bathMethod == 3 || bathMethod == 4) {
                    // Without listed cars the user can only type a number; otherwise the list,
                    // with manual entry at position 0, comes first.
                    if(carNumList.size() <= 0) {
                        AppLogger.logDebug(TAG, "setInputCarNumPopup()");
                        setInputCarNumPopup();
                    }else {
                        AppLogger.logDebug(TAG, "setSelectCarNumPopup()");
                        setSelectCarNumPopup();
                    }
                } else {
                    showPopup(getString(R.string.popup_msg_warning_bath_use_car));
                }
                break;
        }
    }

    /**
     * `carNumList` is a field, so it is cleared here to keep a second view of the same instance
     * from appending duplicate entries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svc_form_bath_tab1, container, false);

        AppLogger.logDebug(TAG, "--------------- onCreateView() ---------------");

        // carNumList 초기화
        carNumList.clear();

        Bundle b = this.getArguments();
        if(b != null) {
            totalTime = b.getString("total_time");
            carNum = b.getString("bath_car_num");

            // For example, "1234|5678" gives the list [manual entry, "1234", "5678"]. The "|" is
            // escaped because `split` takes a regular expression.
            if(!carNum.isEmpty()) {
                String[] tempList = carNum.split("\\|");
                carNumList.add("직접 입력");
                for(int i=0;i<tempList.length;i++) {
                    carNumList.add(tempList[i]);
                }
            }
        }

        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCarNum : " + carNum);

        // Views are bound after the list is built, and `setData` runs inside `initViews`, so
        // restored values are in place when the view is returned.
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Closes any of the three dialogs still showing before the view is destroyed.
     */
    @Override
    public void onDestroyView() {

        if(carNumSelectPopup != null  && carNumSelectPopup.isShowing()) {
            carNumSelectPopup.dismiss();
        }

        if(carNumInputPopup != null  && carNumInputPopup.isShowing()) {
            carNumInputPopup.dismiss();
        }

        if(confirmPopup != null  && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        }

        super.onDestroyView();
    }
}
