/*
 * Lets the user pick one of three service kinds for a tag start that onCreate decodes from the
 * intent extra "start_tag_info". It then runs a chain of dialogs and network requests that ends in
 * a service-start request. Each button's agency count picks the path. With exactly one agency, the
 * app goes to the confirm dialog, or, for user type "04", to staff lookup "18". With more than
 * one, it fetches an agency list with "07". onClickSelectService sets selectedServiceType and the
 * warning flags, which later dialogs and buildSvcParams read, so a click must come first. A start
 * response with biz code "12" or "16" shows an approval popup for 1.5 s, then either a
 * beacon-battery popup or LtcUtils.finishApp.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.network.gson.TagStartResp;

import app.network.EndpointUrls;
import app.network.NetworkClient;
import com.google.gson.Gson;
import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;
import app.popup.SelectDialog;
import app.util.AppLogger;
import app.util.DateUtil;
import app.util.LtcUtils;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

public class SelectSvcTypeActivity extends BaseActivity {
    private static final String logTag = SelectSvcTypeActivity.class.getSimpleName();

    /**
     * Used for toasts, update dialogs and error messages in every network callback. It is created
     * in initViews, so those callbacks rely on initViews having run.
     */
    private PopupManager popupFactory;
    /**
     * Holds whichever dialog was shown last by several different paths. Each new dialog overwrites
     * it, so onDestroy can only dismiss the latest one through this field.
     */
    private AutoLogoutDialog currentDialog;
    private LtcApplication application;
    /**
     * Stays null if "start_tag_info" is absent. It supplies the tag ID, tag type, start time,
     * per-service agency counts and codes, and the warning flags.
     */
    private TagStartResp tagStartResp;
    private String userType;
    /**
     * Read from the intent extra "beacon_low_battery", defaulting to false. After the approval
     * popup it decides between the battery popup and finishing the app.
     */
    private boolean beaconLowBattery;
    /**
     * Set to 1, 2 or 3 by the care, bath and nurse buttons, and stays 0 until one is pressed.
     * ServiceTypeCode turns it into both the request type code and the label resource.
     */
    private int selectedServiceType;

    private Button cancelTagButton;
    private Button careButton;
    private Button bathButton;
    private Button nurseButton;

    private CommonDialog cancelPopup;
    private SelectDialog agencyPopup;
    private CommonDialog confirmPopup;
    private CommonDialog startPopup;
    /**
     * Runs parallel to the names in the agency popup: index i holds "field0_field1" of row i. The
     * chosen index maps back to an agency code through split("_")[1]. It is cleared before a
     * rebuild, on cancel and after a selection.
     */
    private ArrayList<String> agencyKeys = new ArrayList<>();

    /**
     * This flag and the next one are reset on every click. Only the care button sets this one true
     * and only the bath button sets the next one; the confirm dialog reads them to choose a
     * warning path.
     */
    private boolean checkTwoHourWarning;
    private boolean checkTwiceBathWarning;


    /**
     * Builds the cancel dialog first so that the back and cancel actions can show it. It then
     * fills the tag header and greys out any service whose agency count is zero or negative.
     */
    private void initViews() {
        showCancelPopup();

        popupFactory = new PopupManager(this);

        userType = application.getUserCode();
        TextView tagInfo = (TextView) findViewById(R.id.tag_info);
        // Reformats the raw "yyyyMMddHHmmss" start time into "yyyy.MM.dd HH:mm:ss" for the header.
        String startTime = DateUtil.format("yyyyMMddHHmmss", tagStartResp != null ? tagStartResp.mStartTime : "", "yyyy.MM.dd HH:mm:ss");
        tagInfo.setText(tagStartResp.mContractorName +" "+ startTime);

        cancelTagButton = (Button) findViewById(R.id.cancel_tag_btn);
        careButton = (Button) findViewById(R.id.select_svc_type_care_btn);
        bathButton = (Button) findViewById(R.id.select_svc_type_bath_btn);
        nurseButton = (Button) findViewById(R.id.select_svc_type_nurse_btn);

        if(tagStartResp != null) {
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mCareAgencyCnt : " + tagStartResp.mCareAgencyCnt);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mBathAgencyCnt : " + tagStartResp.mBathAgencyCnt);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mNurseAgencyCnt : " + tagStartResp.mNurseAgencyCnt);
        }

        // Integer.valueOf throws NumberFormatException on a count that is not a decimal integer. A
        // count of 0 disables the button and swaps in the disabled drawable, so that service can't
        // be chosen.
        if(Integer.valueOf(tagStartResp.mCareAgencyCnt) <= 0) {
            careButton.setEnabled(false);
            careButton.setBackgroundResource(R.drawable.selector_btn_disabled);
        }
        if(Integer.valueOf(tagStartResp.mBathAgencyCnt) <= 0) {
            bathButton.setEnabled(false);
            bathButton.setBackgroundResource(R.drawable.selector_btn_disabled);
        }
        if(Integer.valueOf(tagStartResp.mNurseAgencyCnt) <= 0) {
            nurseButton.setEnabled(false);
            nurseButton.setBackgroundResource(R.drawable.selector_btn_disabled);
        }
    }

    /**
     * Only builds the dialog without showing it. The cancel button, the action-bar back button and
     * the hardware back key all show it. Its positive choice finishes the activity and its
     * negative choice just closes it.
     */
    private void showCancelPopup() {
        cancelPopup = new CommonDialog(
                SelectSvcTypeActivity.this, getString(R.string.popup_title),
                getString(R.string.popup_msg_cancel),
                getString(R.string.popup_btn_text_cancel),
                getString(R.string.popup_btn_text_confirm),
                new CommonDialog.CommonChoiceListener() {
                    @Override
                    public void onPositive() {
                        cancelPopup.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegative() {
                        cancelPopup.dismiss();
                    }
                }
        );
    }

    /**
     * Sends "tagId^typeCode^" under the given transaction ID, and the reply is handled by
     * handleAgencyListResp. It reads selectedServiceType, so the button handler must set it before
     * calling.
     */
    private void requestAgencyList(final Context context, final String transactionId) {
        String dataReq = tagStartResp.mTagId + "^" + ServiceTypeCode.toTypeCode(selectedServiceType) + "^";
        // Swaps every "null" substring for a space, including one inside a longer value. A null
        // tag ID, which concatenates as "null", therefore gives " ^code^".
        dataReq = dataReq.replace("null", " ");
        NetworkClient networkClient = new NetworkClient(context);
        networkClient.sendRequest(transactionId, dataReq, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp response, String data) {
                AppLogger.logDebug(logTag, "AgencyList response : " + data);
                handleAgencyListResp(response, data);
            }

            @Override
            public void onError(String errorMsg) {
                // Any transport failure ends the flow with a timeout toast. No retry is made.
                currentDialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(logTag, "errorMsg : " + errorMsg);
            }
        });
    }

    /**
     * Receives the ten-field string from buildSvcParams and appends one more fixed "^"-terminated
     * field before sending. The reply goes to handleSvcStartResp.
     */
    private void requestSvcStart(final Context context, final String transactionId, final String dataReq) {
        AppLogger.logDebug(logTag, "----- requestSvcStart() - bizCode : " + transactionId);
        AppLogger.logDebug(logTag, "----- requestSvcStart() - data : " + dataReq);

        String dataResp = dataReq + "20190612^";
        NetworkClient networkClient = new NetworkClient(context);
        networkClient.sendRequest(transactionId, dataResp, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp response, String data) {
                AppLogger.logDebug(logTag, "----- requestSvcStart() - dataResp : " + data);
                AppLogger.logDebug(logTag, "SvcStart response bizCode: " + transactionId.toString());
                AppLogger.logDebug(logTag, "SvcStart response : " + data);
                handleSvcStartResp(response, data);
            }

            @Override
            public void onError(String errorMsg) {
                currentDialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(logTag, "errorMsg : " + errorMsg);
            }
        });
    }

    /**
     * A result code of "00" means success. compareWithDevice then checks mIsAppUpgrade, and a
     * return of 1 shows the update dialog and stops the flow. Any other result code shows the
     * server error message with its code. The two handlers below follow the same pattern.
     */
    private void handleAgencyListResp(HeaderResp response, String dataResp) {
        if ("00".equals(response.mResult)) {
            int versionInfo = LtcUtils.compareWithDevice(this, response.mIsAppUpgrade);
            if (versionInfo == 1) {
                currentDialog = popupFactory.showUpdateDialog(versionInfo, null);
            } else {
                // 대상자 복수 장기요양기관 선택
                handleAgencyListData(response, dataResp);
            }
        } else {
            AppLogger.logError(logTag, "LTC AP Response error!! RESPONSE CODE : "+response.mResult);
            currentDialog = popupFactory.showMessageWithDetail(response.mErrorMsg, response.mResult);
        }
    }

    /**
     * agencyCode is passed through because the staff-list reply does not carry it, and the next
     * dialogs need it.
     */
    private void handleNursingStaffListResp(HeaderResp response, String dataResp, String agencyCode) {
        if ("00".equals(response.mResult)) {
            int versionInfo = LtcUtils.compareWithDevice(this, response.mIsAppUpgrade);
            if (versionInfo == 1) {
                currentDialog = popupFactory.showUpdateDialog(versionInfo, null);
            } else {
                // 기관 동거 복수 요양보호사 선택
                handleNursingStaffData(response, dataResp, agencyCode);
            }
        } else {
            AppLogger.logError(logTag, "LTC AP Response error!! RESPONSE CODE : "+response.mResult);
            currentDialog = popupFactory.showMessageWithDetail(response.mErrorMsg, response.mResult);
        }
    }

    /**
     * On success, control passes to handleSvcStartData, which shows the approval popup and
     * eventually closes the app.
     */
    private void handleSvcStartResp(HeaderResp response, String dataResp) {
        if ("00".equals(response.mResult)) {
            int versionInfo = LtcUtils.compareWithDevice(this, response.mIsAppUpgrade);
            if (versionInfo == 1) {
                currentDialog = popupFactory.showUpdateDialog(versionInfo, null);
            } else {
                // 서비스 제공 시작 결과 보고
                handleSvcStartData(response, dataResp);
            }
        } else {
            AppLogger.logError(logTag, "LTC AP Response error!! RESPONSE CODE : " + response.mResult);
            currentDialog = popupFactory.showMessageWithDetail(response.mErrorMsg, response.mResult);
        }
    }


    private void handleAgencyListData(HeaderResp response, String dataResp) {
        // Only biz code "07" is accepted, and rows are separated by "|". String.split drops
        // trailing empty strings, so length 0 happens only for data made solely of separators,
        // such as "||". An empty string yields one empty row, which showAgencyPopup then rejects.
        if ("07".equals(response.mBizCode)) {

            String[] strings = dataResp.split("\\|");
            if (strings.length <= 0) {
                AppLogger.logError(logTag, "Agency List API response data fail! dataResp : " + dataResp);
                return;
            }
            showAgencyPopup(strings);
        } else {
            AppLogger.logError(logTag, "Invalid Biz Resp Code : " + response.mBizCode);
            return;
        }
    }

    private void handleNursingStaffData(HeaderResp response, String dataResp, String agencyCode) {
        // Each row is "first^second", for example "S1^Name". Two or more rows open the selection
        // popup. Exactly one non-empty row with two fields skips the popup and passes its first
        // field straight to the confirm dialog. Any other case only logs.
        String[] strings = dataResp.split("\\|");
        if(strings.length >= 2) { // 복수인 경우
            showNursingStaffPopup(strings, agencyCode);
        } else if (strings.length == 1 && LtcUtils.isNotEmpty(strings[0])) { // 단수인 경우
            String[] temp = strings[0].split("\\^");
            // A single row that does not have exactly two fields does nothing, so no dialog
            // appears.
            if(temp.length == 2) {
                showServiceStartPopup(agencyCode, temp[0]);
            }
        } else {
            AppLogger.logError(logTag, "No nursing staff info");
        }
    }

    private void handleSvcStartData(HeaderResp response, String dataResp) {
        // Biz codes "12" and "16" are both treated as a successful start. Any other code only
        // logs, leaving the user on this screen.
        if(("12".equals(response.mBizCode) || "16".equals(response.mBizCode))) {
            showStartApprovalThenProceed(dataResp);
        }
        else
            AppLogger.logError(logTag, "Invalid Biz Resp Code : " + response.mBizCode);
    }

    /**
     * The Handler is built without a Looper argument, so it posts to the calling thread's looper.
     * The callback dismisses startPopup 1500 ms later, so showApprovalPopup must assign startPopup
     * first.
     */
    private void showStartApprovalThenProceed(final String dataResp) {
        showApprovalPopup(dataResp);
        // 서비스 시작 승인 등록 메시지 1.5초 동안 출력
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPopup.dismiss();
                if (beaconLowBattery) {
                    // 비콘 배터리 부족 안내 팝업
                    showBeaconBatteryPopup();
                } else {
                    LtcUtils.finishApp(SelectSvcTypeActivity.this);
                }
            }
        }, 1500);
    }

    /**
     * Stored in currentDialog so the confirm listener can dismiss it. Confirming is the only way
     * forward, and it closes the app.
     */
    private void showBeaconBatteryPopup() {
        currentDialog = new CommonDialog(
                this, getString(R.string.popup_title),
                getString(R.string.popup_msg_beacon_no_battery),
                getString(R.string.popup_btn_text_confirm),
                new CommonDialog.CommonConfirmListener() {
                    @Override
                    public void onConfirm() {
                        currentDialog.dismiss();
                        LtcUtils.finishApp(SelectSvcTypeActivity.this);
                    }
                }
        );
        currentDialog.show();
    }

    /**
     * Builds ten "^"-terminated fields in a fixed order: tagId, tagType, service type code, start
     * time, agency code, location[0], location[1], status text, care24Svc, approval number.
     * getLocation() must return at least two elements; for example {37.5, 127.0} gives
     * "...^37.5^127.0^...". A field that is "null" becomes a single space.
     */
    private String buildSvcParams(int selectedType, String agencyCode, String tagType, String care24Svc) {
        String tagId = tagStartResp.mTagId;
        String svcType = ServiceTypeCode.toTypeCode(selectedType);
        String startTime = tagStartResp.mStartTime;
        double[] location = application.getLocation();
        String dataReq = tagId + "^" + tagType + "^" + svcType + "^" + startTime + "^" + agencyCode + "^" + String.valueOf(location[0]) + "^" + String.valueOf(location[1]) + "^" + application.getStatusText() + "^" + care24Svc + "^" + tagStartResp.mApprovalNum + "^";
        // The regex replaces "null" only when it is a whole field: it must sit at the start or
        // after "^" and be followed by "^". So "T1^null^2^" becomes "T1^ ^2^", while "nullx" stays
        // as it is.
        return dataReq.replaceAll("(^|\\^)null(?=\\^)", "$1 ");
    }

    /**
     * Offers two choices: index 0 maps to care24Svc "N" and index 1 to "Y". The confirm dialog
     * then uses tagStartResp.mCareAgencyCode as the agency.
     */
    private void showCareTypePopup(final String agencyCode) {
        final ArrayList<String> careTypes = new ArrayList<String>();
        careTypes.add(getString(R.string.popup_select_item_care_normal));
        careTypes.add(getString(R.string.popup_select_item_care_24_svc));
        currentDialog = new SelectDialog(this, getString(R.string.popup_title_select_select_care), null, careTypes, new SelectDialog.SelectListener() {
            @Override
            public void onItemSelected(Integer which) {
                // A negative index leaves the dialog open and sends nothing.
                if (which >= 0) {
                    currentDialog.dismiss();
                    String care24Svc = which == 0 ? "N" : "Y";
                    showServiceStartPopup(tagStartResp.mCareAgencyCode, care24Svc);
                }
            }

            @Override
            public void onCancel() {
                currentDialog.dismiss();
            }
        });
        currentDialog.show();
        // Every selection popup is also read aloud through the shared TtsManager instance.
        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_select_care_svc));
    }

    /**
     * Each row needs at least three "^" fields. The first two form the key and the third is the
     * label. For example, "A^C1^Home" stores key "A_C1", and a later split("_") yields agency code
     * "C1" at index 1. A field that itself contains "_" would shift that index.
     */
    private void showAgencyPopup(final String[] strings) {
        ArrayList<String> agencyName = new ArrayList<>();
        agencyKeys.clear();
        for (int i = 0; i < strings.length; i++){
            String[] str = strings[i].split("\\^");
            // One malformed row aborts the whole popup. agencyKeys may then hold a partial list
            // until the next clear.
            if(str.length < 3) {
                AppLogger.logError(logTag, "Invalid agency info : " + strings[i]);
                return;
            }
            agencyKeys.add(str[0] + "_" + str[1]);
            agencyName.add(str[2]);
        }
        String msg;
        // User type "04" gets a different prompt text. Both texts are passed through
        // Html.fromHtml.
        if("04".equals(userType)) {
            msg = getString(R.string.popup_msg_select_agency_for_admin);
        } else {
            msg =  getString(R.string.popup_msg_select_agency);
        }
        agencyPopup = new SelectDialog(this, this.getString(R.string.popup_title_select_agency),
                Html.fromHtml(msg), agencyName, new SelectDialog.SelectListener() {
            @Override
            public void onCancel() {
                agencyPopup.dismiss();
                agencyKeys.clear();
            }
            @Override
            public void onItemSelected(Integer which) {
                if (which >= 0) {
                    agencyPopup.dismiss();
                    // Index 1 of the key is the second field of the chosen row, and both branches
                    // below use it as the agency code.
                    String[] key = agencyKeys.get(which).split("_");

                    // 관리자이면 요양보호사 동거유무 확인 필요 (for admin)
                    if ("04".equals(userType)) {
                        final String tagId = tagStartResp.mTagId;
                        final String tagType = tagStartResp.mTagType;
                        final String agencyCode = key[1];
                        // 요양보호사 조회 및 동거 유무 확인 (for admin)
                        requestNursingStaffList(SelectSvcTypeActivity.this, "18", tagId + "^" + tagType + "^" + agencyCode + "^", key[1]);
                    } else {
                        showServiceStartPopup(key[1], tagStartResp.mCare24Svc);
                    }
                    agencyKeys.clear();
                }
            }
        });
        agencyPopup.show();
        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_agency_selection));
    }

    /**
     * Rows must have exactly two "^" fields, and one bad row cancels the popup. The list shows
     * field 1, and a selection passes field 0 of the same row on. The lookup uses the original
     * strings array, so the indexes line up.
     */
    private void showNursingStaffPopup(final String[] strings, final String agencyCode) {
        ArrayList<String> nursingStaffName = new ArrayList<>();
        for (int i = 0; i < strings.length; i++){
            String[] str = strings[i].split("\\^");
            if(str.length != 2) {
                AppLogger.logError(logTag, "Invalid nursingStaff info : " + strings[i]);
                return;
            }
            nursingStaffName.add(str[1]);
        }
        currentDialog = new SelectDialog(this, getString(R.string.popup_title_select_nursing_staff),
                Html.fromHtml(getString(R.string.popup_msg_select_nursing_staff)), nursingStaffName, new SelectDialog.SelectListener() {
            @Override
            public void onItemSelected(Integer which) {
                if (which >= 0) {
                    currentDialog.dismiss();
                    String[] temp = strings[which].split("\\^");
                    if(temp.length == 2) {
                        showServiceStartPopup(agencyCode, temp[0]);
                    }
                }
            }
            @Override
            public void onCancel() {
                currentDialog.dismiss();
            }
        });
        currentDialog.show();
        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_nursing_staff_selection));
    }

    private void showApprovalPopup(String dataResp) {
        String[] strings = dataResp.split("\\^");
        // Only for user type "01" on tag type "05": if the reply has a second "^" field, that
        // value and the tag ID start beacon monitoring. For example, "x^B7" passes "B7".
        if ("01".equals(userType) && "05".equals(tagStartResp.mTagType)) {
            if(strings.length >= 2) {
                BeaconUtil mBeaconUtil = new BeaconUtil(this);
                mBeaconUtil.setBeaconMonitoring(tagStartResp.mTagId, strings[1]);
            }
        }
        String contractorName = tagStartResp.mContractorName;
        String serviceType = getString(ServiceTypeCode.getLabelResId(selectedServiceType));
        String msg;
        if("04".equals(userType)) {
            msg = getString(R.string.popup_msg_admin_svc_start_approve);
        }else {
            msg = getString(R.string.popup_msg_svc_start_approve);
        }
        // The message template takes the contractor name and the service label in that order, and
        // the two role-specific templates must agree on that order.
        Spanned message = Html.fromHtml(String.format(msg, contractorName, serviceType));
        // This dialog is built with no buttons or listener. It closes only through the timed
        // dismiss in showStartApprovalThenProceed.
        startPopup = new CommonDialog(this, getString(R.string.popup_title), null, message);
        startPopup.show();
        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_svc_start));
    }
    /**
     * Shows the final confirmation, formatted with contractor name, service label and formatted
     * start time. Cancel leaves the user on this screen with nothing sent.
     */
    private void showServiceStartPopup(final String agencyCode, final String care24svc) {
        String contractorName = tagStartResp.mContractorName;
        String serviceType = getString(ServiceTypeCode.getLabelResId(selectedServiceType));
        String startTime = DateUtil.format("yyyyMMddHHmmss", tagStartResp.mStartTime, "yyyy.MM.dd HH:mm:ss");
        AppLogger.logDebug(logTag, "time second : " + startTime);
        String msg;
        if("04".equals(userType)) {
            msg = getString(R.string.popup_msg_admin_svc_start);
        } else {
            msg = getString(R.string.popup_msg_svc_start);
        }
        Spanned message = Html.fromHtml(String.format(msg, contractorName, serviceType, startTime));
        confirmPopup = new CommonDialog(this, getString(R.string.popup_title), message,
                getString(R.string.common_cancel_btn),
                getString(R.string.common_confirm_btn), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                confirmPopup.dismiss();

                // User type "04" sends transaction "15". Every other path that starts the service
                // sends "11" with the same parameter layout.
                if("04".equals(userType)) {
                    requestSvcStart(SelectSvcTypeActivity.this, "15", buildSvcParams(selectedServiceType, agencyCode, tagStartResp.mTagType, care24svc));
                } else {
                    AppLogger.logDebug(logTag, "----- 요양요원");
                    // The two-hour check applies only when the server flag is "Y" and the care
                    // button was pressed. Both inner branches send the same "11" request, and only
                    // their log lines differ.
                    if( "Y".equals(tagStartResp.mTwoHourWarning) && checkTwoHourWarning == true) {
                        AppLogger.logDebug(logTag, "----- mTagType : " + tagStartResp.mTagType + ", mLtcpClsfcdetailItemCd : " + tagStartResp.mLtcpClsfcdetailItemCd);
                        if(tagStartResp.mLtcpClsfcdetailItemCd != null &&
                                !tagStartResp.mLtcpClsfcdetailItemCd.equals("0") &&
                                !tagStartResp.mLtcpClsfcdetailItemCd.equals("")) {
                            AppLogger.logDebug(logTag, "----- 통합재가");
                            requestSvcStart(SelectSvcTypeActivity.this, "11", buildSvcParams(selectedServiceType, agencyCode, tagStartResp.mTagType, care24svc)); //통합재가
                        } else {
                            AppLogger.logDebug(logTag, "----- 일반재가");
                            requestSvcStart(SelectSvcTypeActivity.this, "11", buildSvcParams(selectedServiceType, agencyCode, tagStartResp.mTagType, care24svc)); //일반재가
                        }
                    }
                    else if( "Y".equals(tagStartResp.mTwiceBathSvcWarning) && checkTwiceBathWarning == true) {
                        showTwiceBathWarningPopup(agencyCode, care24svc);
                    }
                    else {
                        requestSvcStart(SelectSvcTypeActivity.this, "11", buildSvcParams(selectedServiceType, agencyCode, tagStartResp.mTagType, care24svc));
                    }
                }
            }

            @Override
            public void onNegative() {
                confirmPopup.dismiss();
            }
        });
        confirmPopup.show();
    }

    /**
     * Reuses the confirmPopup field. The first confirm dialog has already been dismissed before
     * this one replaces the reference.
     */
    private void showTwiceBathWarningPopup(final String agencyCode, final String care24svc) {
        confirmPopup = new CommonDialog(this,
                getString(R.string.popup_title),
                getString(R.string.popup_msg_twice_bath_svc_warning),
                getString(R.string.common_cancel_btn), getString(R.string.common_confirm_btn),
                new CommonDialog.CommonChoiceListener() {
                    @Override
                    public void onPositive() {
                        confirmPopup.dismiss();
                        requestSvcStart(SelectSvcTypeActivity.this, "11", buildSvcParams(selectedServiceType, agencyCode, tagStartResp.mTagType, care24svc));
                    }

                    @Override
                    public void onNegative() {
                        confirmPopup.dismiss();
                    }
                }
        );
        confirmPopup.show();
    }

    @Override
    protected void setBackButtonListener() {
        // The action-bar button may not exist in this layout, hence the null check. When present,
        // it shows the cancel dialog instead of leaving directly.
        final Button backBtn = (Button) findViewById(R.id.actionbar_left_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopup.show();
                }
            });
        }
    }

    /**
     * The button is identified by reference comparison against the fields set in initViews. Each
     * press first resets both warning flags, so a flag from an earlier press never carries over.
     */
    public void onClickSelectService(View v) {
        checkTwoHourWarning = false;
        checkTwiceBathWarning = false;
        if (v == cancelTagButton) {
            cancelPopup.show();
        }
        else if (v == careButton) {
            // Must be set before requestAgencyList or any dialog, because they read it to build
            // the type code and label.
            selectedServiceType = 1;
            checkTwoHourWarning = true;
            checkTwiceBathWarning = false;

            // A count of exactly 1 uses the tag's own agency code. A count above 1 asks the server
            // for the list with "07". A count of 0 does nothing, though initViews already disabled
            // that button.
            if(Integer.valueOf(tagStartResp.mCareAgencyCnt) == 1) {
                if("04".equals(userType)) {
                    final String tagId = tagStartResp.mTagId;
                    final String tagType = tagStartResp.mTagType;
                    final String agencyCode = tagStartResp.mCareAgencyCode;

                    // 요양보호사 조회 및 동거 유무 확인 (for admin)
                    requestNursingStaffList(this, "18", tagId + "^" + tagType + "^" + agencyCode + "^", tagStartResp.mCareAgencyCode);
                } else {// for caregiver
                    // For non-"04" users, a care agency with 24-hour flag "Y" first asks which
                    // care type to use. Otherwise it goes straight to confirmation with the tag's
                    // own flag.
                    if("Y".equals(tagStartResp.mCare24Svc)) {
                        showCareTypePopup(tagStartResp.mCareAgencyCode);
                    } else {
                        showServiceStartPopup(tagStartResp.mCareAgencyCode, tagStartResp.mCare24Svc);
                    }
                }
            } else if(Integer.valueOf(tagStartResp.mCareAgencyCnt) > 1) {
                requestAgencyList(this, "07");
            }
        }
        else if (v == bathButton) {
            selectedServiceType = 2;
            checkTwoHourWarning = false;
            checkTwiceBathWarning = true;

            // Bath has no care-type step. It follows the same one-versus-many agency rule, using
            // the bath agency code.
            if(Integer.valueOf(tagStartResp.mBathAgencyCnt) == 1) {
                if("04".equals(userType)) {
                    final String tagId = tagStartResp.mTagId;
                    final String tagType = tagStartResp.mTagType;
                    // 요양보호사 조회 및 동거 유무 확인 (for admin)
                    requestNursingStaffList(this, "18", tagId + "^" + tagType + "^" + tagStartResp.mBathAgencyCode + "^", tagStartResp.mBathAgencyCode);
                } else {// for caregiver
                    showServiceStartPopup(tagStartResp.mBathAgencyCode, tagStartResp.mCare24Svc);
                }
            } else if(Integer.valueOf(tagStartResp.mBathAgencyCnt) > 1) {
                requestAgencyList(this, "07");
            }
        }
        else if (v == nurseButton) {
            selectedServiceType = 3;
            checkTwoHourWarning = false;
            checkTwiceBathWarning = false;

            // Nurse follows the same rule, using the nurse agency code. Neither warning flag is
            // set for it.
            if(Integer.valueOf(tagStartResp.mNurseAgencyCnt) == 1) {
                if("04".equals(userType)) {
                    final String tagId = tagStartResp.mTagId;
                    final String tagType = tagStartResp.mTagType;
                    // 요양보호사 조회 및 동거 유무 확인 (for admin)
                    requestNursingStaffList(this, "18", tagId + "^" + tagType + "^" + tagStartResp.mNurseAgencyCode + "^", tagStartResp.mNurseAgencyCode);
                } else {// for caregiver
                    showServiceStartPopup(tagStartResp.mNurseAgencyCode, tagStartResp.mCare24Svc);
                }
            } else if(Integer.valueOf(tagStartResp.mNurseAgencyCnt) > 1) {
                requestAgencyList(this, "07");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(logTag, "---------- onCreate() ----------");
        // The base class must be set up and the titled layout inflated before any findViewById
        // call in initViews.
        super.onCreate(savedInstanceState);
        super.setContentViewWithTitleRes(R.layout.activity_select_service_type, R.string.title_main);

        // The cast assumes the application class is LtcApplication. Registering this activity as
        // the current context lets application-level code reach it.
        this.application = (LtcApplication) getApplicationContext();
        application.setCurrentContext(this);

        Intent intent = getIntent();
        // With no intent, the activity closes at once, before any view setup.
        if (intent == null) {
            finish();
            return;
        }

        String startTagInfo = intent.getStringExtra("start_tag_info");
        AppLogger.logDebug(logTag, "----- tagStartInfo : " + startTagInfo);
        if(startTagInfo != null) {
            // The raw extra is first wrapped by EndpointUrls.toJsonResponse with 18, and Gson then
            // maps the JSON onto TagStartResp.
            tagStartResp = new Gson().fromJson(EndpointUrls.toJsonResponse(18, startTagInfo), TagStartResp.class);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mTagId : " + tagStartResp.mTagId);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mContractorName : " + tagStartResp.mContractorName);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mTagType : " + tagStartResp.mTagType);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mStartTime : " + tagStartResp.mStartTime);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mCareAgencyCnt : " + tagStartResp.mCareAgencyCnt);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mCareAgencyCode : " + tagStartResp.mCareAgencyCode);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mCareAgencyName : " + tagStartResp.mCareAgencyName);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mBathAgencyCnt : " + tagStartResp.mBathAgencyCnt);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mBathAgencyCode : " + tagStartResp.mBathAgencyCode);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mBathAgencyName : " + tagStartResp.mBathAgencyName);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mNurseAgencyCnt : " + tagStartResp.mNurseAgencyCnt);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mNurseAgencyCode : " + tagStartResp.mNurseAgencyCode);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mNurseAgencyName : " + tagStartResp.mNurseAgencyName);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mCare24Svc : " + tagStartResp.mCare24Svc);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mTwoHourWarning : " + tagStartResp.mTwoHourWarning);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mTwiceBathSvcWarning : " + tagStartResp.mTwiceBathSvcWarning);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mApprovalNum : " + tagStartResp.mApprovalNum);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mDummy : " + tagStartResp.mDummy);
            AppLogger.logDebug(logTag, "----- mTagFinishInfo.mLtcpClsfcdetailItemCd : " + tagStartResp.mLtcpClsfcdetailItemCd);
        }
        AppLogger.logDebug(logTag, "mIsBeaconLowBattery : " + beaconLowBattery);
        // The extra defaults to false when absent, which leads straight to finishing the app after
        // approval.
        beaconLowBattery = intent.getBooleanExtra("beacon_low_battery", false);
        AppLogger.logDebug(logTag, "mIsBeaconLowBattery : " + beaconLowBattery);

        // 버튼/팝업 등 UI 초기화
        initViews();

        // Only user types "01" and "04" hear a spoken prompt, and other types get none.
        if("01".equals(userType)) {
            TtsManager.getInstance(this).speak(getString(R.string.tts_select_service));
        } else if("04".equals(userType)) {
            TtsManager.getInstance(this).speak(getString(R.string.tts_admin_select_service));
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog that is still showing is dismissed before the superclass teardown, so no
        // dialog window outlives the activity.
        if (cancelPopup != null && cancelPopup.isShowing())
            cancelPopup.dismiss();

        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();

        if (agencyPopup != null && agencyPopup.isShowing())
            agencyPopup.dismiss();

        if (confirmPopup != null && confirmPopup.isShowing())
            confirmPopup.dismiss();

        if (startPopup != null && startPopup.isShowing())
            startPopup.dismiss();

        super.onDestroy();
    }

    /**
     * Sends the caller-built "tagId^tagType^agencyCode^" body. agencyCode is captured for the
     * reply handler because the response does not carry it.
     */
    private void requestNursingStaffList(final Context context, final String transactionId, final String dataReq, final String agencyCode) {
        NetworkClient networkClient = new NetworkClient(context);
        networkClient.sendRequest(transactionId, dataReq, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp response, String data) {
                AppLogger.logDebug(logTag, "NursingStaffListReq response : " + data);
                handleNursingStaffListResp(response, data, agencyCode);
            }

            @Override
            public void onError(String errorMsg) {
                currentDialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(logTag, "errorMsg : " + errorMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the screen directly. Only the positive
        // button of the cancel dialog finishes it.
        cancelPopup.show();
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
