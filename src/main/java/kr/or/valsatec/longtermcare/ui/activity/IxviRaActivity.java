/*
 * Shows the service-provision form for a finished tag, collects what the worker enters, and hands
 * it to the signature screen. onCreate parses the finish-tag JSON from the intent into
 * mTagFinishInfo and maps its service type code to svcType. initView then fills the header and
 * starts a ten-minute countdown thread, and setFragment installs the care, bath or nursing form
 * fragment. Public methods let other code validate the form, sum the stored minute inputs, and
 * read or change the total time label. goSign packs tag data and fragment output into extras for
 * SignCommonActivity and stops the countdown; onNewIntent restarts it from the intent's
 * remain_time extra.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.network.EndpointUrls;
import com.google.gson.Gson;
import app.config.DataKeys;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.TagFinishResp;
import app.popup.CommonDialog;
import app.ixvira.care.NurseServiceFormFragment;
import app.ixvira.care.IxviRaBathFragment;
import app.ixvira.care.IxviRaCareFragment;
import app.util.AppLogger;
import app.util.DateUtil;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

/**
 * <p>
 * <b>IxviRaActivity</b></br>
 * </p>
 * <p>
 * 급여제공 서식 수행하는 Activity
 * </p>
 */
public class IxviRaActivity extends BaseActivity {

    // this
    private static final String LOG_TAG = "IxviRaActivity";

    // util
    private LtcApplication application;

    // layout
    /** progress bar */
    private ProgressBar progressBar;
    /** 공통 경고성 팝업창 */
    private CommonDialog confirmPopup;
    /** 급여제공서식 취소 팝업창 */
    private CommonDialog cancelPopup;
    /** 급여제공 총시간 */
    private TextView totalTimeText;

    // data
    /** TAG 종료 데이터 */
    private TagFinishResp mTagFinishInfo;
    /** 비콘 전원 및 배터리 상태 */
    private String beaconPowerInfo;
    /** 급여종류 (1 : 요양, 2 : 목욕, 3 : 방문간호) */
    private int svcType;
    /** 급여인식 상태를 보여주는 프로그래스바 (10분) */
    private int remainTime;
    /** 급여제공기록지 서명화면 이동여부 */
    private boolean goingToSign;
    /** Beacon 배터리 잔량 부족 여부 */
    private boolean beaconLowBattery;
    /** timer progress bar */
    private Thread timerThread;
    /** svcFragment */
    Fragment svcFragment;

    /**
     * Builds the form part of the finish request by asking whichever fragment setFragment
     * installed. The fragment's instanceof type picks the call, and each call receives
     * beaconPowerInfo.
     */
    private String getIxviRaInputValue() {
        String returnString = "";
        AppLogger.logDebug(LOG_TAG,"--------------- getIxviRaInputValue() ---------------");
        // Runs before the fragment call because it may rewrite the battery part of beaconPowerInfo
        // that the fragment then embeds.
        adjustPowerInfo();
        if (svcFragment instanceof IxviRaCareFragment) {
            returnString = ((IxviRaCareFragment) svcFragment).getIxviRaInputValue(beaconPowerInfo);
        }else if(svcFragment instanceof IxviRaBathFragment) {
            returnString = ((IxviRaBathFragment) svcFragment).getIxviRaInputValue(beaconPowerInfo);
        } else if(svcFragment instanceof NurseServiceFormFragment) {
            returnString = ((NurseServiceFormFragment) svcFragment).buildIxviRaData(beaconPowerInfo);
        }
        // Stays "" when no known fragment was set, for example after setFragment rejected an
        // unknown svcType.
        return returnString;
    }

    /**
     * Rewrites the part of beaconPowerInfo after its first underscore, and only for tags whose id
     * has 200 at characters 2 to 4. mTagId must be at least five characters long, or substring
     * throws.
     */
    @Deprecated
    private void adjustPowerInfo() {
            // Legacy 태그값 설정
            String sec = mTagFinishInfo.mTagId.substring(2, 5);
            // For any other three characters, beaconPowerInfo is left exactly as the intent
            // delivered it.
            if ("200".equals(sec)) {
                String legacyCode = application.getLegacyCode();

                if (LtcUtils.isNotEmpty(legacyCode)) {
                    String tmps[] = legacyCode.split("_");
                    // Takes the second underscore-separated field of the legacy code and falls
                    // back to 75 when it is missing or empty. For example, "X_80" yields 80, while
                    // "X" or "X_" yields 75.
                    String tmp = tmps.length > 1 && LtcUtils.isNotEmpty(tmps[1]) ? tmps[1] : "75";

                    String pwrAndBat[] = beaconPowerInfo.split("_");
                    // Keeps the first field and swaps the second. For example, "1_40" with a
                    // legacy value of 80 becomes "1_80". Any fields after the second are dropped,
                    // and beaconPowerInfo must be non-null on this path.
                    beaconPowerInfo = pwrAndBat[0] + "_" + tmp;
                }

            }
        }

    /**
     * ProgressBar Timer Run
     */
    private void startProgressTimer() {
        // Counts remainTime down on a background thread and mirrors it on progressBar, whose
        // maximum is ten minutes in milliseconds. The loop removes 1000 before each one-second
        // sleep. A full 600000 runs 600 passes, and 1500 runs two passes (500, then -500) before
        // stopping.
        AppLogger.logDebug(LOG_TAG,"--------------- setProgressbar() ---------------");
        // set maximum value of Progressbar
        progressBar.setMax(600000); // 10min=600000ms
        progressBar.setProgress(remainTime);

        // The thread reads remainTime and goingToSign on every pass, so goSign can end it early by
        // setting remainTime to 0.
        timerThread =
                new Thread(
                        new Runnable() {
                            public void run() {
                                while (remainTime > 0) {
                                    // progress delay 1 sec
                                    remainTime = remainTime - 1000;
                                    try {
                                        // onDestroy interrupts this sleep, and the thread then
                                        // returns without navigating.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        // 화면 종료 시 타이머 중단
                                        return;
                                    }
                                    // Posts to the main looper because the progress bar may only
                                    // be touched on the UI thread.
                                    Handler progressHandler = new Handler(Looper.getMainLooper());
                                    progressHandler.post(
                                            new Runnable() {
                                                public void run() {
                                                    progressBar.setProgress(remainTime);
                                                }
                                            });
                                }
                                // Reached when time runs out, or when remainTime was already 0 or
                                // below on entry, which skips the loop entirely. The only
                                // exception is after goSign has set goingToSign.
                                if (!goingToSign) {
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent in = new Intent(IxviRaActivity.this, MainActivity.class);
                                                    // CLEAR_TOP drops the activities above an existing
                                                    // MainActivity in the task, this one included.
                                                    // SINGLE_TOP then hands the intent to that instance
                                                    // instead of creating a new one.
                                                    in.setFlags(
                                                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(in);
                                                }
                                            });
                                }
                            }
                        });
        timerThread.start();
    }

    /**
     * Initialize layout
     */
    private void initView() {
        AppLogger.logDebug(LOG_TAG,"--------------- init() ---------------");

        // Progress bar
        progressBar = (ProgressBar) findViewById(R.id.finish_progressbar);
        // Sets the full ten minutes just before startProgressTimer reads remainTime.
        remainTime = 600000; // 10min=600000ms
        startProgressTimer();

        AppLogger.logDebug(LOG_TAG,"----- mSvcType : " + svcType);

        // 급여 제공 명칭 셋팅
        TextView tvFormName = (TextView) findViewById(R.id.svc_form_name);
        this.totalTimeText = (TextView) findViewById(R.id.svc_form_total_time);

        // 급여 제공 시간
        if (!LtcUtils.isNotEmpty(mTagFinishInfo.mSvcTotalTime)) {
            // An empty total time becomes "0", so Integer.valueOf below does not throw. The
            // fragment arguments in setFragment also see this value, which is why initView runs
            // before setFragment. A non-numeric value still throws.
            mTagFinishInfo.mSvcTotalTime = "0";
        }
        String formNameText =
                String.format(
                        getString(R.string.svc_form_name),
                        mTagFinishInfo.mContractorName); // 수급자 이름
        // Parsing and re-printing normalises the number, so "007" shows as 7. A non-numeric value
        // throws NumberFormatException.
        String formTimeText = "" + Integer.valueOf(mTagFinishInfo.mSvcTotalTime);
        AppLogger.logDebug(LOG_TAG,"----- formNameText : " + formNameText);
        AppLogger.logDebug(LOG_TAG,"----- formTimeText : " + formTimeText);

        tvFormName.setText(formNameText);
        totalTimeText.setText(formTimeText);

        // 급여 제공 날짜, 시간 셋팅
        TextView formStartDate = (TextView) findViewById(R.id.svc_form_start_date);
        TextView formFinishDate = (TextView) findViewById(R.id.svc_form_finish_date);
        TextView formStartTime = (TextView) findViewById(R.id.svc_form_start_time);
        TextView formFinishTime = (TextView) findViewById(R.id.svc_form_finish_time);

        String startTimeAndFinishTime[] = new String[2];
        String serviceDates[] = new String[2];
        String serviceTimes[] = new String[2];

        // Converts the compact yyyyMMddHHmmss start time into the 19-character dotted form. The
        // substring calls below depend on that form.
        startTimeAndFinishTime[0] =
                // 급여 시작 시간
                DateUtil.formatDate(
                        "yyyyMMddHHmmss", // from
                        mTagFinishInfo.mSvcStartTime, // target
                        "yyyy.MM.dd HH:mm:ss" // to
                        );
        startTimeAndFinishTime[1] =
                // 급여 종료 시간
                DateUtil.formatDate(
                        "yyyyMMddHHmmss", // from
                        mTagFinishInfo.mSvcFinishTime, // target
                        "yyyy.MM.dd HH:mm:ss" // to
                        );

        // Characters 0 to 9 hold the yyyy.MM.dd date, character 10 is the space, and characters 11
        // to 18 hold the HH:mm:ss time. A result shorter than 19 characters makes substring throw.
        serviceDates[0] = startTimeAndFinishTime[0].substring(0, 10);
        serviceDates[1] = startTimeAndFinishTime[1].substring(0, 10);
        serviceTimes[0] = startTimeAndFinishTime[0].substring(11, 19);
        serviceTimes[1] = startTimeAndFinishTime[1].substring(11, 19);

        AppLogger.logDebug(LOG_TAG,"----- startDateTime : " + startTimeAndFinishTime[0]);
        AppLogger.logDebug(LOG_TAG,"----- finishDateTime : " + startTimeAndFinishTime[1]);

        formStartDate.setText(serviceDates[0]);
        formFinishDate.setText(serviceDates[1]);
        formStartTime.setText(serviceTimes[0]);
        formFinishTime.setText(serviceTimes[1]);

        // 운영 테스트인 경우
        AppLogger.logDebug(LOG_TAG,"----- isTestUser : " + application.hasSecondFlag());
        AppLogger.logDebug(LOG_TAG,"----- isTestRelease : " + ServiceTypeCode.isTestMode(this));

        // The test label's visibility depends on the application flag. In test mode its text is
        // also replaced with a fixed label; otherwise it keeps the layout's text.
        if (application.hasSecondFlag()) {// TestUser 인 경우
            if (ServiceTypeCode.isTestMode(this)) { // TestUser 이면서 TestRelease Mode 인경우
                TextView tvTest = (TextView) findViewById(R.id.test_user_text);
                tvTest.setText("운영테스트 : Test User");
                tvTest.setVisibility(View.VISIBLE);
            } else { // TestUser 이면서 Release Mode 인경우
                // 화면에 운영테스트로 표시
                TextView testUserText = (TextView) findViewById(R.id.test_user_text);
                testUserText.setVisibility(View.VISIBLE);
            }
        } else {
            TextView testUserText = (TextView) findViewById(R.id.test_user_text);
            testUserText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setBackButtonListener() {
        Button backBtn = (Button) findViewById(R.id.actionbar_left_btn);

        // The action bar button may be absent from the layout, in which case no listener is set.
        if (backBtn != null) {
            backBtn.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // showCancelPopup only builds the dialog, so the dialog must still be
                            // shown here.
                            showCancelPopup();
                            cancelPopup.show();
                        }
                    });
        }
    }

    /**
     * 서비스 종료 팝업 만들기
     */
    private void showCancelPopup() {

        // Creates the cancel dialog once and keeps it in cancelPopup, so later calls reuse the
        // same instance and its listener.
        AppLogger.logDebug(LOG_TAG,"***** cancelTagPopup() - mCancelLtcPopup : " + cancelPopup);

        if (cancelPopup == null) {
            cancelPopup =
                    new CommonDialog(
                            this,
                            getString(R.string.popup_title),
                            getString(R.string.popup_msg_cancel),
                            getString(R.string.popup_btn_text_cancel),
                            getString(R.string.popup_btn_text_confirm),
                            new CommonDialog.CommonChoiceListener() {

                                @Override
                                public void onPositive() {
                                    cancelPopup.dismiss();
                                    // finish leads to onDestroy, which interrupts the countdown so
                                    // the thread does not also open MainActivity.
                                    finish();
                                }

                                @Override
                                public void onNegative() {
                                    cancelPopup.dismiss();
                                }
                            });
        }
    }

    /**
     * 서명 페이지 이동하기
     */
    public void goSign() {
        // Hands everything the signature screen needs to SignCommonActivity through extras, then
        // stops this screen's countdown.
        AppLogger.logDebug(LOG_TAG,"--------------- goSign() ---------------");

        Intent sign = new Intent(IxviRaActivity.this, SignCommonActivity.class);
        // The signature type is fixed at 1 for this screen. svc_type carries the value parsed in
        // onCreate.
        int type = 1;

        sign.putExtra("sign_type", type);
        sign.putExtra("svc_type", svcType);

        AppLogger.logDebug(LOG_TAG,"----- sign_type : " + type);
        AppLogger.logDebug(LOG_TAG,"----- svc_type : " + svcType);

        // Joins the fields with '^' as tagId^finishTime^approvalNum^formData. getIxviRaInputValue
        // also updates beaconPowerInfo through adjustPowerInfo as a side effect.
        String requestData =
                mTagFinishInfo.mTagId
                        + "^"
                        + mTagFinishInfo.mSvcFinishTime
                        + "^"
                        + mTagFinishInfo.mApprovalNum
                        + "^"
                        + getIxviRaInputValue();
        sign.putExtra("finish_req_data", requestData);

        AppLogger.logDebug(LOG_TAG,"----- finish_req_data : " + requestData);

        // Start and finish times are joined with an underscore, both in their compact
        // yyyyMMddHHmmss form.
        String svcTime =
                mTagFinishInfo.mSvcStartTime + "_" + mTagFinishInfo.mSvcFinishTime;
        sign.putExtra("svc_time", svcTime);
        sign.putExtra("beacon_low_battery", beaconLowBattery);
        // Captured before remainTime is zeroed below. onNewIntent reads an extra with the same key
        // when this activity receives a new intent.
        sign.putExtra("remain_time", remainTime);

        AppLogger.logDebug(LOG_TAG,"----- svc_time : " + svcTime);
        AppLogger.logDebug(LOG_TAG,"----- beacon_low_battery : " + beaconLowBattery);
        AppLogger.logDebug(LOG_TAG,"----- remain_time : " + remainTime);

        startActivity(sign);
        // Zeroing ends the timer loop after its current sleep. Setting goingToSign next keeps the
        // thread from returning to MainActivity.
        remainTime = 0;
        goingToSign = true;
    }

    /**
     * 목욕 서식 Preference 데이터 제거
     */
    public void removeIxviRaBathData() {
        // Deletes the stored bath form entries from the ltc_spref preferences. setFragment calls
        // this just before creating the bath fragment, so those keys are empty at that point.
        AppLogger.logDebug(LOG_TAG,"--------------- removeIxviRaBathData() ---------------");

        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathMethodKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathCarNumKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathCodeKey);

        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathBefore01Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathBefore02Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathBefore03Key);

        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathAfter01Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathAfter02Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathAfter03Key);

        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.bathCommentKey);
    }

    /**
     * 방요양 서식 Preference 데이터 제거
     */
    public void removeIxviRaCareData() {
        // Deletes the stored care form entries, including the six minute inputs that
        // getSumAllInputTime reads. setFragment calls this just before creating the care fragment.
        AppLogger.logDebug(LOG_TAG,"--------------- removeIxviRaCareData() ---------------");

        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.itemInputKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item01Toggle01Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item01Toggle02Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item01Toggle03Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item01Toggle04Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item01Toggle05Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item01Toggle06Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item02Input01Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item02Input02Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item03InputKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item04InputKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item05InputKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item05Toggle01Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item05Toggle02Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item06Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item07Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item08Key);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item09InputKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item10InputKey);
        PrefsHelper.getInstance(IxviRaActivity.this, "ltc_spref")
                .remove(DataKeys.item11InputKey);
    }


    /**
     * 각 급여종류에 따른 fragment 셋팅
     */
    public void setFragment() {

        AppLogger.logDebug(LOG_TAG, "--------------- setFragment() ---------------");

        // The transaction is started before the type check, so an unknown type returns with it
        // never committed.
        final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        if (svcType == 1) {
            removeIxviRaCareData();
            svcFragment = new IxviRaCareFragment();
        } else if (svcType == 2) {
            removeIxviRaBathData();
            svcFragment = new IxviRaBathFragment();
        } else if (svcType == 3) {
            // The nursing form clears no stored preferences before it is created.
            svcFragment = new NurseServiceFormFragment();
        } else {
            // With an unknown type svcFragment stays null. checkSvcInputValue then returns false
            // and getIxviRaInputValue returns "".
            AppLogger.logError(LOG_TAG, "Invalid Service type.");
            return;
        }
        // The arguments copy the total time, which initView has already defaulted to "0" when
        // empty, along with the car number and cognitive activity values.
        Bundle args = new Bundle();
        args.putString("total_time", mTagFinishInfo.mSvcTotalTime);
        args.putString("bath_car_num", mTagFinishInfo.mCarNum);
        args.putString("cognitive_activity", mTagFinishInfo.mCognitiveActivity);
        svcFragment.setArguments(args);

        fm.replace(R.id.fragment_svc_form, svcFragment);
        // commit schedules the replacement, so the fragment is attached later on the main thread,
        // not before this method returns.
        fm.commit();
    }

    /**
     * 서명 완료 시 뜨는 팝업 창 만들기
     *
     * @param message
     * 메시지
     */
    public void showConfirmPopup(String message) {
        // Each call builds a new dialog and replaces the field. onDestroy therefore dismisses only
        // the most recent one.
        confirmPopup =
                new CommonDialog(
                        this,
                        getString(R.string.popup_title),
                        message,
                        getString(R.string.popup_btn_text_confirm),
                        new CommonDialog.CommonConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppLogger.logDebug(LOG_TAG,"----- 확인 ");
                                confirmPopup.dismiss();
                            }
                        });
        confirmPopup.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(LOG_TAG,"--------------- onCreate() ---------------");

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_svc_form);
        // Registers this activity as the application's current context before any intent data is
        // read.
        application = (LtcApplication) getApplicationContext();
        application.setCurrentContext(this);
        // set data
        Intent intent = getIntent();
        // Without an intent there is no tag data to show, so the activity closes before initView
        // would dereference mTagFinishInfo.
        if (intent == null) { // error
            finish();
            return;
        }

        beaconLowBattery = intent.getBooleanExtra("beacon_low_battery", false);
        // May be null if the extra is missing. adjustPowerInfo splits this value on the 200 tag
        // path.
        beaconPowerInfo = intent.getStringExtra("beacon_power_and_battery");
        String finishTagInfo = intent.getStringExtra("finish_tag_info");
        // mTagFinishInfo is filled before initView and setFragment, which both read it.
        mTagFinishInfo = new Gson().fromJson(EndpointUrls.toJsonResponse(12, finishTagInfo), TagFinishResp.class);
        // setFragment handles only the values 1, 2 and 3. Any other value leaves the form area
        // empty.
        svcType = ServiceTypeCode.toTypeNumber(mTagFinishInfo.mSvcTypeCode);

        AppLogger.logDebug(LOG_TAG,"----- mIsBeaconLowBattery : " + beaconLowBattery);
        AppLogger.logDebug(LOG_TAG,"----- mBeaconPowerAndBattery : " + beaconPowerInfo);
        AppLogger.logDebug(LOG_TAG,"----- tagFinishInfo : " + finishTagInfo);
        AppLogger.logDebug(LOG_TAG,"----- mContractorGrade : "
                        + mTagFinishInfo.mContractorGrade);
        AppLogger.logDebug(LOG_TAG,"----- mSvcType : " + svcType);
        AppLogger.logDebug(LOG_TAG,"----- mTagFinishInfo.mDummy : " + mTagFinishInfo.mDummy);

        initView();
        setFragment();

        // Reads the form prompt aloud once the layout and fragment are set up.
        TtsManager.getInstance(this).speak(getString(R.string.tts_salary_form));
    }

    /**
     * Dismisses showing dialogs before the window goes away, then interrupts the timer. The
     * interrupt breaks its sleep, so a destroyed activity neither updates the progress bar nor
     * starts MainActivity.
     */
    @Override
    protected void onDestroy() {
        // popup dismiss
        if (cancelPopup != null && cancelPopup.isShowing()) cancelPopup.dismiss();
        if (confirmPopup != null && confirmPopup.isShowing()) confirmPopup.dismiss();
        if (timerThread != null && timerThread.isAlive()) timerThread.interrupt();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets goingToSign and restarts the countdown from the incoming remain_time. A missing
        // extra gives 0, which skips the loop and immediately returns to MainActivity.
        super.onNewIntent(intent);

        goingToSign = false;
        remainTime = intent.getIntExtra("remain_time", 0);
        // Each call starts a new thread and overwrites timerThread.
        startProgressTimer();
    }

    /**
     * 서비스 종료 요청시 호출되는 메서드
     */
    public void requestCancelTag() {

        // Shared by onBackPressed, and it does the same as the action bar back button: build the
        // dialog if needed, then show it.
        AppLogger.logDebug(LOG_TAG,"***** cancelTag() - mCancelLtcPopup : " + cancelPopup);

        showCancelPopup();
        cancelPopup.show();
    }

    /**
     * 급여종류별 서식 입력값 검증
     *
     * @return 입력값 유효 여부
     */
    public boolean checkSvcInputValue() {
        AppLogger.logDebug(LOG_TAG,"--------------- checkSvcInputValue() ---------------");
        // Stays false when no known fragment is installed, which happens after an unknown svcType.
        boolean nResult = false;

        if (svcFragment instanceof IxviRaCareFragment) {
            // An empty contractor grade is passed as "0" so the care check always receives a
            // value.
            String contractorGrade = "0";
            if (LtcUtils.isNotEmpty(mTagFinishInfo.mContractorGrade)) {
                contractorGrade =
                        mTagFinishInfo.mContractorGrade;
            }
            nResult = ((IxviRaCareFragment) svcFragment).checkIxviRaCareInputValue(contractorGrade);
        } else if (svcFragment instanceof IxviRaBathFragment) {
            nResult = ((IxviRaBathFragment) svcFragment).checkInputValue();
        } else if (svcFragment instanceof NurseServiceFormFragment) {
            // The nursing form is validated only by its remaining-time check.
            nResult = ((NurseServiceFormFragment) svcFragment).checkRemainingTime();
        }

        return nResult;
    }

    /**
     * 각 급여별 제공시간의 합을 구하기
     *
     * @return 급여별 제공시간의 합
     */
    public int getSumAllInputTime() {
        // Adds up the six care-form minute inputs stored in ltc_spref. Empty or missing entries
        // count as 0, so "30", "", "15", "", "", "" gives 45. A non-numeric entry throws
        // NumberFormatException.
        AppLogger.logDebug(LOG_TAG,"--------------- getSumAllInputTime() ---------------");

        int nTimeItem01 = 0;
        int nTimeItem02Input01 = 0;
        int nTimeItem02Input02 = 0;
        int nTimeItemAll = 0;

        String item01Input = PrefsHelper.getInstance(this, "ltc_spref").getString(DataKeys.itemInputKey);
        String item02Input01 = PrefsHelper.getInstance(this, "ltc_spref").getString(DataKeys.item02Input01Key);
        String item02Input02 = PrefsHelper.getInstance(this, "ltc_spref").getString(DataKeys.item02Input02Key);
        String item03Input = PrefsHelper.getInstance(this, "ltc_spref").getString(DataKeys.item03InputKey);
        String item04Input = PrefsHelper.getInstance(this, "ltc_spref").getString(DataKeys.item04InputKey);
        String item05Input = PrefsHelper.getInstance(this, "ltc_spref").getString(DataKeys.item05InputKey);

        if (LtcUtils.isNotEmpty(item01Input)) {
            nTimeItem01 = Integer.parseInt(item01Input);
        }

        if (LtcUtils.isNotEmpty(item02Input01)) {
            nTimeItem02Input01 = Integer.parseInt(item02Input01);
        }

        if (LtcUtils.isNotEmpty(item02Input02)) {
            nTimeItem02Input02 = Integer.parseInt(item02Input02);
        }

        int nTimeItem03 = 0;
        if (LtcUtils.isNotEmpty(item03Input)) {
            nTimeItem03 = Integer.parseInt(item03Input);
        }

        int nTimeItem04 = 0;
        if (LtcUtils.isNotEmpty(item04Input)) {
            nTimeItem04 = Integer.parseInt(item04Input);
        }

        int nTimeItem05 = 0;
        if (LtcUtils.isNotEmpty(item05Input)) {
            nTimeItem05 = Integer.parseInt(item05Input);
        }

        nTimeItemAll
                = nTimeItem01 + nTimeItem02Input01 + nTimeItem02Input02 + nTimeItem03 + nTimeItem04 + nTimeItem05;

        return nTimeItemAll;
    }

    /**
     * 총시간을 받아오기
     *
     * @return totalTimeText 총시간
     */
    public String getTotalTimeText() {
        // totalTimeText is assigned in initView, so this only works after onCreate has run it.
        return totalTimeText.getText().toString();
    }

    /**
     * 총시간을 화면에 출력
     *
     * @param timeText 시간
     */
    public void setTotalTimeText(String timeText) {
        // Changes only the on-screen label. mTagFinishInfo.mSvcTotalTime and the fragment
        // arguments keep their original value.
        this.totalTimeText.setText(timeText);
    }

    /**
     * super is not called, so back never closes the screen directly. It always goes through the
     * cancel dialog.
     */
    @Override
    public void onBackPressed() {
        // 백버튼 처리
        requestCancelTag();
    }

    /**
     * This hook and the following pause, resume and stop overrides only delegate to the
     * superclass.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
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
}
