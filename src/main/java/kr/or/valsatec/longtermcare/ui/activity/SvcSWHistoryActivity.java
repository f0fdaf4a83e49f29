/*
 * Shows one day's service history for an agency taken from the launching intent, in a summary
 * list, and limits the day to the window from one month back up to today. A "user_data" extra is
 * read in onCreate before initViews sends the first request. Its first two '^'-separated fields
 * are appended after the day in every command 78 request. The picker and the back and next arrows
 * revalidate the day before requesting. The reply header is checked, and records split on '|' fill
 * a SvcOfferSummaryAdapter. The isRequesting flag blocks overlapping requests, and the text of
 * dateText holds the current day.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.adapter.SvcOfferSummaryAdapter;
import json.GsonParser;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.network.gson.SvcSWHistoryResp;
import app.model.ServiceSWHistoryItem;
import app.network.EndpointUrls;
import app.network.NetworkClient;
import app.popup.AutoLogoutDialog;
import app.popup.PopupManager;
import app.util.DateUtil;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

public class SvcSWHistoryActivity extends BaseActivity {
    private static final String TAG = "SvcSWHistoryActivity";

    private PopupManager popupManager;
    /**
     * Keeps the last popup this screen opened, whether an update prompt, an error message or a
     * timeout notice, so onDestroy can close it.
     */
    private AutoLogoutDialog dialog;
    /**
     * A single centred Toast reused for the out-of-range messages from isValidDate.
     */
    private Toast toast;
    /**
     * True from the send in requestHistory until onResult or onError runs. Date changes and new
     * requests are ignored while it is set.
     */
    private boolean isRequesting;
    
    /**
     * The raw "user_data" extra from the launching intent, possibly null. requestHistory splits it
     * on '^' each time it builds a request body.
     */
    private String userData;
    private TextView dateText;
    private TextView noDataText;
    private ListView listView;
    private DatePickerDialog datePickerDialog;
    
    /**
     * The launch day, with a zero-based month, and the only day the picker is ever opened on.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Called only for a "00" header that did not trigger the update prompt. A body that
     * LtcUtils.isNotEmpty rejects switches to the no-data text.
     */
    private void handleHistoryData(HeaderResp responseHeader, String responseBody) {

        if ( LtcUtils.isNotEmpty(responseBody) ) {
            setHistoryList(responseBody);

        } else {
            noDataText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            AppLogger.logError(TAG, "SvcSWPlan - No data!!");

        }

    }

    /**
     * Splits the body on '|' into one record per segment. Each segment goes, together with 9,
     * through EndpointUrls.toJsonResponse, is parsed into SvcSWHistoryResp, and is copied into a
     * ServiceSWHistoryItem.
     */
    private void setHistoryList(String responseBody) {
        String[] bodyArr = responseBody.split("\\|");
        int serviceListCount = bodyArr.length;

        // Java's split drops trailing empty strings, so a body such as "|" gives a zero-length
        // array and ends up in the empty state rather than the loop.
        if ( serviceListCount <= 0 ) {
            noDataText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        noDataText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        ArrayList<ServiceSWHistoryItem> items = new ArrayList<ServiceSWHistoryItem>();

        for ( int i = 0; i < bodyArr.length; i++ ) {
            GsonParser parser = new GsonParser();
            SvcSWHistoryResp respData = parser.fromJson(EndpointUrls.toJsonResponse(9,
                    bodyArr[i]), SvcSWHistoryResp.class);

            ServiceSWHistoryItem item = new ServiceSWHistoryItem();
            item.name = respData.mName;
            item.number = respData.mNumber;

            // start Time format
            String startTime = DateUtil.convertFormat("yyyyMMddHHmmss", respData.mStartTime, "yyyy.MM.dd HH:mm:ss");
            // Timestamps are reformatted from yyyyMMddHHmmss to yyyy.MM.dd HH:mm:ss, so a time
            // part of 140512 reads 14:05:12.
            String finishTime = DateUtil.convertFormat("yyyyMMddHHmmss", respData.mFinishTime, "yyyy.MM.dd HH:mm:ss");
            item.startTime = startTime;

            item.finishTime = finishTime;

            // The minute count passes through Integer.valueOf, which turns "007" into 7 before
            // svc_form_min_text is appended. Text that is not a number throws
            // NumberFormatException.
            if ( LtcUtils.isNotEmpty(respData.mTotalTime) ) {
                item.totalTime = Integer.valueOf(respData.mTotalTime) + getString(R.string.svc_form_min_text);
            } else {
                item.totalTime = "";
            }

            // The type code becomes a string resource id through ServiceTypeCode and is resolved
            // to a label here.
            item.type = getString(ServiceTypeCode.getLabelResIdForCode(respData.mServiceType));
            item.center = respData.mCenterName;
            item.price = respData.mPrice;

            items.add(item);

        }

        // Setting a new adapter replaces whatever the previous response showed.
        SvcOfferSummaryAdapter adapter = new SvcOfferSummaryAdapter(this, items);
        listView.setAdapter(adapter);

    }

    /**
     * A header result of "00" is success. Then a compareWithDevice result of 1 opens the update
     * dialog without touching the list, and any other value continues to the data. Every other
     * result hides the list and shows the server's error message with its code.
     */
    private void handleHistoryResponse(HeaderResp responseHeader, String responseBody) {
        String responseCode = responseHeader.mResult;

        if ( "00".equals(responseCode) ) {
            int isAppUpgrade = LtcUtils.compareWithDevice(this, responseHeader.mIsAppUpgrade);

            if ( isAppUpgrade == 1 ) { // 업그레이드
                dialog = popupManager.showUpdateDialog(isAppUpgrade, null);

            } else { // normal
                handleHistoryData(responseHeader, responseBody);

            }

        } else {
            noDataText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + responseCode);

            dialog = popupManager.showMessageWithDetail(responseHeader.mErrorMsg, responseHeader.mResult);

        }

    }

    /**
     * Builds the request body from the day plus up to two agency fields and sends it as command
     * 78. It returns immediately while an earlier request is still pending.
     */
    private void requestHistory(String date) {
        // 중복요청 방지
        if ( isRequesting ) {
            return;
        }
        isRequesting = true;

        // The body always starts with the yyyyMMdd day and a '^'.
        String requestBody = date + "^";
        // With userData "A^B^C", the first two fields are appended and the body becomes "D^A^B^"
        // for day D. Any further fields are ignored. With fewer than two fields, or an empty
        // userData, only "D^" is sent.
        if ( LtcUtils.isNotEmpty(userData) ) {
            String[] strAgency = userData.split("\\^");
            if ( strAgency.length >= 2 ) {
                requestBody += strAgency[0] + "^";
                requestBody += strAgency[1] + "^";
            } else {
                AppLogger.logError(TAG, "Invalid agency data : " + userData);
            }

        }
        AppLogger.logError(TAG, "setSWHistoryData() : " + requestBody);

        sendRequest(this, "78", requestBody);
    }

    private void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * Receives the confirmed picker day. The zero-based monthOfYear is incremented, and month and
     * day are padded to two digits, so monthOfYear 11 with dayOfMonth 3 ends in 1203.
     */
    private DatePickerDialog.OnDateSetListener dateSetLis = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date = String.valueOf(year) + String.format(Locale.KOREA, "%02d", (monthOfYear + 1))
                + String.format(Locale.KOREA, "%02d", dayOfMonth);
            AppLogger.logDebug(TAG, "Date : " + date);
            // The network check runs first. isRequesting is then tested before isValidDate, so a
            // pick made during a pending request is ignored silently, without a range toast.
            if ( checkMobileDataNetwork() ) {
                if ( !isRequesting && isValidDate(date) ) {
                    datePickerDialog.dismiss();
                    dateText.setText(DateUtil.convertFormat("yyyyMMdd", date, "yyyy.MM.dd"));
                    requestHistory(date);
                } 
            }
        }
    };

    /**
     * Returns true only for a yyyyMMdd day from the same day one month ago through today,
     * inclusive, and otherwise shows the toast for the violated side. Integer comparison of the
     * eight-digit strings matches date order. For example, if today is the 20th, the 20th of last
     * month passes, the 19th of last month fails the lower check, and tomorrow fails the upper
     * check.
     */
    private boolean isValidDate(String date) {
        String currentDate = DateUtil.formatMillis("yyyyMMdd", DateUtil.currentMillis());
        Date curDate = new Date(DateUtil.currentMillis());
        // The lower bound comes from moving today by -1 in Calendar.MONTH, then parsing and
        // reformatting the result in yyyyMMdd.
        String lastMonthDate = DateUtil.addToDate("yyyyMMdd", curDate, Calendar.MONTH, -1);
        String startDayOfMonth = DateUtil.formatDate("yyyyMMdd", 
                new Date(DateUtil.parseToMillis("yyyyMMdd", lastMonthDate))); // 시작일
        AppLogger.logDebug(TAG, "startDayOfMonth : " + startDayOfMonth);
        // 다음달로 넘어가지 않도록 금일 이후로 설정하지 않도록
        if ( Integer.valueOf(date) > Integer.valueOf(currentDate) ) {
            showToast(getString(R.string.toast_msg_err_next));
            return false;
        } 
        // 현재일 이전은 한달치로 설정
        if ( Integer.valueOf(date) < Integer.valueOf(startDayOfMonth) ) {
            showToast(getString(R.string.toast_msg_err_back));
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Creates the popup manager and the toast first, because later validation and callbacks use
     * them. It then finds the views, wires the date controls and requests today. userData must
     * already be set at this point, because the request built here includes it.
     */
    private void initViews() {
        popupManager = new PopupManager(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        noDataText = (TextView) findViewById(R.id.no_data);
        listView = (ListView) findViewById(R.id.svc_list_view);
        TextView periodInfo = (TextView) findViewById(R.id.period_info_text);
        periodInfo.setText(getString(R.string.svc_history_period_text));

        final Calendar c = new GregorianCalendar();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        final String today = DateUtil.formatMillis("yyyy.MM.dd", DateUtil.currentMillis());

        dateText = (TextView) findViewById(R.id.date_text);
        dateText.setText(today);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(SvcSWHistoryActivity.this, dateSetLis, year, month, day);
                datePickerDialog.show();
            }
        });

        // Reads the day back from the label in yyyy.MM.dd and shifts it by -1 in Calendar.DATE.
        // The new day is requested only if it is still inside the window, and the label changes
        // only in that case.
        ImageView dateBackBtn = (ImageView) findViewById(R.id.date_back);
        dateBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ( checkMobileDataNetwork() ) {
                    String strDate = dateText.getText().toString();
                    long millis = DateUtil.parseToMillis("yyyy.MM.dd", strDate);
                    String prevDate = DateUtil.addToDate("yyyyMMdd", new Date(millis), Calendar.DATE, -1);
                    if ( !isRequesting && isValidDate(prevDate) ) {
                        dateText.setText(DateUtil.convertFormat("yyyyMMdd", prevDate, "yyyy.MM.dd"));
                        requestHistory(prevDate);
                    }
                }
            }
        });

        // Same as the back arrow with +1. When the label already shows today, this shows the next
        // toast and sends no request.
        ImageView dateNextBtn = (ImageView) findViewById(R.id.date_next);
        dateNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ( checkMobileDataNetwork() ) {
                    String strDate = dateText.getText().toString();
                    long millis = DateUtil.parseToMillis("yyyy.MM.dd", strDate);
                    String nextDate = DateUtil.addToDate("yyyyMMdd", new Date(millis), Calendar.DATE, 1);
                    if ( !isRequesting && isValidDate(nextDate) ) {
                        dateText.setText(DateUtil.convertFormat("yyyyMMdd", nextDate, "yyyy.MM.dd"));
                        requestHistory(nextDate);
                    }

                }
            }
        });
        // The first request uses today in yyyyMMdd and goes out while isRequesting is still false.
        String todayDate = DateUtil.formatMillis("yyyyMMdd", DateUtil.currentMillis());
        requestHistory(todayDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentViewWithTitleRes(R.layout.activity_common_svc_list, R.string.title_service_offer_list);

        ((LtcApplication) getApplicationContext()).setCurrentContext(this);

        // get given data
        Intent intent = getIntent();
        // Two optional extras are read here. voice_info is a string resource id to speak, where 0
        // means none. user_data carries the agency fields used by requestHistory.
        if ( intent != null ) {
            int strIdRes = intent.getIntExtra("voice_info", 0);
            userData = intent.getStringExtra("user_data");

            if ( strIdRes != 0 ) {
                TtsManager.getInstance(this).speak(getString(strIdRes));
            }
        }

        initViews();

    }

    @Override
    protected void onDestroy() {

        // Closes any popup or picker that is still open and cancels the toast before the activity
        // is torn down.
        if ( dialog != null && dialog.isShowing() ) {
            dialog.dismiss();
        }
        if ( datePickerDialog != null && datePickerDialog.isShowing() ) {
            datePickerDialog.dismiss();
        }
        toast.cancel();
        super.onDestroy();

    }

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

    private void sendRequest(Context context, String cmd, String requestBody) {

        NetworkClient networkClient = new NetworkClient(context);

        // onResult clears isRequesting only after the reply has been handled. onError clears it at
        // once, shows the empty state and a timeout popup, and then logs the message.
        networkClient.sendRequest(cmd, requestBody, new NetworkClient.ResponseCallback() {

            @Override
            public void onResult(HeaderResp responseHeader, String responseBody) {

                AppLogger.logDebug(TAG, "SvcSWHistory response : " + responseBody);

                handleHistoryResponse(responseHeader, responseBody);

                isRequesting = false;

            }

            @Override
            public void onError(String errMsg) {
                isRequesting = false;

                noDataText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                dialog = popupManager.showToast(getString(R.string.popup_msg_network_timeout));

                AppLogger.logError(TAG, "errorMsg : " + errMsg);

            }
        });
    }
}
