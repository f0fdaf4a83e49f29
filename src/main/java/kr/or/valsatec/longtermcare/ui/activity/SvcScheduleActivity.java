/*
 * Shows the long-term-care service schedule for one day, starting with today, and lets the user
 * step a day back or forward or pick a day from a calendar dialog. Each way of choosing a day goes
 * through isValidDate and then requestSchedule, which sends the request through NetworkClient. The
 * reply passes through handleScheduleResponse, handleServiceData and showServiceList, which turns
 * each '|'-separated record into a list row. The requesting flag is shared by all these paths, so
 * only one schedule request is in flight at a time. The calendar dialog separately loads the days
 * of a shown month that have schedules, through ScheduleDateLoader.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import calendar.CustomDatePickerDialog;

import app.adapter.SvcScheduleAdapter;
import app.network.EndpointUrls;
import app.network.NetworkClient;
import app.popup.AutoLogoutDialog;
import app.popup.PopupManager;
import app.util.AppLogger;
import app.util.DateUtil;
import app.util.LtcUtils;
import app.util.ScheduleDateLoader;
import app.util.ServiceTypeCode;
import app.util.TtsManager;
import app.util.UiUtilsKt;

import app.model.ServiceScheduleItem;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.network.gson.SvcPlanResp;

/**
 * =====================================================================================
 * LTC - 장기요양 서비스일정조회
 * =====================================================================================
 */
public class SvcScheduleActivity extends BaseActivity {

	private static final String TAG = "SvcScheduleActivity";
	private CustomDatePickerDialog datePicker;
	private TextView dateText;
	private ListView svcListView;
	private TextView noDataText;
	/**
	 * Holds the most recent popup from errors, the update prompt or timeouts, so onDestroy can
	 * dismiss it if it is still showing; each new popup replaces the reference.
	 */
	private AutoLogoutDialog dialog;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private PopupManager popupFactory;
	/**
	 * One Toast reused by showToast, so a new validation message replaces the one on screen
	 * instead of queuing behind it; it is created in initViews and cancelled in onDestroy.
	 */
	private Toast toast;
	
	private CustomDatePickerDialog.DateSelectListener dateSelectListener =
			new CustomDatePickerDialog.DateSelectListener() {
		@Override
		public void onDateSelected(int year, int month, int day) {
			// Builds a yyyyMMdd key; the picker's month is zero-padded without adjustment, so it
			// is taken to arrive as 1 to 12.
			String checkDate = String.valueOf(year)
					+ String.format(Locale.KOREA, "%02d", month) + String.format(Locale.KOREA, "%02d", day);
			AppLogger.logDebug(TAG, "Date : " + checkDate);
			if (checkMobileDataNetwork()) {
				// 요청일은 오늘부터 차월 말일까지만 가능
				if (requesting || isValidDate(checkDate) == false)
					return;

				// The picker closes only after the date passes validation; a rejected or busy
				// selection leaves it open so the user can choose again.
				datePicker.dismiss();
				dateText.setText(DateUtil.reformat("yyyyMMdd", checkDate, "yyyy.MM.dd"));
				requestSchedule(checkDate);
			}
		}
	};

	/**
	 * Called by the picker when it needs schedule markers for a month; the loaded days are added
	 * to the open picker, and a load failure shows a message popup instead.
	 */
	private CustomDatePickerDialog.ScheduleCallback monthChangeListener = new CustomDatePickerDialog.ScheduleCallback() {
		@Override
		public void onScheduleRequested(YearMonth month) {
			LtcApplication app = (LtcApplication) getApplicationContext();
			String svcTime = app.getUserCode();
			String ltcAdminSym = app.getDeviceId2();
			String ltcAdminNo = app.getAccessToken();
			Log.d(TAG, "requestSchedule: ltcAdminSym(암호화) : " + ltcAdminSym);
			Log.d(TAG, "requestSchedule: month : " + month);
			ScheduleDateLoader.requestScheduleDates(
					SvcScheduleActivity.this,
					svcTime,
					ltcAdminSym,
					ltcAdminNo,
					month,
					(result, response, timeoutInternet, requestedYearMonth, scheduleDates) -> {
						datePicker.addScheduleDates(month, scheduleDates);
						return null;
					},
					errorMessage -> {
						dialog = UiUtilsKt.showMessagePopup(
								popupFactory,
								false,
								errorMessage,
								"",
								getString(R.string.common_confirm_btn),
								dialog -> null,
								null,
								false
						);
						return null;
					}
			);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentViewWithTitleRes(R.layout.activity_common_svc_list,
				R.string.title_service_schedule);

		LtcApplication appContext = (LtcApplication) getApplicationContext();
		appContext.setCurrentContext(this);

		// An optional voice_info string resource id is read aloud on entry; the default 0 means no
		// announcement.
		Intent intent = getIntent();
		if (intent != null) {
			int resId = intent.getIntExtra("voice_info", 0);
			if (resId != 0) {
				TtsManager.getInstance(this).speak(getString(resId));
			}
		}

		// initViews binds the views that the response handlers touch and ends by requesting
		// today's schedule, so it must run after the content view is set.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// toast is created in initViews during onCreate.
		toast.cancel();
		super.onDestroy();
	}

	/**
	 * True from the moment a schedule request is sent until its onResult or onError callback runs;
	 * every date change checks it and is ignored while it is set.
	 */
	private boolean requesting;

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	private void requestSchedule(final String date) {
		if (requesting) {
			return;
		}
		requesting = true;

		String fmNo = "71";
		// The trailing '^' is part of the request body; showServiceList strips this last character
		// again to recover the yyyyMMdd date key.
		String reqData = date + "^";
		
		requestServiceSchedule(this, fmNo, reqData);
	}
	
	/**
	 * 선택하려는 날짜가 유효한 일자(오늘 ~ 차월 말일)인지 체크한다.
	 * @param date(특정일자)
	 */
	private boolean isValidDate(String date) {
		// All three values are yyyyMMdd strings, which are fixed-width digits, so comparing them
		// as integers follows calendar order.
		String curDate = DateUtil.formatMillis("yyyyMMdd", DateUtil.nowMillis());
		String twoMonthDate = DateUtil.shiftDate("yyyyMMdd", new Date(DateUtil.nowMillis()), Calendar.MONTH, 1);
		// The upper bound is the current date shifted one month ahead and then moved to that
		// month's last day: for any day in March the bound becomes the last day of April.
		String endOfNextMonth = DateUtil.formatLastDayOfMonth("yyyyMMdd",
				new Date(DateUtil.parseToMillis("yyyyMMdd", twoMonthDate)));
		AppLogger.logDebug(TAG, "endDayOfNextMonth : " + endOfNextMonth);
		// A date earlier than today fails with the 'back' toast and one later than the bound fails
		// with the 'next' toast; both ends are inclusive, so today and the last day of next month
		// pass.
		if (Integer.valueOf(date) < Integer.valueOf(curDate)) {
			showToast(getString(R.string.toast_msg_err_back));
			return false;
		} 
		if (Integer.valueOf(date) > Integer.valueOf(endOfNextMonth)) {
			showToast(getString(R.string.toast_msg_err_next));
			return false;
		}
		return true;
	}
	
	/**
	 * 서비스일정조회 AP의 응답을 처리한다.
	 * @param response : AP가 응답한 Response Body
	 */
	private void handleScheduleResponse(HeaderResp resp, String response, final String reqData) {
		// Any result code other than "00" counts as a failure: the empty-state text replaces the
		// list and the server's error message is shown with its code.
		if (!"00".equals(resp.mResult)) {
			noDataText.setVisibility(View.VISIBLE);
			svcListView.setVisibility(View.GONE);
			AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + resp.mResult);
			dialog = popupFactory.showMessageWithDetail(resp.mErrorMsg, resp.mResult);
			return;
		}
		
		// Only a comparison result of 1 blocks the screen with the update dialog; any other value
		// goes on to show the data.
		int version = LtcUtils.compareWithDevice(this, resp.mIsAppUpgrade);
		// 업그레이드가 필요한 경우 업데이트 팝업을 보여준다.
		if (version == 1) {
			dialog = popupFactory.showUpdateDialog(version, null);
			return;
		}

		handleServiceData(resp, response, reqData);
	}

	/**
	 * 서비스 데이터를 처리한다.
	 * @param response : 응답 Body
	 */
	private void handleServiceData(HeaderResp resp, String response, final String reqData) {
		if (LtcUtils.isNotEmpty(response)) {
			showServiceList(response, reqData);
		} else {
			noDataText.setVisibility(View.VISIBLE);
			svcListView.setVisibility(View.GONE);
			AppLogger.logError(TAG, "SvcPlan - No data!!");
		}
	}
	
	/**
	 * 수신한 Response Body 리스트 뷰에 보여준다.
	 * @param response : 응답 Body
	 */
	private void showServiceList(String response, final String reqData) {
		// split drops trailing empty strings, so a body made only of '|' separators yields an
		// empty array and takes the no-data branch.
		String[] temp = response.split("\\|");
		if (temp.length <= 0) {
			noDataText.setVisibility(View.VISIBLE);
			svcListView.setVisibility(View.GONE);
			return;
		}
		
		noDataText.setVisibility(View.GONE);
		svcListView.setVisibility(View.VISIBLE);
		ArrayList<ServiceScheduleItem> svcList = new ArrayList<>();
		
		// Removes the '^' appended in requestSchedule, leaving the yyyyMMdd date the request was
		// made for.
		String dateKey = reqData.substring(0, reqData.length() - 1);
		for (int i = 0; i < temp.length; i++) {
			// Each record is turned into JSON by EndpointUrls.toJsonResponse and mapped to
			// SvcPlanResp; its start and finish times are appended to the date and parsed as
			// yyyyMMddHHmm, so they are expected as HHmm.
			SvcPlanResp svcPlanResp = new Gson().fromJson(EndpointUrls.toJsonResponse(7, temp[i]), SvcPlanResp.class);

			ServiceScheduleItem item = new ServiceScheduleItem();

			// 시작일시
			String strStartDateTime = dateKey + svcPlanResp.mStartTime;
			// 종료일시
			String strEndDateTime = dateKey + svcPlanResp.mFinishTime;

			// 시작/종료 시각이 같으면 종료일은 다음날로 본다.
			if ( svcPlanResp.mStartTime.equals(svcPlanResp.mFinishTime) ) {
				// Equal start and finish times are read as a span that ends the next day: a start
				// and finish of 0900 give an end of 0900 on the following date.
				long timeMillis = DateUtil.parseToMillis("yyyyMMdd", dateKey);
				String nextDate = DateUtil.shiftDate("yyyyMMdd", new Date(timeMillis), Calendar.DATE, 1);
				strEndDateTime = nextDate + svcPlanResp.mFinishTime;
			}
			
			// 서비스이용기간(시작일)
			String startTimeString = DateUtil.reformat("yyyyMMddHHmm", strStartDateTime, "yyyy.MM.dd HH:mm");
			// 서비스이용기간(종료일)
			String endTimeString = DateUtil.reformat("yyyyMMddHHmm", strEndDateTime, "yyyy.MM.dd HH:mm");
			// 서비스일시
			item.time = String.format(getString(R.string.svc_list_start_to_end), startTimeString, endTimeString);
			// 성명
			item.name = svcPlanResp.mName;
			// 번호
			item.number = svcPlanResp.mNumber;
			// 서비스 유형
			item.type = getString(ServiceTypeCode.getLabelResIdForCode(svcPlanResp.mServiceType));
			// 기관명
			item.center = svcPlanResp.mCenterName;
			item.bgType = ServiceTypeCode.toTypeNumber(svcPlanResp.mServiceType);
			
			svcList.add(item);
		}
		
		// A new adapter replaces the previous one on each successful response, so the list shows
		// only the latest requested date.
		SvcScheduleAdapter listAdapter = new SvcScheduleAdapter(this, svcList);
		svcListView.setAdapter(listAdapter);
	}
	
	private void showToast(String text) {
		toast.setText(text);
		toast.show();
	}
	
	/**
	 * 초기 설정
	 */
	private void initViews() {
		popupFactory = new PopupManager(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		noDataText = findViewById(R.id.no_data);
		svcListView = findViewById(R.id.svc_list_view);
		
		TextView periodText = findViewById(R.id.period_info_text);
		periodText.setText(getString(R.string.svc_schedule_period_text));
		
		Calendar cal = new GregorianCalendar();
		currentYear = cal.get(Calendar.YEAR);
		currentMonth = cal.get(Calendar.MONTH);
		currentDay = cal.get(Calendar.DAY_OF_MONTH);

		String today = DateUtil.formatMillis("yyyy.MM.dd", DateUtil.nowMillis());
		dateText = findViewById(R.id.date_text);
		dateText.setText(today);
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh picker is created on every tap and kept in datePicker, which both
				// listeners use to dismiss it or to add schedule dates.
				datePicker = new CustomDatePickerDialog();
				datePicker.setCallbacks(
						dateSelectListener,
						monthChangeListener,
						() -> {},
						3
				);
				datePicker.show(getSupportFragmentManager(), "");
			}
		});
		
		ImageView dateBackBtn = findViewById(R.id.date_back);
		dateBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkMobileDataNetwork()) {
					String date = dateText.getText().toString();
					AppLogger.logDebug(TAG, "----- init() - date : " + date);

					// The current date comes from the label: it is parsed from yyyy.MM.dd, shifted
					// one day and written back only after validation, so a rejected step leaves
					// the label unchanged.
					long timeMillis = DateUtil.parseToMillis("yyyy.MM.dd", date);
					String result = DateUtil.shiftDate("yyyyMMdd", new Date(timeMillis), Calendar.DATE, -1);
					if (requesting || isValidDate(result) == false) {
						return;
					}

					dateText
							.setText(DateUtil.reformat("yyyyMMdd", result, "yyyy.MM.dd"));
					requestSchedule(result);
				}
			}
		});

		ImageView dateNextBtn = findViewById(R.id.date_next);
		dateNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkMobileDataNetwork()) {
					String date = dateText.getText().toString();

					long timeMillis = DateUtil.parseToMillis("yyyy.MM.dd", date);
					// Mirrors the back button one day forward; stepping past the last day of next
					// month shows the 'next' toast.
					String result = DateUtil.shiftDate("yyyyMMdd", new Date(timeMillis), Calendar.DATE, 1);
					if (requesting || isValidDate(result) == false) {
						return;
					}

					dateText
							.setText(DateUtil.reformat("yyyyMMdd", result, "yyyy.MM.dd"));
					requestSchedule(result);
				}
			}
		});
		
		/*---------------------------
			서비스일정조회 디폴트 화면은 오늘자 서비스가 보이게 한다.
		-----------------------------*/
		requestSchedule(DateUtil.formatMillis("yyyyMMdd", DateUtil.nowMillis()));
	}

	/**
	 * [서버통신] 서비스일정조회
	 */
	private void requestServiceSchedule(Context context, final String fmNo,
										final String reqData) {
		NetworkClient networkClient = new NetworkClient(context);
		networkClient.sendRequest(fmNo, reqData, new NetworkClient.ResponseCallback() {

			@Override
			public void onResult(HeaderResp resp, String response) {
				AppLogger.logDebug(TAG, "SvcPlan response : " + response);
				handleScheduleResponse(resp, response, reqData);
				// The flag is cleared only after the response has been handled, so a date change
				// made during handling is still ignored.
				requesting = false;
			}

			@Override
			public void onError(String errMsg) {
				// The flag is cleared first so the user can retry; the label keeps the newly
				// chosen date even though no data was loaded for it.
				requesting = false;
				noDataText.setVisibility(View.VISIBLE);
				svcListView.setVisibility(View.GONE);
				dialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
				AppLogger.logError(TAG, "errorMsg : " + errMsg);
			}
		});
	}
}
