/*
 * Validates the bath-service form and turns it into one caret-separated request string. The tab
 * fragments save their choices into the "ltc_spref" preferences, and `checkInputValue` reads them
 * back into `req`. It puts "N" in any empty before/after flag, then shows a warning popup and
 * returns false at the first rule that fails. `getIxviRaInputValue` writes the `req` fields, the
 * location and status from the application, and optional beacon parts into `reqData` under integer
 * keys, then joins them in key order. `onCreateView` loads the first tab into this fragment's
 * child container.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import app.config.DataKeys;
import app.data.SvcItemDefaults;
import app.popup.CommonDialog;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.IxviRaBathFinishReq;

/**
 * Host for the three bath tabs, which share one content container; it also owns the final check
 * and serialization.
 */
public class IxviRaBathFragment extends Fragment {
    private static final String TAG = IxviRaBathFragment.class.getSimpleName();

    /**
     * Both fields keep the manager and transaction from the last `setTabFragment` call; they are
     * not read anywhere else.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private Fragment tabFragment;

    private CommonDialog popup;

    // FORM DATA
    private Map<Integer, String> reqData = new HashMap<>(SvcItemDefaults.DEFAULTS);
    /**
     * req is filled only by checkInputValue, so getIxviRaInputValue must be called after it.
     */
    IxviRaBathFinishReq req = new IxviRaBathFinishReq();

    /**
     * Taken from the "total_time" argument in `onCreateView` and passed on unchanged to each tab;
     * null when no arguments were given.
     */
    String totalTime;
    /**
     * Passed on to the tabs as "bath_car_num"; the first tab splits it on "|" to build its car
     * list.
     */
    String carNum;

    /**
     * Uses the child fragment manager, so the tab sits inside this fragment's
     * `fragment_svc_form_bath_content` container. Numbers 1, 2 and 3 choose the tab. Each call
     * builds a new tab instance, so no state is kept in the old one.
     */
    private void setTabFragment(int tabNum, String totalTime, String carNum){
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + tabNum);

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if(tabNum == 1) {
            tabFragment = new IxviRaBathTab1Fragment();
        }else if(tabNum == 2) {
            tabFragment = new BathOptionsFragment();
        }else if(tabNum == 3) {
            tabFragment = new BathCommentFragment();
        }

        // Each tab gets the same two values, so it can rebuild the tab set itself when its own tab
        // buttons are pressed.
        Bundle bd = new Bundle();
        bd.putString("total_time", totalTime);
        bd.putString("bath_car_num", carNum);
        tabFragment.setArguments(bd);

        // `replace` removes whichever tab was in the container before, so only one tab is attached
        // at a time.
        fragmentTransaction.replace(R.id.fragment_svc_form_bath_content, tabFragment);
        fragmentTransaction.commit();
    }

    /**
     * The dialog is kept in a field so that `onDestroyView` can close it if it is still open.
     */
    private void showPopup(String message) {
        // 팝업창 생성
        popup = new CommonDialog(getActivity(), getString(R.string.popup_title), message, getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Returns true when the saved choices make a complete form. Values are copied into `req`
     * before the checks run, so `req` is filled even when this returns false.
     */
    public boolean checkInputValue() {

        AppLogger.logDebug(TAG, "--------------- checkInputValue() ---------------");
        // Every value comes from the same preference file that the tab fragments write to as soon
        // as the user makes a choice.
        String bathMethod = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathMethodKey);
        String bathCarNum = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathCarNumKey);
        String bathCode = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathCodeKey);
        String bathBefore01 = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathBefore01Key);
        String bathBefore02 = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathBefore02Key);
        String bathBefore03 = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathBefore03Key);
        String bathAfter01 = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathAfter01Key);
        String bathAfter02 = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathAfter02Key);
        String bathAfter03 = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathAfter03Key);
        String bathComment = PrefsHelper.getInstance(getContext(),"ltc_spref").getString(DataKeys.bathCommentKey);

        // Empty checklist flags become "N"; for example, a null `bathBefore01` is sent as "N". An
        // empty comment becomes "".
        if(!LtcUtils.isNotEmpty(bathBefore01)) bathBefore01 = "N";
        if(!LtcUtils.isNotEmpty(bathBefore02)) bathBefore02 = "N";
        if(!LtcUtils.isNotEmpty(bathBefore03)) bathBefore03 = "N";
        if(!LtcUtils.isNotEmpty(bathAfter01)) bathAfter01 = "N";
        if(!LtcUtils.isNotEmpty(bathAfter02)) bathAfter02 = "N";
        if(!LtcUtils.isNotEmpty(bathAfter03)) bathAfter03 = "N";
        if(!LtcUtils.isNotEmpty(bathComment)) bathComment = "";

        req.mBathMethod = bathMethod;
        req.mBathCarNum = bathCarNum;
        req.mBathCode = bathCode;
        req.mBathBefore01 = bathBefore01;
        req.mBathBefore02 = bathBefore02;
        req.mBathBefore03 = bathBefore03;
        req.mBathAfter01 = bathAfter01;
        req.mBathAfter02 = bathAfter02;
        req.mBathAfter03 = bathAfter03;
        req.mBathComment = bathComment;

        AppLogger.logDebug(TAG, "----- bathMethod : " + bathMethod + " / req.mBathMethod : " + req.mBathMethod);
        AppLogger.logDebug(TAG, "----- bathCarNum : " + bathCarNum + " / req.mBathCarNum : " + req.mBathCarNum);
        AppLogger.logDebug(TAG, "----- bathCode : " + bathCode + " / req.mBathCode : " + req.mBathCode);
        AppLogger.logDebug(TAG, "----- bathBefore01 : " + bathBefore01 + " / req.mBathBefore01 : " + req.mBathBefore01);
        AppLogger.logDebug(TAG, "----- bathBefore02 : " + bathBefore02 + " / req.mBathBefore02 : " + req.mBathBefore02);
        AppLogger.logDebug(TAG, "----- bathBefore03 : " + bathBefore03 + " / req.mBathBefore03 : " + req.mBathBefore03);
        AppLogger.logDebug(TAG, "----- bathAfter01 : " + bathAfter01 + " / req.mBathAfter01 : " + req.mBathAfter01);
        AppLogger.logDebug(TAG, "----- bathAfter02 : " + bathAfter02 + " / req.mBathAfter02 : " + req.mBathAfter02);
        AppLogger.logDebug(TAG, "----- bathAfter03 : " + bathAfter03 + " / req.mBathAfter03 : " + req.mBathAfter03);
        AppLogger.logDebug(TAG, "----- bathComment : " + bathComment + " / req.mBathComment : " + req.mBathComment);

        // Checks run in this order and stop at the first failure, so the user sees one message at
        // a time: missing method, then car number, then missing code.
        if (!LtcUtils.isNotEmpty(bathMethod)) {
            showPopup(getString(R.string.popup_msg_warning_bath_car_method));
            return false;
        }
        // Methods "22" and "21" are indexes 3 and 4 in the first tab, the only ones that open the
        // car picker. With either method, the car number must be exactly 4 characters; a stored "
        // " (length 1) shows the car-number popup.
        if((bathMethod.equals("22") || bathMethod.equals("21")) && bathCarNum.length() != 4){
            showPopup(getString(R.string.popup_msg_input_car_num));
            return false;
        }
        if (!LtcUtils.isNotEmpty(bathCode)) {
            showPopup(getString(R.string.popup_msg_warning_bath_method));
            return false;
        }

        return true;
    }

    /**
     * Call this only after `checkInputValue` has returned true. `beaconInfo` is expected as two
     * parts joined by "_". The result is every `reqData` value from key 0 upward, each ending in
     * "^".
     */
    public String getIxviRaInputValue(String beaconInfo) {
        AppLogger.logDebug(TAG, "--------------- getIxviRaInputValue() ---------------");
        AppLogger.logDebug(TAG, "----- beaconInfo : " + beaconInfo);

        StringBuilder sb = new StringBuilder();
        // reqData starts as a copy of SvcItemDefaults.DEFAULTS and keeps its values between
        // calls. Only the keys written here change.
        reqData.put(8, req.mBathMethod + "^");
        reqData.put(7, req.mBathCarNum + "^");

        // `req.mBathCode` holds the code saved by the first tab, "1" to "3".
        AppLogger.logDebug(TAG, " KEY_BATH_CODE ----- req.mBathCode.: " + req.mBathCode);
        AppLogger.logDebug(TAG, " KEY_BATH_CODE ----- req.mBathCode.length() : " + req.mBathCode.length());
        // A one-digit code is left-padded; for example, "2" becomes "02". `req` itself is changed,
        // so a second call sees length 2 and does not pad again.
        if(1 == req.mBathCode.length()) req.mBathCode = "0" + req.mBathCode;

        // Every value is stored with a trailing "^", which makes "^" the field separator in the
        // joined string.
        reqData.put(17, req.mBathCode + "^");
        reqData.put(18, req.mBathBefore01 + "^");
        reqData.put(19, req.mBathBefore02 + "^");
        reqData.put(20, req.mBathBefore03 + "^");
        reqData.put(21, req.mBathAfter01 + "^");
        reqData.put(22, req.mBathAfter02 + "^");
        reqData.put(23, req.mBathAfter03 + "^");
        // A null comment is stored as a single space.
        reqData.put(29, (req.mBathComment == null ? " " : req.mBathComment) + "^");

        // The application supplies a two-element array; element 0 goes under key 24 and element 1
        // under key 25.
        double[] gpsLocation = ((LtcApplication) getActivity().getApplicationContext()).getLocation();
        reqData.put(24, String.valueOf(gpsLocation[0]) + "^");
        reqData.put(25, String.valueOf(gpsLocation[1]) + "^");

        // The application's status text is stored under key 26.
        String gpsStatus = ((LtcApplication) getActivity().getApplicationContext()).getStatusText();
        reqData.put(26, gpsStatus + "^");

        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_METHOD : " + reqData.get(8));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_CAR_NUM : " + reqData.get(7));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_CODE : " + reqData.get(17));
        AppLogger.logDebug(TAG, " KEY_BATH_CODE ----- SvcFinishData.KEY_BATH_CODE : " + reqData.get(17));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_BEFORE_1 : " + reqData.get(18));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_BEFORE_2 : " + reqData.get(19));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_BEFORE_3 : " + reqData.get(20));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_AFTER_1 : " + reqData.get(21));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_AFTER_2 : " + reqData.get(22));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BATH_AFTER_3 : " + reqData.get(23));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_COMMENT : " + reqData.get(29));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_LATITUDE : " + reqData.get(24));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_LONGITUDE : " + reqData.get(25));
        AppLogger.logDebug(TAG, "----- (SvcFinishData.KEY_ALTITUDE : " + reqData.get(26));

        // When `beaconInfo` is empty, keys 27 and 28 keep their earlier values (from
        // `SvcItemDefaults.DEFAULTS` or a previous call). For example, "A_B" stores "A^" under 27
        // and "B^" under 28.
        if (LtcUtils.isNotEmpty(beaconInfo)) {
            String[] beaconInfoList = beaconInfo.split("_");
            reqData.put(27, beaconInfoList[0] + "^");
            reqData.put(28, beaconInfoList[1] + "^");
        }

        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BEACON_TX_POWER : " + reqData.get(27));
        AppLogger.logDebug(TAG, "----- (SvcFinishData.KEY_BEACON_BATTERY : " + reqData.get(28));

        // join the fields in key order
        for(int i=0;i<reqData.size();i++) {
            // Keys are read from 0 to size-1, so the map must hold consecutive keys starting at 0.
            // A missing key or a null value becomes " "; the comment (key 29) is sent as typed.
            sb.append(i == 29 ? reqData.get(i) : String.valueOf(reqData.get(i)).replace("null", " "));
            // Logs the raw map value, before the space substitution done in the line above.
            AppLogger.logDebug(TAG, "----- mReqData[" + i + "] : " + reqData.get(i));
        }

        AppLogger.logDebug(TAG, "----- sb : " + sb.toString());
        AppLogger.logDebug(TAG, "Svc Form Data : " + sb.toString());
        AppLogger.logDebug(TAG, "KEY_BATH_CODE Svc Form Data : " + sb.toString());

        // The string ends with "^" because the last value appended carries its own separator.
        return sb.toString();
    }

    /**
     * Reads the two arguments, then shows tab 1; without arguments both values stay null and are
     * passed on as null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svc_form_bath, container, false);

        AppLogger.logDebug(TAG, "--------------- onCreateView() ---------------");

        Bundle b = this.getArguments();
        if(b != null) {
            totalTime = b.getString("total_time");
            carNum = b.getString("bath_car_num");
        }

        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCarNum : " + carNum);

        // The first tab appears each time this view is created, not whichever tab was open last.
        setTabFragment(1, totalTime, carNum);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Closes an open warning dialog before the view goes away, so it does not outlive the
     * fragment's window.
     */
    @Override
    public void onDestroyView() {

        if(popup != null  && popup.isShowing()) {
            popup.dismiss();
        }

        super.onDestroyView();
    }
}
