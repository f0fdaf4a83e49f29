/*
 * Runs a four-tab care-entry screen: it swaps one child fragment at a time into a content
 * container and hands each one the total time and the cognitive-activity flag from this fragment's
 * arguments. When a service is finished, checkIxviRaCareInputValue first reads the saved entries
 * from the "ltc_spref" preferences into finishReq, filling a default for each blank value, and
 * then applies the time rules. Next, getIxviRaInputValue copies finishReq, the device location and
 * beacon data into svcItemData and joins them into one caret-separated string. The second method
 * only reads what the first one stored, so they must run in that order. The popup dialog is kept
 * in a field so that onDestroyView can close it.
 */
package app.ixvira.care;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import kr.or.valsatec.longtermcare.network.gson.IxviRaCareFinishReq;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

public class IxviRaCareFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = IxviRaCareFragment.class.getSimpleName();
    /**
     * Starts as a copy of SvcItemDefaults.DEFAULTS, so keys this class never writes still have a
     * value. The map keeps its entries across calls to getIxviRaInputValue. A key written once,
     * such as a beacon key, keeps that value until it is written again.
     */
    private Map<Integer, String> svcItemData = new HashMap<>(SvcItemDefaults.DEFAULTS);

    /**
     * Filled from the arguments in onCreateView and passed unchanged to every tab fragment. The
     * time checked on finish is not this field; it is read fresh from the activity each time.
     */
    private int totalTime;
    private String cognitiveActivity;

    /**
     * onClick restyles these buttons: the chosen one gets red text and the selected background,
     * and the other three get black text and the unselected background.
     */
    Button tabButton01, tabButton02, tabButton03, tabButton04;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    private Fragment tabFragment;
    private CommonDialog popupDialog;

    /**
     * Shared state between the two public methods: checkIxviRaCareInputValue writes every field
     * used here, and getIxviRaInputValue reads them.
     */
    IxviRaCareFinishReq finishReq = new IxviRaCareFinishReq();

    public boolean enabled = true;
    /**
     * Starts as the not-cognitive message, so an "A" flag on the first setCognitiveActivity call
     * keeps this text.
     */
    public int popupMessageId = R.string.svc_form_care_popup_message_not_cognitive;

    private void setCognitiveActivity(String cognitiveActivity) {
        AppLogger.logDebug(TAG, "--------------- setCognitiveActivity() ---------------");
        // "Y" selects the cognitive message, "A" keeps whatever message is already set, and any
        // other flag, including null, resets to the not-cognitive message. Calling equals on the
        // literal keeps a null flag from throwing.
        AppLogger.logDebug(TAG, "----- cognitiveActivity : " + cognitiveActivity);
        //인지활동 프로그램 여부에 따른 팝업 메세지 설정
        if("Y".equals(cognitiveActivity)) {
            popupMessageId = R.string.svc_form_care_popup_message_cognitive;
        } else if("A".equals(cognitiveActivity)) {
            //A 인 경우 기존 메세지 유지
        } else {
            popupMessageId = R.string.svc_form_care_popup_message_not_cognitive;
        }
    }

    /**
     * Creates a new tab fragment on every call, so a tab shown again starts from its arguments and
     * not from any earlier instance.
     */
    private void setTabFragment(int pos, int totalTime, String cognitiveActivity) {
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + pos);

        this.fragmentManager = getChildFragmentManager();
        this.fragmentTransaction = fragmentManager.beginTransaction();

        // pos must be 1 to 4; any other value leaves tabFragment as it was, which is null before
        // the first valid call.
        if(pos == 1) {
            tabFragment = new CareItemFragment();
        } else if(pos == 2) {
            tabFragment = new CareTab2Fragment();
        } else if(pos == 3) {
            tabFragment = new CareTab3Fragment();
        } else if(pos == 4) {
            tabFragment = new CareTab4Fragment();
        }

        // The total time travels as text: 30 becomes "30", which the receiving side can parse back
        // with Integer.valueOf, as onCreateView does here.
        Bundle bundle = new Bundle();
        bundle.putString("total_time", Integer.toString(totalTime));
        bundle.putString("cognitive_activity", cognitiveActivity);
        tabFragment.setArguments(bundle);

        // replace removes the fragment already in the container, so only one tab is attached at a
        // time; commit schedules the change instead of running it at once.
        this.fragmentTransaction.replace(R.id.fragment_svc_form_care_content, tabFragment);
        this.fragmentTransaction.commit();
    }

    private void showPopup(String message) {
        // The dialog is kept in popupDialog so that the confirm listener and onDestroyView can
        // dismiss it.
        popupDialog = new CommonDialog(getActivity(), getString(R.string.popup_title), message, getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                popupDialog.dismiss();
            }
        });

        popupDialog.show();
    }

    //입력 Data Check를 통해 Body값 설정
    public boolean checkIxviRaCareInputValue(String grade) {
        // Returns true only when the activity's total time is 0 and the rule for the
        // cognitive-activity flag passes; otherwise it shows a dialog and returns false. finishReq
        // is refilled from preferences before any check, so it is updated even when the result is
        // false.
        AppLogger.logDebug(TAG, "--------------- checkIxviRaCareInputValue() ---------------");

        String item01Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.itemInputKey);
        // A blank numeric input becomes "0" so that the later Integer.valueOf checks always have
        // digits to parse.
        if(!LtcUtils.isNotEmpty(item01Input)) item01Input = "0";    //Default : "0"
        finishReq.mItem01Input = item01Input;

        String item01Toggle01 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle01Key);
        String item01Toggle02 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle02Key);
        String item01Toggle03 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle03Key);
        String item01Toggle04 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle04Key);
        String item01Toggle05 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle05Key);
        String item01Toggle06 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item01Toggle06Key);

        AppLogger.logDebug(TAG, "----- item01Toggle01 nullCheck : " + LtcUtils.isNotEmpty(item01Toggle01));
        // A toggle with no stored value is sent as "N".
        if(!LtcUtils.isNotEmpty(item01Toggle01)) item01Toggle01 = "N";
        if(!LtcUtils.isNotEmpty(item01Toggle02)) item01Toggle02 = "N";
        if(!LtcUtils.isNotEmpty(item01Toggle03)) item01Toggle03 = "N";
        if(!LtcUtils.isNotEmpty(item01Toggle04)) item01Toggle04 = "N";
        if(!LtcUtils.isNotEmpty(item01Toggle05)) item01Toggle05 = "N";
        if(!LtcUtils.isNotEmpty(item01Toggle06)) item01Toggle06 = "N";

        finishReq.mItem01Toggle01 = item01Toggle01;
        finishReq.mItem01Toggle02 = item01Toggle02;
        finishReq.mItem01Toggle03 = item01Toggle03;
        finishReq.mItem01Toggle04 = item01Toggle04;
        finishReq.mItem01Toggle05 = item01Toggle05;
        finishReq.mItem01Toggle06 = item01Toggle06;

        String item02Input01 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input01Key);
        String item02Input02 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item02Input02Key);
        String item03Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item03InputKey);
        String item04Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item04InputKey);
        String item05Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05InputKey);

        if(!LtcUtils.isNotEmpty(item02Input01)) item02Input01 = "0";    //Default : "0"
        if(!LtcUtils.isNotEmpty(item02Input02)) item02Input02 = "0";    //Default : "0"
        if(!LtcUtils.isNotEmpty(item03Input)) item03Input = "0";        //Default : "0"
        if(!LtcUtils.isNotEmpty(item04Input)) item04Input = "0";        //Default : "0"
        if(!LtcUtils.isNotEmpty(item05Input)) item05Input = "0";        //Default : "0"

        finishReq.mItem02Input01 = item02Input01;
        finishReq.mItem02Input02 = item02Input02;
        finishReq.mItem03Input = item03Input;
        finishReq.mItem04Input = item04Input;
        finishReq.mItem05Input = item05Input;

        String item05Toggle01 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle01Key);
        String item05Toggle02 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item05Toggle02Key);

        if(!LtcUtils.isNotEmpty(item05Toggle01)) item05Toggle01 = "N";
        if(!LtcUtils.isNotEmpty(item05Toggle02)) item05Toggle02 = "N";

        finishReq.mItem05Toggle01 = item05Toggle01;
        finishReq.mItem05Toggle02 = item05Toggle02;

        String item06 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item06Key);
        String item07 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item07Key);
        String item08 = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item08Key);
        String item09Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item09InputKey);
        String item10Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item10InputKey);
        String item11Input = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.item11InputKey);

        // Items 06 to 08 fall back to "2", and items 09 to 11 fall back to an empty string rather
        // than null, so they go out as empty fields between carets.
        if(!LtcUtils.isNotEmpty(item06)) item06 = "2";                      //Default : "2"
        if(!LtcUtils.isNotEmpty(item07)) item07 = "2";                      //Default : "2"
        if(!LtcUtils.isNotEmpty(item08)) item08 = "2";                      //Default : "2"
        if(!LtcUtils.isNotEmpty(item09Input)) item09Input = "";
        if(!LtcUtils.isNotEmpty(item10Input)) item10Input = "";
        if(!LtcUtils.isNotEmpty(item11Input)) item11Input = "";

        finishReq.mItem06 = item06;
        finishReq.mItem07 = item07;
        finishReq.mItem08 = item08;
        finishReq.mItem09Input = item09Input;
        finishReq.mItem10Input = item10Input;
        finishReq.mItem11Input = item11Input;

        AppLogger.logDebug(TAG, "----- item01Input : " + item01Input + " / req.mItem01Input : " + finishReq.mItem01Input);

        AppLogger.logDebug(TAG, "----- item01Toggle01 : " + item01Toggle01 + " / req.mItem01Toggle01 : " + finishReq.mItem01Toggle01);
        AppLogger.logDebug(TAG, "----- item01Toggle02 : " + item01Toggle02 + " / req.mItem01Toggle02 : " + finishReq.mItem01Toggle02);
        AppLogger.logDebug(TAG, "----- item01Toggle03 : " + item01Toggle03 + " / req.mItem01Toggle03 : " + finishReq.mItem01Toggle03);
        AppLogger.logDebug(TAG, "----- item01Toggle04 : " + item01Toggle04 + " / req.mItem01Toggle04 : " + finishReq.mItem01Toggle04);
        AppLogger.logDebug(TAG, "----- item01Toggle05 : " + item01Toggle05 + " / req.mItem01Toggle05 : " + finishReq.mItem01Toggle05);
        AppLogger.logDebug(TAG, "----- item01Toggle06 : " + item01Toggle06 + " / req.mItem01Toggle06 : " + finishReq.mItem01Toggle06);

        AppLogger.logDebug(TAG, "----- item02Input01 : " + item02Input01 + " / req.mItem02Input01 : " + finishReq.mItem02Input01);
        AppLogger.logDebug(TAG, "----- item02Input02 : " + item02Input02 + " / req.mItem02Input02 : " + finishReq.mItem02Input02);
        AppLogger.logDebug(TAG, "----- item03Input : " + item03Input + " / req.mItem03Input : " + finishReq.mItem03Input);
        AppLogger.logDebug(TAG, "----- item04Input : " + item04Input + " / req.mItem04Input : " + finishReq.mItem04Input);
        AppLogger.logDebug(TAG, "----- item05Input : " + item05Input + " / req.mItem05Input : " + finishReq.mItem05Input);
        AppLogger.logDebug(TAG, "----- item05Toggle01 : " + item05Toggle01 + " / req.mItem05Toggle01 : " + finishReq.mItem05Toggle01);
        AppLogger.logDebug(TAG, "----- item05Toggle02 : " + item05Toggle02 + " / req.mItem05Toggle02 : " + finishReq.mItem05Toggle02);

        AppLogger.logDebug(TAG, "----- item06 : " + item06);
        AppLogger.logDebug(TAG, "----- item07 : " + item07);
        AppLogger.logDebug(TAG, "----- item08 : " + item08);
        AppLogger.logDebug(TAG, "----- item09Input : " + item09Input);
        AppLogger.logDebug(TAG, "----- item10Input : " + item10Input);
        AppLogger.logDebug(TAG, "----- item11Input : " + item11Input);

        String contractorGrade = LtcUtils.isNotEmpty(grade) ? grade : "0";

        // Read fresh from the host activity on every call. The activity must be an IxviRaActivity,
        // and Integer.valueOf throws NumberFormatException for text that is not a whole number,
        // such as "" or "1.5".
        int totalTime = Integer.valueOf(((IxviRaActivity)getActivity()).getTotalTimeText());

        AppLogger.logDebug(TAG, "----- contractorGrade : " + contractorGrade + ", totalTime : " + totalTime);

        //입력 시간 0 체크
        if(totalTime != 0) {
            // Only a total of exactly 0 passes. For example, "15" from getTotalTimeText ends here
            // with false, while "0" goes on to the flag checks. This uses the fragment's own
            // popup, whereas the rules below use the activity's showConfirmPopup.
            showPopup(getString(R.string.popup_msg_warning_input_time));

            return false;
        }

        AppLogger.logDebug(TAG, "----- mCognitiveActivity : " + cognitiveActivity);
        AppLogger.logDebug(TAG, "mCognitiveActivity : " + cognitiveActivity);
        //인지 활동 프로그램 대상자 제공 여부 대상자일 경우
        if("Y".equals(cognitiveActivity)) {
            // For flag "Y", item 02 input 01 must be at least 60: "45" returns false and "60"
            // passes.
            AppLogger.logDebug(TAG, "----- mCognitiveActivity == Y");
            //mItem02Input01 60분 미만 체크
            if(Integer.valueOf(finishReq.mItem02Input01) < 60) {
                ((IxviRaActivity)getActivity()).showConfirmPopup(getString(R.string.popup_msg_warning_input_02_over_60min));

                return false;
            }
        } else if("A".equals(cognitiveActivity)) {
            AppLogger.logDebug(TAG, "----- mCognitiveActivity == A");
            // For flag "A", item 04 input may be at most 60: "61" returns false and "60" passes.
            // An empty value skips the parse.
            if(!finishReq.mItem04Input.isEmpty()) {
                if(Integer.valueOf(finishReq.mItem04Input) > 60) {
                    ((IxviRaActivity)getActivity()).showConfirmPopup(getString(R.string.popup_msg_warning_input_05_below_60min));

                    return false;
                }
            }
        } else {
            //인지 활동 프로그램 대상자 제공 여부 대상자가 아닐 경우
            AppLogger.logDebug(TAG, "----- mCognitiveActivity == ELSE");
            // The same at-most-60 rule applies to a null flag and to any flag other than "Y" or
            // "A".
            if(!finishReq.mItem04Input.isEmpty()) {
                if(Integer.valueOf(finishReq.mItem04Input) > 60) {
                    ((IxviRaActivity)getActivity()).showConfirmPopup(getString(R.string.popup_msg_warning_input_05_below_60min));

                    return false;
                }
            }
        }

        // Reaching this line means every check passed, and finishReq is ready for
        // getIxviRaInputValue.
        return true;
    }

    /**
     * Reads finishReq, so checkIxviRaCareInputValue must run first to load it from preferences.
     * Example: item01Input "3" and item02Input01 "60" start the result with "3^60^".
     */
    public String getIxviRaInputValue(String beaconInfo) {
        AppLogger.logDebug(TAG, "--------------- getIxviRaInputValue() ---------------");

        AppLogger.logDebug(TAG, "----- beaconInfo : " + beaconInfo);

        StringBuilder sb = new StringBuilder();

        // Each key is a position in the output, and each value ends with "^" so that the joined
        // values are caret-separated. Key 3 takes item 05 input and key 5 takes item 03 input, so
        // item numbers and positions do not match from 3 to 5.
        svcItemData.put(0, finishReq.mItem01Input + "^");
        svcItemData.put(1, finishReq.mItem02Input01 + "^");
        svcItemData.put(2, finishReq.mItem02Input02 + "^");
        svcItemData.put(3, finishReq.mItem05Input + "^");
        svcItemData.put(4, finishReq.mItem04Input + "^");
        svcItemData.put(5, finishReq.mItem03Input + "^");

        // The item 01 and item 05 toggles take keys 34 to 41, far after the numeric inputs.
        svcItemData.put(34, finishReq.mItem01Toggle01 + "^");
        svcItemData.put(35, finishReq.mItem01Toggle02 + "^");
        svcItemData.put(36, finishReq.mItem01Toggle03 + "^");
        svcItemData.put(37, finishReq.mItem01Toggle04 + "^");
        svcItemData.put(38, finishReq.mItem01Toggle05 + "^");
        svcItemData.put(39, finishReq.mItem01Toggle06 + "^");

        svcItemData.put(40, finishReq.mItem05Toggle01 + "^");
        svcItemData.put(41, finishReq.mItem05Toggle02 + "^");

        svcItemData.put(9, finishReq.mItem06 + "^");
        svcItemData.put(10, finishReq.mItem07 + "^");
        svcItemData.put(11, finishReq.mItem08 + "^");

        svcItemData.put(12, finishReq.mItem09Input + "^");
        svcItemData.put(13, finishReq.mItem10Input + "^");
        // A null comment becomes a single space here. The joining loop copies key 29 without its
        // null replacement, so this is the only null handling the comment gets.
        svcItemData.put(29, (finishReq.mItem11Input == null ? " " : finishReq.mItem11Input) + "^");
        //Location
        double[] location = ((LtcApplication)getActivity().getApplicationContext()).getLocation();

        svcItemData.put(24, String.valueOf(location[0]) + "^");         //위도
        svcItemData.put(25, String.valueOf(location[1]) + "^");         //경도
        String locationStatus = ((LtcApplication)getActivity().getApplicationContext()).getStatusText();
        // String.valueOf turns a null status into "null^", which the joining loop then turns into
        // " ^".
        svcItemData.put(26, String.valueOf(locationStatus) + "^");

        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_1 : " + svcItemData.get(0));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_2 : " + svcItemData.get(1));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_3 : " + svcItemData.get(2));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_4 : " + svcItemData.get(3));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_5 : " + svcItemData.get(4));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_SVC_ITEM_6 : " + svcItemData.get(5));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BODY_STATUS : " + svcItemData.get(9));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_MEAL_STATUS : " + svcItemData.get(10));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_RECOGNITION_STATUS : " + svcItemData.get(11));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_DUNG : " + svcItemData.get(12));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_PISS : " + svcItemData.get(13));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_COMMENT : " + svcItemData.get(29));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_LATITUDE : " + svcItemData.get(24));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_LONGITUDE : " + svcItemData.get(25));
        AppLogger.logDebug(TAG, "----- (SvcFinishData.KEY_ALTITUDE : " + svcItemData.get(26));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BDY_ACTION_SUPRT_1 : " + svcItemData.get(34));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BDY_ACTION_SUPRT_2 : " + svcItemData.get(35));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BDY_ACTION_SUPRT_3 : " + svcItemData.get(36));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BDY_ACTION_SUPRT_4 : " + svcItemData.get(37));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BDY_ACTION_SUPRT_5 : " + svcItemData.get(38));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BDY_ACTION_SUPRT_6 : " + svcItemData.get(39));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_EVRDY_LIFE_SUPRT_1 : " + svcItemData.get(40));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_EVRDY_LIFE_SUPRT_2 : " + svcItemData.get(41));

        //Beacon 기기 TX Power, 배터리 잔량
        if(LtcUtils.isNotEmpty(beaconInfo)) {
            // The info is split on "_": "4_87" gives "4^" for key 27 and "87^" for key 28. At
            // least one "_" is needed for index 1, and any parts after the second are dropped.
            String[] beaconInfoList = beaconInfo.split("_");

            svcItemData.put(27, beaconInfoList[0] + "^");
            svcItemData.put(28, beaconInfoList[1] + "^");
        }

        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BEACON_TX_POWER : " + svcItemData.get(27));
        AppLogger.logDebug(TAG, "----- SvcFinishData.KEY_BEACON_BATTERY : " + svcItemData.get(28));

        //키 0부터 size-1 까지 순서대로 연결
        for(int i=0; i<svcItemData.size(); i++) {

            // replace changes every "null" inside a value, not only a whole null value. Key 29 is
            // left out so that a typed comment keeps any such word as written.
            sb.append(i == 29 ? svcItemData.get(i) : String.valueOf(svcItemData.get(i)).replace("null", " "));
            AppLogger.logDebug(TAG, "----- mReqData[" + i + "] : " + svcItemData.get(i));


        }

        AppLogger.logDebug(TAG, "----- sb : " + sb.toString());
        AppLogger.logDebug(TAG, "Svc Form Data : " + sb);

        // A missing key or a null value has become " "; the comment (key 29) is sent as typed.
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        // Every case follows the same pattern: highlight the pressed tab, reset the other three,
        // then load a new fragment for it.
        switch(view.getId()) {
            case R.id.btn_tab01:
                tabButton01.setTextColor(Color.parseColor("#ef403d"));
                tabButton02.setTextColor(Color.parseColor("#000000"));
                tabButton03.setTextColor(Color.parseColor("#000000"));
                tabButton04.setTextColor(Color.parseColor("#000000"));

                tabButton01.setBackgroundResource(R.drawable.bg_menu_select);
                tabButton02.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton03.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton04.setBackgroundResource(R.drawable.bg_menu_select_no);

                // The values passed are the ones captured in onCreateView, not the activity's
                // current total time.
                setTabFragment(1, totalTime, cognitiveActivity);

                return;
            case R.id.btn_tab02:
                tabButton02.setTextColor(Color.parseColor("#ef403d"));
                tabButton01.setTextColor(Color.parseColor("#000000"));
                tabButton03.setTextColor(Color.parseColor("#000000"));
                tabButton04.setTextColor(Color.parseColor("#000000"));

                tabButton02.setBackgroundResource(R.drawable.bg_menu_select);
                tabButton01.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton03.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton04.setBackgroundResource(R.drawable.bg_menu_select_no);

                setTabFragment(2, totalTime, cognitiveActivity);

                return;
            case R.id.btn_tab03:
                tabButton03.setTextColor(Color.parseColor("#ef403d"));
                tabButton01.setTextColor(Color.parseColor("#000000"));
                tabButton02.setTextColor(Color.parseColor("#000000"));
                tabButton04.setTextColor(Color.parseColor("#000000"));

                tabButton03.setBackgroundResource(R.drawable.bg_menu_select);
                tabButton01.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton02.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton04.setBackgroundResource(R.drawable.bg_menu_select_no);

                setTabFragment(3, totalTime, cognitiveActivity);

                return;
            case R.id.btn_tab04:
                tabButton04.setTextColor(Color.parseColor("#ef403d"));
                tabButton01.setTextColor(Color.parseColor("#000000"));
                tabButton02.setTextColor(Color.parseColor("#000000"));
                tabButton03.setTextColor(Color.parseColor("#000000"));

                tabButton04.setBackgroundResource(R.drawable.bg_menu_select);
                tabButton01.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton02.setBackgroundResource(R.drawable.bg_menu_select_no);
                tabButton03.setBackgroundResource(R.drawable.bg_menu_select_no);

                setTabFragment(4, totalTime, cognitiveActivity);

                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onCreateView() --------------------");

        View rootView = inflater.inflate(R.layout.fragment_svc_form_care, container, false);

        // Without arguments, totalTime stays 0 and cognitiveActivity stays null, so the tabs get
        // "0" and null, and the message falls to the not-cognitive text.
        Bundle bundle = getArguments();

        if(bundle != null) {
            //Arguments 값 수신
            totalTime = Integer.valueOf(bundle.getString("total_time"));                        //입력 시간
            cognitiveActivity = bundle.getString("cognitive_activity");                         //인지 활동 프로그램 대상자 제공 여부
        }

        AppLogger.logDebug(TAG, "----- mInitTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCognitiveActivity : " + cognitiveActivity);

        // Tab 1 is loaded each time the view is created. The message choice that follows does not
        // depend on which tab is showing.
        setTabFragment(1, totalTime, cognitiveActivity);

        //팝업 메세지 설정
        setCognitiveActivity(cognitiveActivity);

        return rootView;
    }

    @Override
    public void onDestroyView(){
        // popupDialog is null until showPopup has run once. Dismissing before super.onDestroyView
        // stops a dialog that is still showing from outliving the view that opened it.
        if(popupDialog != null) {
            if(popupDialog.isShowing()) popupDialog.dismiss();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Adds nothing beyond the framework's own handling.
        super.onActivityCreated(savedInstanceState);

    }
}
