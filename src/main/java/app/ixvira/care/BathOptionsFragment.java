/*
 * Builds the middle step of the bath form, which holds six toggles: three for before the bath and
 * three for after. Each toggle is kept in the "ltc_spref" preferences as "Y" or "N" under its own
 * DataKeys key. initView binds the widgets, sends every click to the single onClick switch and
 * sets each toggle from its stored value. A toggle click is written at once through
 * onToggleClicked. So a tab switch, which replaces this fragment with a new instance via
 * setTabFragment, loses no choice. The "total_time" and "bath_car_num" arguments are only read and
 * passed on to the next tab.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.or.valsatec.longtermcare.R;

import app.util.AppLogger;
import app.util.PrefsHelper;
import app.util.UiUtilsKt;

/**
 * The fragment is its own click listener, so tab, navigation and toggle clicks all reach onClick
 * and are told apart by view id.
 */
public class BathOptionsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = BathOptionsFragment.class.getSimpleName();

    /* 프래그먼트 */
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    private Fragment currentFragment;

    /* 위젯 */
    LinearLayout cancelButton, nextButton;  // 버튼 : 취소 버튼, 다음 버튼
    Button tab01Button, tab02Button, tab03Button;   // 버튼 : 탭 버튼
    ToggleButton beforeBath1Toggle, beforeBath2Toggle, beforeBath3Toggle;
    /**
     * The digit in each name pairs the toggle with the bathBefore0N or bathAfter0N key used for it
     * in initView and onClick.
     */
    ToggleButton afterBath1Toggle, afterBath2Toggle, afterBath3Toggle;

    /* 오브젝트 */
    String carNum;
    /**
     * Both values stay null when no arguments bundle was set, and they are passed along as null.
     */
    String totalTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_svc_form_bath_tab2, container, false);
        AppLogger.logDebug(TAG, "--------------- onCreateView() ---------------");

        Bundle bundle = getArguments();
        if (bundle != null) {
            totalTime = bundle.getString("total_time");
            carNum = bundle.getString("bath_car_num");
        }
        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCarNum : " + carNum);

        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Methods
     */
    private void initView(View view) {
        // Set up hiding keyboard when touching non-input area
        View contentRootLayout = view.findViewById(R.id.content_root_layout);
        UiUtilsKt.setupHideKeyboardOnTouch(contentRootLayout, getActivity());

        AppLogger.logDebug(TAG, "--------------- init() ---------------");

        tab01Button = view.findViewById(R.id.btn_tab01);
        tab02Button = view.findViewById(R.id.btn_tab02);
        tab03Button = view.findViewById(R.id.btn_tab03);
        cancelButton = view.findViewById(R.id.btn_cancel);
        nextButton = view.findViewById(R.id.btn_next);
        tab01Button.setOnClickListener(this);
        tab02Button.setOnClickListener(this);
        tab03Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        beforeBath1Toggle = view.findViewById(R.id.svc_form_bath_before_1);
        beforeBath2Toggle = view.findViewById(R.id.svc_form_bath_before_2);
        beforeBath3Toggle = view.findViewById(R.id.svc_form_bath_before_3);
        afterBath1Toggle = view.findViewById(R.id.svc_form_bath_after_1);
        afterBath2Toggle = view.findViewById(R.id.svc_form_bath_after_2);
        afterBath3Toggle = view.findViewById(R.id.svc_form_bath_after_3);
        // Click listeners are used here, not checked-change listeners. So only a user click saves
        // a value, and the setChecked calls made while restoring write nothing back.
        beforeBath1Toggle.setOnClickListener(this);
        beforeBath2Toggle.setOnClickListener(this);
        beforeBath3Toggle.setOnClickListener(this);
        afterBath1Toggle.setOnClickListener(this);
        afterBath2Toggle.setOnClickListener(this);
        afterBath3Toggle.setOnClickListener(this);

        // Runs after the listeners are set. This is harmless because setChecked does not fire
        // onClick.
        restoreToggleState(beforeBath1Toggle, app.config.DataKeys.bathBefore01Key);
        restoreToggleState(beforeBath2Toggle, app.config.DataKeys.bathBefore02Key);
        restoreToggleState(beforeBath3Toggle, app.config.DataKeys.bathBefore03Key);
        restoreToggleState(afterBath1Toggle, app.config.DataKeys.bathAfter01Key);
        restoreToggleState(afterBath2Toggle, app.config.DataKeys.bathAfter02Key);
        restoreToggleState(afterBath3Toggle, app.config.DataKeys.bathAfter03Key);
    }

    /**
     * Builds a fresh fragment for position 1, 2 or 3 and copies totalTime and carNum into its
     * arguments. It then replaces the bath container's content without adding a back-stack entry.
     * Position 2 gives a new instance of this class, which rereads all six toggles from
     * preferences.
     */
    private void setTabFragment(int position, String totalTime, String carNum) {
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + position);
        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime + ", mCarNum : " + carNum);

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if (position == 1) {
            currentFragment = new IxviRaBathTab1Fragment();
        } else if (position == 2) {
            currentFragment = new BathOptionsFragment();
        } else if (position == 3) {
            currentFragment = new BathCommentFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("total_time", totalTime);
        bundle.putString("bath_car_num", carNum);
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.fragment_svc_form_bath_content, currentFragment);
        transaction.commit();
    }

    /**
     * Sets the toggle from the stored string. A stored "Y" checks it and a stored "N" unchecks it.
     * A key that was never saved (null) leaves the toggle in the state the layout gives it.
     */
    public void restoreToggleState(ToggleButton toggleButton, String key) {
        if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(key) != null && PrefsHelper.getInstance(getContext(), "ltc_spref").getString(key) != "") {
            if (PrefsHelper.getInstance(getContext(), "ltc_spref").getString(key).equals("Y")) {
                toggleButton.setChecked(true);
            } else {
                toggleButton.setChecked(false);
            }
        }
    }

    /**
     * Called from onClick. By then ToggleButton has already flipped its checked state, so
     * isChecked reports the new state. In every call view and toggleButton are the same widget,
     * and the view argument is used only for logging.
     */
    public void onToggleClicked(View view, ToggleButton toggleButton, String key) {
        AppLogger.logDebug(TAG, "--------------- onToggleClicked() --------------- dataItem : " + key);
        AppLogger.logDebug(TAG, "----- on : " + ((ToggleButton) view).isChecked());
        AppLogger.logDebug(TAG, "----- toggleButton.isChecked() : " + toggleButton.isChecked());

        // Is the toggle on?
        if (toggleButton.isChecked()) {
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(key, "Y");
        } else {
            PrefsHelper.getInstance(getContext(), "ltc_spref").putString(key, "N");
        }
    }

    @Override
    public void onClick(View v) {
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
            // Cancel steps back to tab 1 and next steps on to tab 3. Neither runs any check here;
            // validation happens only from the last tab's next button.
            case R.id.btn_cancel:
                setTabFragment(1, totalTime, carNum);
                break;
            case R.id.btn_next:
                setTabFragment(3, totalTime, carNum);
                break;
            // Each case passes the toggle that matches the clicked id and its preference key. A
            // mismatched pair here would save one toggle's state under another's key.
            case R.id.svc_form_bath_before_1:
                onToggleClicked(v, beforeBath1Toggle, app.config.DataKeys.bathBefore01Key);
                break;
            case R.id.svc_form_bath_before_2:
                onToggleClicked(v, beforeBath2Toggle, app.config.DataKeys.bathBefore02Key);
                break;
            case R.id.svc_form_bath_before_3:
                onToggleClicked(v, beforeBath3Toggle, app.config.DataKeys.bathBefore03Key);
                break;
            case R.id.svc_form_bath_after_1:
                onToggleClicked(v, afterBath1Toggle, app.config.DataKeys.bathAfter01Key);
                break;
            case R.id.svc_form_bath_after_2:
                onToggleClicked(v, afterBath2Toggle, app.config.DataKeys.bathAfter02Key);
                break;
            case R.id.svc_form_bath_after_3:
                onToggleClicked(v, afterBath3Toggle, app.config.DataKeys.bathAfter03Key);
                break;
            default:
                break;
        }
    }
}
