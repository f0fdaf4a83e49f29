/*
 * Runs the main screen: it shows a fragment and a side-drawer menu that both depend on a user-type
 * code, reads NFC tags, and drives the start, finish and no-finish tag flows. onCreate reads the
 * user type, user data and push data from the launch intent. It then builds the views and drawer,
 * prepares the NFC PendingIntent, shows the fragment for the type, registers the beacon receiver,
 * and finally handles any push payload. A tag reaches onNewIntent, passes the location checks and
 * a short success popup, and is sent by processTag and requestTagId. The reply goes through
 * handleTagResponse and handleTagResult, which branch on the server's biz code. Every server reply
 * is checked for result "00" and then for an app-upgrade flag before any handling. userType,
 * userData, beaconData and tagOngoing are shared by all these paths, and popupDialog and
 * commonDialog are reused for whatever dialog was shown last.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.adapter.SideMenuAdapter;
import calendar.LoadingDialog;
import app.ixvira.care.AgencyWebFragment;
import app.ixvira.care.CommonMainFragment;
import app.ixvira.care.ContractorWebFragment;
import app.ixvira.care.StudentMainFragment;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.config.ViewIdGroups;
import license.LicenseActivity;
import app.model.SideMenuItem;
import app.network.NetworkClient;
import app.network.EndpointUrls;
import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;
import app.popup.SelectDialog;
import app.popup.SignSendDialog;
import app.popup.StudentInfoDialog;
import app.popup.UserTypeDialog;
import app.util.AltitudeMeasurer;
import app.util.AppLogger;
import app.util.DateUtil;
import app.util.DeviceInfo;
import app.util.GpsHelper;
import app.util.LtcUtils;
import app.util.NfcTagReader;
import app.util.PrefsHelper;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconConst;
import kr.or.valsatec.longtermcare.beacon.BeaconData;
import kr.or.valsatec.longtermcare.beacon.BeaconService;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.network.gson.TagFinishResp;
import kr.or.valsatec.longtermcare.push.PushData;
import kr.or.valsatec.longtermcare.push.PushMgr;
import kr.or.valsatec.longtermcare.qrcode.ScanActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    static {
        // Runs once when the class is first initialised. If the native library cannot be found,
        // the class fails to load with UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("aes");
    }

    /**
     * Cast from getApplicationContext in onCreate. It carries the location, the altitude status
     * text and the user code that this class writes and that buildFinishData reads back.
     */
    public LtcApplication app;
    /**
     * Code string from the launch intent or from changeUserType. The side menu, the fragment and
     * NFC enabling all switch on it, and a null value makes those String switches throw.
     */
    public String userType;
    /**
     * Caret-separated fields whose count and order depend on the user type. It is rewritten by
     * changeUserType, by handlePushData, by the agency schedule and history paths, and by each
     * onNewIntent.
     */
    public String userData;
    /**
     * Holds whichever popup was shown last. CommonDialog and SignSendDialog instances are also
     * stored here, so each new popup replaces the reference, and onDestroy can only dismiss the
     * most recent one.
     */
    public AutoLogoutDialog popupDialog;
    private StudentInfoDialog studentInfoDialog = null;
    private ArrayList<SideMenuItem> sideMenuItems = new ArrayList<>();
    private ArrayList<BeaconData> beaconDataList = new ArrayList<>();
    /**
     * Whether NFC foreground dispatch should be on for the current fragment. showUserFragment sets
     * it, and onResume passes it back to setNfcForeground after onPause turned dispatch off.
     */
    private boolean nfcForeground = false;
    /**
     * Beacon reading used for tx power and battery in the finish and start flows.
     * showTagSuccessPopup clears it on every tag, and each reader checks it for null.
     */
    private BeaconData beaconData;
    /**
     * True from the moment a tag is accepted until the tag request resolves. While it is set,
     * onNewIntent drops further tags.
     */
    private boolean tagOngoing;
    private AltitudeMeasurer altitudeSensor;
    /**
     * Built in setupNfc. setNfcForeground passes it to enableForegroundDispatch so that tags are
     * delivered back to this activity.
     */
    private PendingIntent m_PendingIntent;
    private NfcAdapter adapter;
    private String tagId;
    private LoadingDialog loadingDialog3;
    private DrawerLayout drawerLayout;
    private TextView titleText;
    private ImageView rightIcon;
    private Button menuButton;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private ListView sideMenuListView;
    private UserTypeDialog userTypeDialog;
    private CommonDialog commonDialog;
    private CommonDialog finishAppDialog;
    private CommonDialog nfcDialog;
    private CommonDialog extraDialog;
    private Thread workerThread;
    private SelectDialog selectDialog;
    /**
     * Set to true after each beacon-list broadcast has been parsed, even when parsing stopped
     * early on a JSONException.
     */
    private boolean beaconListReady;
    private final BroadcastReceiver beaconListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The beacon service is stopped on every broadcast received here, before the action is
            // checked.
            stopBeaconService();
            if ("ACTION_BEACON_LIST".equals(intent.getAction())) {
                String listData = intent.getStringExtra("beacon_list");
                AppLogger.logDebug(TAG, "Beacon data : " + listData);

                try {
                    // Elements are appended to beaconDataList without clearing it first, so
                    // repeated broadcasts add up. A JSONException ends the loop but keeps the
                    // elements already added, and an element that is not a JSON object makes the
                    // cast throw ClassCastException.
                    JSONArray jsonArray = new JSONArray(listData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);

                        // Each element is turned back into text and mapped by Gson onto BeaconData
                        // field by field.
                        BeaconData bData = new com.google.gson.Gson().fromJson(obj.toString(), BeaconData.class);
                        beaconDataList.add(bData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                beaconListReady = true;
            }
        }
    };

    /**
     * Starts the settings screen 500 ms after the drawer is told to close, the same delay other
     * drawer actions in this class use. isPush must be at least one character long, because only
     * its first character is tested. "Y..." sends push_setting 1 and anything else sends 0.
     * headerResp is not read.
     */
    private void openSideSettings(HeaderResp headerResp, final String isPush) {
        drawerLayout.closeDrawer(GravityCompat.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                intent.putExtra("voice_info", R.string.tts_setting);
                intent.putExtra("push_setting", "Y".equals(isPush.substring(0, 1)) ? 1 : 0);
                startActivity(intent);
            }
        }, 500L);
    }

    /**
     * The toggle gets a null toolbar, so it only listens to the drawer. Each time the drawer
     * opens, the menu list is scrolled back to its first row.
     */
    private void setupDrawer() {
        // Navigation Drawer 세팅 설정
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                sideMenuListView.setSelection(0);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Builds eight caret-terminated fields: tag id, finish time, approval number, latitude,
     * longitude, status text, beacon tx power and beacon battery. A missing beacon or an empty
     * beacon value becomes a single space. Example: ids "A", "B", "C", location {1.5, 2.0}, status
     * "10" and no beacon give "A^B^C^1.5^2.0^10^ ^ ^".
     */
    private String buildFinishData(TagFinishResp finishInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(finishInfo.mTagId).append("^");
        sb.append(finishInfo.mSvcFinishTime).append("^");
        sb.append(finishInfo.mApprovalNum).append("^");

        // app.getLocation must return at least two elements. It holds {0, 0} after resetLocation
        // until GPS reports a fix.
        double[] location = app.getLocation();
        String latitude = String.valueOf(location[0]);
        String longitude = String.valueOf(location[1]);
        sb.append(latitude).append("^");
        sb.append(longitude).append("^");
        // Status text is the altitude string stored by initAltitude, or the single space that
        // resetLocation stored.
        sb.append(app.getStatusText()).append("^");
        sb.append(beaconData != null && LtcUtils.isNotEmpty(beaconData.mTxPower) ? beaconData.mTxPower : " ").append("^");
        sb.append(beaconData != null && LtcUtils.isNotEmpty(beaconData.mBattery) ? beaconData.mBattery : " ").append("^");
        return sb.toString();
    }

    /**
     * The receiver is registered only on devices where BeaconUtil reports support.
     * unregisterBeaconReceiver repeats the same check so the pair stays balanced.
     */
    private void initBeacon() {
        // 비콘 기능 초기화
        if (new BeaconUtil(this).isSupportBeacon()) {
            registerBeaconReceiver();
        }
    }

    /**
     * Asks for confirmation before a finish tag is processed. time must match yyyyMMddHHmmss
     * because DateUtil converts it to the dotted form shown in the popup. Confirm passes the
     * untouched dataResp to processFinishTag, and cancel drops the finish.
     */
    private void showBeforeFinishPopup(String dataResp, String time) {
        AppLogger.logDebug(TAG, "---------- setBeforeSvcFinishTimePopup() ----------");
        AppLogger.logDebug(TAG, "----- finishData : " + dataResp);
        AppLogger.logDebug(TAG, "----- time : " + time);

        String preTimeStr = getString(R.string.popup_msg_svc_scheduled_finish_time) + "\n";
        preTimeStr += DateUtil.convertDate("yyyyMMddHHmmss", time, "yyyy.MM.dd HH:mm:ss");

        // The listener dismisses the dialog through the popupDialog field. The field must
        // therefore still point at this dialog when a button is pressed, which fails if another
        // popup replaced it first.
        popupDialog = new SignSendDialog(this, getString(R.string.popup_title), Html.fromHtml(getString(R.string.popup_msg_before_svc_finish_time)), preTimeStr,
                getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new SignSendDialog.SignSendListener() {
            @Override
            public void onConfirm() {
                popupDialog.dismiss();
                processFinishTag(dataResp);
            }

            @Override
            public void onCancel() {
                popupDialog.dismiss();
            }
        });
        popupDialog.show();
    }

    /**
     * Dialogs and messageDialog are created before the views, because the response handlers and
     * the back-button logic use them. setSideMenu at the end reads userType and app, so onCreate
     * must set both before calling this.
     */
    private void initViews() {
        loadingDialog3 = new LoadingDialog(this);
        messageDialog = new PopupManager(this);
        initFinishDialog();
        initUserTypeDialog();

        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        rightIcon = findViewById(R.id.actionbar_main_right_icon);
        titleText = (TextView) findViewById(R.id.actionbar_title_text);
        menuButton = findViewById(R.id.actionbar_menu_btn);
        sideMenuListView = (ListView) findViewById(R.id.side_menu_list_view);

        // The footer must be added before setSideMenu sets the adapter; on older Android
        // versions, calling addFooterView after setAdapter throws.
        addSideMenuFooter();
        setSideMenu();
    }

    /**
     * Reformats the selected entry before switching type. "02" keeps three fields, "03" keeps
     * three and appends a "0" fourth field, and "04" keeps two. Example: "a^b^c^d" gives "a^b^c^",
     * "a^b^c^0^" and "a^b^" respectively. Data with fewer than three fields returns without
     * switching. Empty data skips the reformat but still switches.
     */
    private void changeUserType(String userType, String userTypeData) {
        if (LtcUtils.isNotEmpty(userTypeData)) {
            if ("02".equals(userType)) {
                String[] dataInfo = userTypeData.split("\\^");
                if (dataInfo.length < 3) {
                    return;
                }
                this.userData = dataInfo[0] + "^" + dataInfo[1] + "^" + dataInfo[2] + "^";
            } else if ("03".equals(userType)) {
                String[] dataInfo = userTypeData.split("\\^");
                if (dataInfo.length < 3) {
                    return;
                }
                this.userData = dataInfo[0] + "^" + dataInfo[1] + "^" + dataInfo[2] + "^" + "0" + "^";
            } else if ("04".equals(userType)) {
                String[] dataInfo = userTypeData.split("\\^");
                if (dataInfo.length < 3) {
                    return;
                }
                this.userData = dataInfo[0] + "^" + dataInfo[1] + "^";
            }
        }

        // The type is switched and mirrored to the application before the menu is rebuilt, because
        // setSideMenuData and the click handler read this.userType.
        this.userType = userType;
        app.setUserCode(this.userType);
        app.setOccupationByCode(this.userType);

        setSideMenu();
        // The fragment receives the original userTypeData, not the reformatted this.userData.
        showUserFragment(this.userType, userTypeData);
    }

    /**
     * The left action-bar button toggles the drawer. A layout without that view simply gets no
     * listener.
     */
    private void setupActionBarButton() {
        View menuBtn = findViewById(R.id.actionbar_left_btn);
        if (menuBtn != null) {
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                }
            });
        }
    }

    /**
     * A null intent is ignored. Otherwise the three extras read by the web-view screen are filled
     * in: title text, back-button flag and URL.
     */
    private void putWebViewExtras(Intent intent, int titleResId, boolean backBtn, String url) {
        if (intent == null) {
            return;
        }

        intent.putExtra("toolbar_title", getString(titleResId));
        intent.putExtra("toolbar_back_btn", backBtn);
        intent.putExtra("webview_url", url);
    }

    /**
     * Single-button prompt used when the location mode is unsuitable. Its only choice opens the
     * system location settings.
     */
    private void showLocationModeDialog() {
        popupDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_need_location_mode_setting),
                getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                popupDialog.dismiss();

                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });
        popupDialog.show();
    }

    /**
     * Two-button prompt used when location is switched off. Confirm opens the location settings,
     * and cancel only closes the dialog.
     */
    private void showLocationSettingDialog() {
        popupDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_need_location_setting),
                getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                popupDialog.dismiss();

                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }

            @Override
            public void onNegative() {
                popupDialog.dismiss();
            }
        });
        popupDialog.show();
    }

    /**
     * Location and status are reset before GPS and the barometer start, so a finish request sent
     * before the first callbacks carries zeros and a blank status.
     */
    private void initLocation() {
        resetLocation();
        // GPS 위치 정보 요청
        initGps();
        // 기압계 센서 시작
        initAltitude();
    }

    /**
     * A device without an NFC adapter returns early, leaving adapter and m_PendingIntent null. The
     * NFC-off prompt is skipped when a push payload is about to be handled.
     */
    private void setupNfc(boolean pendingPushData) {
        adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            AppLogger.logDebug(TAG, "NfcAdapter::getDefaultAdapter is null");
            return;
        }

        if (!NfcTagReader.isNfcEnabled(this) && !pendingPushData) {
            //NFC가 꺼져 있어 알림창 팝업
            showNfcDialog(false);
        }

        // FLAG_ACTIVITY_SINGLE_TOP makes the system deliver a scanned tag to onNewIntent of this
        // running instance instead of starting another one.
        Intent nfcIntent = new Intent(this, getClass());
        nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // From Android 12 every PendingIntent must declare mutability. It is made mutable so the
        // NFC system can add the tag extras when it fires the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            m_PendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            m_PendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, 0);
        }
    }

    /**
     * nfcEnabled only picks the message text. Both versions send the user to the system NFC
     * settings on confirm.
     */
    private void showNfcSettingDialog(boolean nfcEnabled) {
        int msgResId = nfcEnabled ? R.string.popup_msg_nfc_on : R.string.popup_msg_nfc_off;
        nfcDialog = new CommonDialog(this, getString(R.string.popup_title), getString(msgResId),
                getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                nfcDialog.dismiss();

                Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onNegative() {
                nfcDialog.dismiss();
            }
        });
        nfcDialog.show();
    }

    /**
     * Message-only popup that closes itself after 1.5 seconds through a posted Runnable.
     */
    private void showNoFinishApprovedPopup() {
        commonDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_no_finish_approved), null);
        commonDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commonDialog.dismiss();
            }
        }, 1500L);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the beacon
     * receiver.
     */
    private void registerBeaconReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BEACON_LIST");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(beaconListReceiver, filter);
    }

    /**
     * Each entry must have at least three caret fields, and the third field is the label. One
     * malformed entry aborts the whole dialog. Labels are added in list order, so the selected
     * index can be used directly on agencyList.
     */
    private void showAgencySelectDialog(final String[] agencyList, boolean svcSchedule, boolean svcHistory) {
        ArrayList<String> dataList = new ArrayList<>();
        for (int i = 0; i < agencyList.length; i++) {
            String[] agencyInfo = agencyList[i].split("\\^");
            if (agencyInfo.length < 3) {
                AppLogger.logError(TAG, "Invalid agency info : " + agencyList[i]);
                return;
            }
            dataList.add(agencyInfo[2]);
        }

        selectDialog = new SelectDialog(this, getString(R.string.popup_title_select_agency),
                Html.fromHtml(getString(R.string.popup_msg_select_one_in_agency)), dataList, new SelectDialog.SelectListener() {
            @Override
            public void onItemSelected(Integer selectedIdx) {
                if (selectedIdx >= 0) {
                    selectDialog.dismiss();
                    // Neither flag switches to type "03". Schedule alone opens the agency
                    // schedule. History alone, and also both flags together, open the history
                    // screen.
                    if ((svcSchedule == false) && (svcHistory == false)) {
                        changeUserType("03", agencyList[selectedIdx]);
                    } else {
                        if (svcSchedule && (svcHistory == false)) {
                            goAgencyServiceSchedule(agencyList[selectedIdx]);
                        } else {
                            goSvcSwHistory(agencyList[selectedIdx]);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                selectDialog.dismiss();
            }
        });

        selectDialog.show();
        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_agency_selection));
    }

    /**
     * Each entry needs at least five caret fields. The label is field 4 trimmed, plus the first
     * four characters of field 3 and "년" in parentheses. Example: fields 3 and 4 as "123456" and "
     * N " give "N (1234년)". A field 3 shorter than four characters makes substring throw.
     */
    private void showContractorSelectDialog(final String[] contractorList) {
        ArrayList<String> dataList = new ArrayList<>();
        for (int i = 0; i < contractorList.length; i++) {
            String[] contractorInfo = contractorList[i].split("\\^");
            if (contractorInfo.length < 5) {
                AppLogger.logError(TAG, "Invalid contractor info : " + contractorList[i]);
                return;
            }
            dataList.add(contractorInfo[4].trim() + " (" + contractorInfo[3].substring(0, 4) + "년)");
        }

        selectDialog = new SelectDialog(this, getString(R.string.popup_title_select_contractor), null, dataList, new SelectDialog.SelectListener() {
            @Override
            public void onItemSelected(Integer selectedIdx) {
                if (selectedIdx >= 0) {
                    selectDialog.dismiss();
                    changeUserType("02", contractorList[selectedIdx]);
                }
            }

            @Override
            public void onCancel() {
                selectDialog.dismiss();
            }
        });

        selectDialog.show();
        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_contractor_selection));
    }

    /**
     * In test mode the common rows start one earlier, because the test array has an extra first
     * row for electronic documents. The index is shifted down so that row 0 becomes -1. Outside
     * test mode negative indexes are rejected. Example: test row 1 and normal row 0 both reach
     * case 0, the notice page.
     */
    private void goCommonSideMenu(int commonIdx) {
        AppLogger.logDebug(TAG, "goCommonSideMenu index : " + commonIdx);
        if (ServiceTypeCode.isTestMode(MainActivity.this)) {
            commonIdx -= 1;
        } else {
            if (commonIdx < 0) {
                return;
            }
        }

        if (commonIdx < -1) {
            AppLogger.logError(TAG, "Invalid the common side menu index");
            return;
        }

        final Intent intent = new Intent();
        switch (commonIdx) {
            case -1:
                // 전자문서
                intent.setClass(this, EdocListActivity.class);
                break;
            case 0:
                // 공지사항
                intent.setClass(this, CommonWebViewActivity.class);
                putWebViewExtras(intent, R.string.title_notice, true, ServerUrls.rootUrlG);
                intent.putExtra("voice_info", R.string.tts_notice);
                break;
            case 1:
                // 비밀번호 변경
                intent.putExtra("pw_mode", 2);
                intent.setClass(this, PwCommonActivity.class);
                break;
            // Push settings and the call-centre prompt return before the shared
            // drawer-close-and-start step. The push path closes the drawer later in
            // openSideSettings, and the call-centre path closes it when the user confirms.
            case 2:
                // 푸시알림 설정
                requestPushSetting(this, "96", "");
                return;
            case 3:
                // 이용약관
                intent.setClass(this, CommonWebViewActivity.class);
                putWebViewExtras(intent, R.string.title_terms, true, ServerUrls.rootUrlB);
                intent.putExtra("voice_info", R.string.tts_terms);
                break;
            case 4:
                // 고객센터
                AppLogger.logDebug(TAG, "Call Customer center.");
                showCallCenterDialog();
                return;
            default:
                AppLogger.logError(TAG, "Invalid the side menu index");
                return;
        }

        // The drawer close starts first and the activity starts 500 ms later. The intent is final
        // so the Runnable can use it.
        drawerLayout.closeDrawer(GravityCompat.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 500L);
    }

    /**
     * Called at start and on every type change. It rebinds the back button, rebuilds sideMenuItems
     * and sets a new adapter on each call. The click handler passes the adapter's row id, not the
     * position, and reads userType at click time.
     */
    private void setSideMenu() {
        AppLogger.logDebug(TAG, "--------------- setSideMenu() ---------------");

        Button sideBackBtn = (Button) findViewById(R.id.side_menu_back_btn);
        sideBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });

        setSideMenuData(userType);
        SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(this, sideMenuItems);
        sideMenuListView.setAdapter(sideMenuAdapter);
        sideMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                goSpecificSideMenu(userType, (int) l);
            }
        });

        // MainActivity에서 테스트 유저 표시함
        if (app.hasSecondFlag()) {
            if (ServiceTypeCode.isTestMode(MainActivity.this)) {
                TextView testText = (TextView) findViewById(R.id.test_user_text);
                testText.setText("운영테스트 : Test User");
                testText.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.test_user_text).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.test_user_text).setVisibility(View.GONE);
        }
    }

    private void showCallCenterDialog() {
        commonDialog = new CommonDialog(this, getString(R.string.popup_title),
                getString(R.string.popup_msg_call_customer_center), getString(R.string.common_cancel_btn), getString(R.string.common_confirm_btn), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                commonDialog.dismiss();

                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    callCustomerCenter();
                }
            }

            @Override
            public void onNegative() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Lays out the type's own rows first and then the common rows, which goSpecificSideMenu relies
     * on. Each icon array must be at least as long as its title array, or indexing it throws
     * ArrayIndexOutOfBoundsException. Type "03" and unknown codes get no rows of their own.
     */
    private void setSideMenuData(String userType) {
        AppLogger.logDebug(TAG, "--------------- setSideMenuData() ---------------");
        AppLogger.logDebug(TAG, "----- userType : " + userType);

        String[] commonMenu;
        if (ServiceTypeCode.isTestMode(MainActivity.this)) {
            commonMenu = getResources().getStringArray(R.array.side_menu_common_item_release_test);
        } else {
            commonMenu = getResources().getStringArray(R.array.side_menu_common_item);
        }
        String[] sideMenu = new String[0];
        int[] icons = new int[0];
        // Switching on a null userType throws NullPointerException.
        switch (userType) {
            case "01":
                sideMenu = getResources().getStringArray(R.array.side_menu_item_nursing_staff);
                icons = ViewIdGroups.toggleGroupThree;
                break;
            case "02":
                sideMenu = getResources().getStringArray(R.array.side_menu_item_contractor);
                icons = ViewIdGroups.toggleGroupFour;
                break;
            case "03":
                break;
            case "04":
                sideMenu = getResources().getStringArray(R.array.side_menu_item_social_worker);
                icons = ViewIdGroups.toggleGroupFive;
                break;
            case "05":
                sideMenu = getResources().getStringArray(R.array.side_menu_item_student);
                icons = ViewIdGroups.emptyIds;
                break;
        }

        // The list is cleared, not replaced, so the adapter built next sees only the new rows.
        if (sideMenuItems != null) {
            if (!sideMenuItems.isEmpty()) {
                sideMenuItems.clear();
            }
        }
        for (int i = 0; i < sideMenu.length; i++) {
            SideMenuItem item = new SideMenuItem();
            item.iconResId = icons[i];
            item.title = sideMenu[i];
            sideMenuItems.add(item);
        }
        sideMenuItems.size();

        // Test mode takes common icons from toggleGroupTwo and normal mode from toggleGroupOne,
        // matching the two common string arrays chosen above.
        if (ServiceTypeCode.isTestMode(MainActivity.this)) {
            for (int i = 0; i < commonMenu.length; i++) {
                SideMenuItem item = new SideMenuItem();
                item.iconResId = ViewIdGroups.toggleGroupTwo[i];
                item.title = commonMenu[i];
                sideMenuItems.add(item);
            }
        } else {
            for (int i = 0; i < commonMenu.length; i++) {
                SideMenuItem item = new SideMenuItem();
                item.iconResId = ViewIdGroups.toggleGroupOne[i];
                item.title = commonMenu[i];
                sideMenuItems.add(item);
            }
        }
    }

    /**
     * Parses the payload with Gson into PushData. Receiver "10" with type "10" opens the notice
     * page through the common menu in either mode. Otherwise the payload acts only when its
     * receiver equals the current type: "02" re-enters with the pushed contractor fields, and "03"
     * re-enters with the agency fields and then opens the agency tag-status page.
     */
    private void handlePushData(final String pushData) {
        if (LtcUtils.isNotEmpty(pushData)) {
            final PushData data = new com.google.gson.Gson().fromJson(pushData, PushData.class);

            if ("10".equals(data.mReceiver) && "10".equals(data.mType)) {
                if(ServiceTypeCode.isTestMode(MainActivity.this)){
                    goCommonSideMenu(1);
                } else {
                    goCommonSideMenu(0);
                }
            } else {
                if ("02".equals(userType) && "02".equals(data.mReceiver)) {
                    // Assigning userData here has no lasting effect of its own, because
                    // changeUserType immediately rewrites it to the same first three fields.
                    userData = data.mContractorEncNumber + "^" + data.mContractorNumber + "^" + data.mContractorSeqNum + "^";
                    changeUserType("02", userData);
                }

                if ("03".equals(userType) && "03".equals(data.mReceiver)) {
                    // The fourth field is "2" for push type "04" and "0" otherwise. changeUserType
                    // replaces that field with "0" in userData, but the fragment still gets this
                    // string. Example: "e^c^n^2^" reaches the fragment while userData becomes
                    // "e^c^n^0^".
                    String agencyInfo = data.mAgencyEncCode + "^" + data.mAgencyCode + "^" + data.mAgencyName + "^" + ("04".equals(data.mType) ? "2" : "0") + "^";
                    changeUserType("03", agencyInfo);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
                            // The page gets the encrypted code and agency code plus two empty
                            // fields, independent of userData.
                            intent.putExtra("user_data", data.mAgencyEncCode + "^" + data.mAgencyCode + "^^");
                            putWebViewExtras(intent, R.string.title_agency_tag_status, true, ServerUrls.gigwanTagUrl);
                            startActivity(intent);
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * The footer shows the version as label, name and code in parentheses, and its license link
     * opens a dialog through messageDialog. It must be added while the list has no adapter yet.
     */
    private void addSideMenuFooter() {
        View footerView = getLayoutInflater().inflate(R.layout.side_menu_footer, null, false);
        String versionCode = DeviceInfo.getVersionCode(this);
        String versionMsg = String.format("%s %s(%s)", getString(R.string.side_menu_app_version), DeviceInfo.getVersionName(this), versionCode);
        TextView versionText = footerView.findViewById(R.id.side_menu_version);
        versionText.setText(versionMsg);

        TextView openLicense = footerView.findViewById(R.id.side_menu_open_lincense);
        openLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.showLicenseDialog(getString(R.string.open_license_title), getString(R.string.open_license_text), 10);
            }
        });

        sideMenuListView.addFooterView(footerView);
    }

    /**
     * Rows are laid out as the type's own items followed by the common items (see
     * setSideMenuData). An index past the type's items is therefore turned into a common index by
     * subtracting their count: if the nursing-staff array has three entries, row 3 becomes common
     * row 0. Type "03" has no items of its own and passes the index unchanged.
     */
    private void goSpecificSideMenu(String userType, int idx) {
        // Type "04" rows 0 and 1 both ask the server for the agency list with opposite flags, so
        // the reply opens the schedule or the history screen for the chosen agency.
        AppLogger.logDebug(TAG, "--------------- goSpecificSideMenu() ---------------");
        AppLogger.logDebug(TAG, " goSpecificSideMenu index : " + idx);
        AppLogger.logDebug(TAG, " goSpecificSideMenu userType : " + userType);

        Intent intent = new Intent();

        switch (userType) {
            case "01":
                if (idx == 0) {
                    intent.setClass(this, SvcScheduleActivity.class);
                    intent.putExtra("voice_info", R.string.tts_svc_plan_list);
                } else if (idx == 1) {
                    intent.setClass(this, SvcHistoryActivity.class);
                    intent.putExtra("voice_info", R.string.tts_svc_offer_list);
                } else if (idx == 2) {
                    // Type "01" row 2 launches an ACTION_VIEW intent for the help URL, which the
                    // system resolves to a browser or another handler.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ServerUrls.npfc001HelpUrl));
                } else {
                    goCommonSideMenu(idx - getResources().getStringArray(R.array.side_menu_item_nursing_staff).length);
                    return;
                }
                break;
            case "02":
                if (idx == 0) {
                    intent.setClass(this, CommonWebViewActivity.class);
                    intent.putExtra("user_data", userData);
                    putWebViewExtras(intent, R.string.title_service_schedule, true, ServerUrls.scheduleServiceUrl);
                    intent.putExtra("voice_info", R.string.tts_svc_plan_list);
                } else if (idx == 1) {
                    intent.setClass(this, CommonWebViewActivity.class);
                    intent.putExtra("user_data", userData);
                    putWebViewExtras(intent, R.string.title_service_use_list, true, ServerUrls.serviceCheckUrl);
                    intent.putExtra("voice_info", R.string.tts_svc_use_list);
                } else if (idx == 2) {
                    intent.setClass(this, CommonWebViewActivity.class);
                    intent.putExtra("user_data", userData);
                    putWebViewExtras(intent, R.string.title_contractor_service_report, true, ServerUrls.rootUrlL);
                    intent.putExtra("voice_info", R.string.tts_svc_report);
                } else {
                    goCommonSideMenu(idx - getResources().getStringArray(R.array.side_menu_item_contractor).length);
                    return;
                }
                break;
            case "03":
                goCommonSideMenu(idx);
                return;
            case "04":
                if (idx == 0) {
                    // Rows 0 and 1 close the drawer at once and return, because the screen is
                    // opened only after the server replies.
                    String dataKey = app.getCodeType("04");
                    drawerLayout.closeDrawer(GravityCompat.START);
                    requestAgencyInfo(this, "81", "", true, false, dataKey, "04");
                    return;
                } else if (idx == 1) {
                    String dataKey = app.getCodeType("04");
                    drawerLayout.closeDrawer(GravityCompat.START);
                    requestAgencyInfo(this, "81", "", false, true, dataKey, "04");
                    return;
                } else {
                    goCommonSideMenu(idx - getResources().getStringArray(R.array.side_menu_item_social_worker).length);
                    return;
                }
            case "05":
                // Type "05" passes the index straight through. This assumes its own title array is
                // empty, so every row is a common row.
                goCommonSideMenu(idx);
                return;
            default:
                AppLogger.logError(TAG, "Invalid the user type.");
                return;
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 500L);
    }

    /**
     * Builds user data from the first two fields plus today's date in yyyyMMdd form, with no
     * trailing caret. Example: "a^b^c" becomes "a^b^" followed by the date. Empty data, or data
     * with fewer than two fields, returns without closing the drawer.
     */
    private void goSvcSwHistory(String agencyData) {
        Intent intent;
        if (LtcUtils.isNotEmpty(agencyData)) {
            String[] dataInfo = agencyData.split("\\^");
            if (dataInfo.length >= 2) {
                this.userData = dataInfo[0] + "^" + dataInfo[1] + "^" + DateUtil.formatDate("yyyyMMdd", DateUtil.currentDate());
                intent = new Intent();
                AppLogger.logError(TAG, "mUserTypeData : " + this.userData);
                intent.setClass(this, SvcSWHistoryActivity.class);
                intent.putExtra("user_data", this.userData);
                intent.putExtra("voice_info", R.string.tts_svc_offer_list);
            } else {
                AppLogger.logError(TAG, "Invalid agency data : " + agencyData);
                return;
            }
        } else {
            return;
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 500L);
    }

    private void setupDrawerAndButtons() {
        setupDrawer();          // 네비게이션 드로어 설정
        setupActionBarButton(); // 상단 액션바 버튼 설정
    }

    /**
     * Also stores the first field as the application's device id and the second as its access
     * token before opening the schedule page. Data with fewer than two fields is logged and
     * ignored, and empty data is ignored silently.
     */
    private void goAgencyServiceSchedule(String agencyData) {
        if (LtcUtils.isNotEmpty(agencyData)) {
            String[] dataInfo = agencyData.split("\\^");
            if (dataInfo.length >= 2) {
                LtcApplication app = (LtcApplication) getApplicationContext();
                app.setDeviceId(dataInfo[0]);
                app.setAccessToken(dataInfo[1]);

                final Intent intent = new Intent();
                userData = dataInfo[0] + "^" + dataInfo[1] + "^" + DateUtil.formatDate("yyyyMMdd", DateUtil.currentDate());
                intent.setClass(this, CommonWebViewActivity.class);
                intent.putExtra("user_data", userData);
                putWebViewExtras(intent, R.string.title_service_schedule, true, ServerUrls.scheduleCheckUrl);

                drawerLayout.closeDrawer(GravityCompat.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // voice_info is added inside the delayed Runnable. This works because the
                        // intent is not read until startActivity is called there.
                        intent.putExtra("voice_info", R.string.tts_svc_plan_list);
                        startActivity(intent);
                    }
                }, 500L);
            } else {
                AppLogger.logError(TAG, "Invalid agency data : " + agencyData);
            }
        }
    }

    /**
     * Each altitude callback overwrites the application status text, which buildFinishData sends
     * with a finish tag.
     */
    private void initAltitude() {
        //기압계 센서 시작
        altitudeSensor = new AltitudeMeasurer(this);
        altitudeSensor.start(new AltitudeMeasurer.AltitudeListener() {
            @Override
            public void onAltitude(String altitude) {
                app.setStatusText(altitude);
                AppLogger.logDebug(TAG, "Altitude : " + altitude);
            }
        });
    }

    /**
     * Clears beaconData and shows the tag message. After 1.5 seconds it dismisses the message and
     * sends the tag. tagOngoing stays set during the wait, so tags arriving then are dropped.
     */
    public void showTagSuccessPopup(final String tagId, final String msg) {
        AppLogger.logDebug(TAG, "---------- setTagSuccessPopup() ----------");
        AppLogger.logDebug(TAG, "----- tagId : " + tagId);
        AppLogger.logDebug(TAG, "----- msg : " + msg);

        commonDialog = new CommonDialog(this, getString(R.string.popup_title), msg, null);
        commonDialog.show();
        beaconData = null;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commonDialog.dismiss();
                processTag(MainActivity.this, tagId);
            }
        }, 1500L);
    }

    /**
     * Each reported fix replaces the location array stored on the application. The provider
     * argument is not used.
     */
    private void initGps() {
        // GPS 위치 취득
        GpsHelper.getInstance(getApplicationContext()).requestLocation(new GpsHelper.LocationListener() {
            @Override
            public void onLocation(double[] location, String provider) {
                app.setLocation(location);
            }
        });
    }

    /**
     * The title and right icon depend on the type, and the fragment is replaced inside
     * R.id.fragment_main. Types "02", "03" and "05" pass userData in a Bundle under a
     * type-specific key. An unknown type logs and returns without committing, leaving the previous
     * fragment in place.
     */
    private void showUserFragment(String userType, String userData) {
        if ("02".equals(userType)) {
            titleText.setText(R.string.title_main_contractor);
        } else {
            titleText.setText(R.string.title_main);
        }

        if ("01".equals(userType)) {
            rightIcon.setBackgroundResource(R.drawable.actionbar_right_icon);
        } else {
            rightIcon.setBackgroundResource(R.drawable.actionbar_right_icon_2);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (userType) {
            case "01":
                currentFragment = new CommonMainFragment();
                // Clears any leftover tag lock before NFC is re-enabled, so the first tag on the
                // new fragment is not dropped.
                setOngoingTag(false);
                setNfcForeground(true);
                // The field is set apart from the call because setNfcForeground does nothing while
                // NFC is off. onResume still needs to know the intended state.
                nfcForeground = true;
                break;
            case "02":
                currentFragment = new ContractorWebFragment();
                Bundle contractorBundle = new Bundle();
                contractorBundle.putString("contractor_info", userData);
                currentFragment.setArguments(contractorBundle);
                setNfcForeground(false);
                nfcForeground = false;
                break;
            case "03":
                currentFragment = new AgencyWebFragment();
                Bundle agencyBundle = new Bundle();
                agencyBundle.putString("agency_info", userData);
                currentFragment.setArguments(agencyBundle);
                setNfcForeground(false);
                nfcForeground = false;
                break;
            case "04":
                currentFragment = new CommonMainFragment();
                setOngoingTag(false);
                setNfcForeground(true);
                nfcForeground = true;
                break;
            case "05":
                currentFragment = new StudentMainFragment();
                Bundle studentBundle = new Bundle();
                studentBundle.putString("student_info", userData);
                currentFragment.setArguments(studentBundle);
                setNfcForeground(false);
                nfcForeground = false;
                break;
            default:
                AppLogger.logError(TAG, "Invalid the user type.");
                return;
        }

        transaction.replace(R.id.fragment_main, currentFragment);
        // A plain commit after onSaveInstanceState throws IllegalStateException. This method must
        // therefore run while the activity state is not yet saved, including when it is reached
        // from a network callback.
        transaction.commit();
    }

    /**
     * Type "01" passes the raw reply to the next screen. Type "04" parses it, builds the finish
     * request with buildFinishData, and passes the service type and "start_finish" time to the
     * signing screen. Other types do nothing.
     */
    private void processFinishTag(String dataResp) {
        Log.d(TAG, "-------------------- processFinishTag() --------------------");
        Log.d(TAG, "processFinishTag ----- dataResp : " + dataResp);

        // Battery counts as low when it is non-blank and its integer value is at or below the
        // warning level. A non-numeric battery string makes Integer.valueOf throw
        // NumberFormatException.
        boolean beaconLowBattery = beaconData != null
                && LtcUtils.isNotEmpty(beaconData.mBattery)
                && (!LtcUtils.isBlank(beaconData.mBattery) && Integer.valueOf(beaconData.mBattery) <= BeaconConst.BEACON_WARNING_LOW_BATTERY_LEVEL);

        if ("01".equals(userType)) { // 퇴근 태깅
            final Intent intent = new Intent(this, IxviRaActivity.class);
            intent.putExtra("finish_tag_info", dataResp);
            intent.putExtra("beacon_power_and_battery", beaconData != null ? beaconData.mTxPower + "_" + beaconData.mBattery: "");
            intent.putExtra("beacon_low_battery", beaconLowBattery);
            startActivity(intent);
        } else if ("04".equals(userType)) { // 퇴근 태깅
            Intent intent = new Intent(this, SignCommonActivity.class);
            intent.putExtra("sign_type", 2);

            // EndpointUrls.toJsonResponse turns the caret reply into JSON for Gson. The same call
            // is used in handleTagResult.
            TagFinishResp finishInfo = new com.google.gson.Gson().fromJson(EndpointUrls.toJsonResponse(12, dataResp), TagFinishResp.class);
            String finishData = buildFinishData(finishInfo);
            int svcType = ServiceTypeCode.toTypeNumber(finishInfo.mSvcTypeCode);
            String svcTime = finishInfo.mSvcStartTime + "_" + finishInfo.mSvcFinishTime;
            intent.putExtra("finish_req_data", finishData);
            intent.putExtra("svc_type", svcType);
            intent.putExtra("svc_time", svcTime);
            intent.putExtra("beacon_low_battery", beaconLowBattery);
            startActivity(intent);
        }
    }

    private void showErrorPopup(String msg) {
        commonDialog = new CommonDialog(this, getString(R.string.popup_title), msg,
                getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Needs at least four caret fields: field 1 is the name, field 2 a service code shown through
     * its label, and field 3 a yyyyMMddHHmmss time. Shorter replies return without a popup.
     * Confirm sends the unchanged reply on to requestNoFinishTag.
     */
    private void processNoFinishTag(final String dataResp) {
        AppLogger.logDebug(TAG, "--------------- processNoFinishTag() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);

        String[] dataInfo = dataResp.split("\\^");
        if (dataInfo.length < 4) {
            return;
        }
        String svcType = getString(ServiceTypeCode.getLabelResIdForCode(dataInfo[2]));
        String name = dataInfo[1].trim();
        String time = DateUtil.convertDate("yyyyMMddHHmmss", dataInfo[3], "yyyy.MM.dd HH:mm:ss");

        String noFinishMsg = String.format(getString(R.string.popup_msg_no_finish_svc), name, svcType, time);
        AppLogger.logDebug(TAG, "----- svcType : " + svcType + ", name : " + name + ", time : " + time);

        commonDialog = new CommonDialog(this, getString(R.string.popup_title), noFinishMsg,
                getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                commonDialog.dismiss();
                requestNoFinishTag(MainActivity.this, "31", dataResp);
            }

            @Override
            public void onNegative() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Only types "01" and "04" start the service-type screen. The low-battery extra is added only
     * when it is true, whereas processFinishTag always adds it.
     */
    private void processStartTag(String dataResp) {
        AppLogger.logDebug(TAG, "--------------- processStartTag() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);

        if ("01".equals(userType) || "04".equals(userType)) {
            Intent intent = new Intent(MainActivity.this, SelectSvcTypeActivity.class);
            intent.putExtra("start_tag_info", dataResp);

            boolean beaconLowBattery = beaconData != null
                    && LtcUtils.isNotEmpty(beaconData.mBattery)
                    && (!LtcUtils.isBlank(beaconData.mBattery) && Integer.valueOf(beaconData.mBattery) <= BeaconConst.BEACON_WARNING_LOW_BATTERY_LEVEL);
            if (beaconLowBattery) {
                intent.putExtra("beacon_low_battery", true);
            }

            startActivity(intent);
        } else {
            AppLogger.logError(TAG, "Invalid user type.");
        }
    }

    /**
     * tagId must contain "_" with text on both sides. "X_2" becomes "X^2^", the request data for
     * code "10". An empty side such as "_2" clears the tag lock and stops. An id without "_"
     * yields one element, so tagSplit[1] throws.
     */
    private void processTag(Context context, String tagId) {
        AppLogger.logDebug(TAG, "---------- processTag() ----------");
        AppLogger.logDebug(TAG, "----- tagId : " + tagId);

        StringBuilder dataReq = new StringBuilder();
        String splitType = "_";
        String[] tagSplit = tagId.split(splitType);
        if (LtcUtils.isNotEmpty(tagSplit[0]) && LtcUtils.isNotEmpty(tagSplit[1])) {
            dataReq.append(tagSplit[0]).append("^").append(tagSplit[1]).append("^");
        } else {
            setOngoingTag(false);
            AppLogger.logError(TAG, "Invalid tag info! tag id : " + tagSplit[0] + ", tag type : " + tagSplit[1]);
            return;
        }

        AppLogger.logError(TAG, "<<Tagging>> tag id : " + tagSplit[0] + ", tag type : " + tagSplit[1]);
        requestTagId(context, "10", dataReq.toString());
    }

    /**
     * The dialog opens when either flag is true. With both false the reply is ignored.
     */
    private void showStudentInfoPopup(String title, String registerNumber, boolean firstFlag, boolean secondFlag) {
        AppLogger.logDebug(TAG, "showStudentInfoLtcPopup()  flag01: " + firstFlag);
        AppLogger.logDebug(TAG, "showStudentInfoLtcPopup()  flag02: " + secondFlag);
        if (firstFlag | secondFlag) {
            studentInfoDialog = new StudentInfoDialog(MainActivity.this, title, registerNumber, firstFlag, secondFlag, new StudentInfoDialog.StudentInfoListener() {
                @Override
                public void onClose() {
                    studentInfoDialog.dismiss();
                }
            });
            studentInfoDialog.show();
        }
    }

    /**
     * The outcome does not matter: on a reply and on an error alike, the stored session key is
     * cleared and the app is finished. Any failure of the logout request is only logged.
     */
    private void requestLogout(Context context, String logoutCode, String resultData) {
        loadingDialog3.show();
        new NetworkClient(context).sendRequestInBackground(logoutCode, resultData, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "LogOutReq response : " + dataResp);
                loadingDialog3.dismiss();

                // Writing null under the session key removes the saved session, so the next launch
                // has no stored key.
                PrefsHelper.getInstance(MainActivity.this, "ltc_spref").putString("ltc_session_key", null);
                LtcUtils.finishApp(MainActivity.this);
            }

            @Override
            public void onError(String errorMsg) {
                AppLogger.logError(TAG, "LogOutReq Error! HTTP Code : " + errorMsg);
                loadingDialog3.dismiss();

                PrefsHelper.getInstance(MainActivity.this, "ltc_spref").putString("ltc_session_key", null);
                LtcUtils.finishApp(MainActivity.this);
            }
        });
    }

    /**
     * Re-joins the reply without field 1, the name shown in the popup, ending each kept field with
     * a caret. Example: "a^b^c^d" becomes "a^c^d^". String.split drops trailing empty fields
     * first.
     */
    private void requestNoFinishTag(Context context, String reqCode, String data) {
        String splitType = "\\^";
        String[] dataResp = data.split(splitType);
        StringBuilder resultData = new StringBuilder();
        for (int i = 0; i < dataResp.length; i++) {
            if (i == 1) {
                continue;
            }
            resultData.append(dataResp[i]).append("^");
        }
        new NetworkClient(context).sendRequest(reqCode, resultData.toString(), new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "NoFinishTag response : " + dataResp);
                handleNoFinishResponse(headerResp, dataResp);
            }

            @Override
            public void onError(String errorMsg) {
                // Only the timeout toast is stored. The no-finish request is not retried.
                popupDialog = messageDialog.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    private void unregisterBeaconReceiver() {
        if (new BeaconUtil(this).isSupportBeacon()) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(beaconListReceiver);
        }
    }

    /**
     * Stores {0, 0} and a single space so buildFinishData has values to send before any sensor
     * reports.
     */
    private void resetLocation() {
        // 위치 정보 초기화
        app.setLocation(new double[]{0, 0});
        app.setStatusText(" ");
    }

    /**
     * Success is result "00". compareWithDevice then looks at the upgrade flag, and a result of 1
     * shows the update dialog instead of continuing, while any other result goes on to the list
     * handler. A non-"00" result shows the server's message with its code. The five handlers below
     * follow the same pattern.
     */
    private void handleAgencyResponse(HeaderResp headerResp, String dataResp, boolean svcSchedule, boolean svcHistory) {
        if ("00".equals(headerResp.mResult)) { // 성공
            int compareResult = LtcUtils.compareWithDevice(MainActivity.this, headerResp.mIsAppUpgrade);
            if (compareResult == 1) {
                popupDialog = messageDialog.showUpdateDialog(compareResult, null);
            } else {
                handleAgencyList(headerResp, dataResp, svcSchedule, svcHistory);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            popupDialog = messageDialog.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Same check as the agency handler, continuing to handleContractorList.
     */
    private void handleContractorResponse(HeaderResp headerResp, String dataResp) {
        if ("00".equals(headerResp.mResult)) { // 성공
            int compareResult = LtcUtils.compareWithDevice(MainActivity.this, headerResp.mIsAppUpgrade);
            if (compareResult == 1) {
                popupDialog = messageDialog.showUpdateDialog(compareResult, null);
            } else {
                handleContractorList(headerResp, dataResp);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            popupDialog = messageDialog.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Same check, continuing to handleEducationResult for biz codes "62", "63" and "64".
     */
    private void handleEducationResponse(HeaderResp headerResp, String dataResp) {
        if ("00".equals(headerResp.mResult)) { // 성공
            int compareResult = LtcUtils.compareWithDevice(MainActivity.this, headerResp.mIsAppUpgrade);
            if (compareResult == 1) {
                popupDialog = messageDialog.showUpdateDialog(compareResult, null);
            } else {
                handleEducationResult(headerResp, dataResp);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            popupDialog = messageDialog.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Same check, continuing to handleStaffResponse, which expects biz code "32".
     */
    private void handleNoFinishResponse(HeaderResp headerResp, String dataResp) {
        if ("00".equals(headerResp.mResult)) { // 성공
            int compareResult = LtcUtils.compareWithDevice(MainActivity.this, headerResp.mIsAppUpgrade);
            if (compareResult == 1) {
                popupDialog = messageDialog.showUpdateDialog(compareResult, null);
            } else {
                handleStaffResponse(headerResp, dataResp);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            popupDialog = messageDialog.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Same check. On success the reply data is the push flag string that openSideSettings reads by
     * its first character.
     */
    private void handlePushSettingResponse(HeaderResp headerResp, String dataResp) {
        if ("00".equals(headerResp.mResult)) { // 성공
            int compareResult = LtcUtils.compareWithDevice(MainActivity.this, headerResp.mIsAppUpgrade);
            if (compareResult == 1) {
                popupDialog = messageDialog.showUpdateDialog(compareResult, null);
            } else {
                openSideSettings(headerResp, dataResp);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            popupDialog = messageDialog.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    private void handleTagResponse(HeaderResp headerResp, String dataResp) {
        // The tag lock is released before any branch, so success, an upgrade prompt and a server
        // error all allow the next tag.
        setOngoingTag(false);
        if ("00".equals(headerResp.mResult)) { // 성공
            int compareResult = LtcUtils.compareWithDevice(MainActivity.this, headerResp.mIsAppUpgrade);
            if (compareResult == 1) {
                popupDialog = messageDialog.showUpdateDialog(compareResult, null);
            } else {
                handleTagResult(headerResp, dataResp);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            popupDialog = messageDialog.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Handles biz code "81" only. The reply is split on "|": two or more entries open the picker,
     * and a single non-empty entry is used directly with the same flag routing as the picker.
     * Example: "a^b^c|d^e^f" opens a two-row picker. An empty reply gives one empty entry and is
     * only logged.
     */
    private void handleAgencyList(HeaderResp headerResp, String dataResp, boolean svcSchedule, boolean svcHistory) {
        String[] dataRespArray;
        if ("81".equals(headerResp.mBizCode)) {
            String splitType = "\\|";
            dataRespArray = dataResp.split(splitType);

            if (dataRespArray.length >= 2) {
                showAgencySelectDialog(dataRespArray, svcSchedule, svcHistory);
            } else if (dataRespArray.length == 1 && LtcUtils.isNotEmpty(dataRespArray[0])) {
                if ((svcSchedule == false) && (svcHistory == false)) {
                    changeUserType("03", dataRespArray[0]);
                } else {
                    if (svcSchedule && (svcHistory == false)) {
                        goAgencyServiceSchedule(dataRespArray[0]);
                    } else {
                        AppLogger.logError(TAG, "agencyList[0] ==> " + dataRespArray[0]);
                        AppLogger.logError(TAG, "setSvcHistoryForSvcSW(agencyList[0]) >>>");
                        goSvcSwHistory(dataRespArray[0]);
                    }
                }
            } else {
                AppLogger.logError(TAG, "No agency info");
            }
        }
    }

    /**
     * Handles biz code "86" only, with the same "|" splitting: several entries open the contractor
     * picker, and one non-empty entry switches straight to type "02".
     */
    private void handleContractorList(HeaderResp headerResp, String dataResp) {
        String[] dataRespArray;
        if ("86".equals(headerResp.mBizCode)) {
            String splitType = "\\|";
            dataRespArray = dataResp.split(splitType);
            if (dataRespArray.length >= 2) {
                showContractorSelectDialog(dataRespArray);
            } else if (dataRespArray.length == 1 && LtcUtils.isNotEmpty(dataRespArray[0])) {
                changeUserType("02", dataRespArray[0]);
            } else {
                AppLogger.logError(TAG, "No contractor info");
            }
        }
    }

    /**
     * Biz "62" needs exactly four caret fields: title, registration number and two flags. Biz "63"
     * sends the reply to the QR signing screen. Biz "64" shows the first field. Example: under
     * "64", "^^^" splits to an empty array because trailing empty fields are dropped, so it is
     * only logged.
     */
    private void handleEducationResult(HeaderResp headerResp, String dataResp) {
        String[] dataRespArray = new String[0];

        AppLogger.logDebug(TAG, "resultEducation() - dataResp : " + dataResp);
        AppLogger.logDebug(TAG, "resultEducation() - BizCode.BIZ_CODE_RESP_EDUCATION_ATTENDANCE_DAY_INFO : 62");
        AppLogger.logDebug(TAG, "resultEducation() - headerResp.mBizCode : " + headerResp.mBizCode);

        if ("62".equals(headerResp.mBizCode)) {
            AppLogger.logDebug(TAG, "resultEducation() - dataResp : " + dataResp);
            if (LtcUtils.isNotEmpty(dataResp)) {
                String splitType = "\\^";
                String[] dayIinfo = dataResp.split(splitType);
                AppLogger.logDebug(TAG, "resultEducation() - dayIinfo[0] : " + dayIinfo[0]);
                AppLogger.logDebug(TAG, "resultEducation() - dayIinfo[1] : " + (dayIinfo.length > 1 ? dayIinfo[1] : ""));
                AppLogger.logDebug(TAG, "resultEducation() - dayIinfo.length : " + dayIinfo.length);
                if (dayIinfo.length == 4) {
                    showStudentInfoPopup(dayIinfo[0], dayIinfo[1], parseFlag(dayIinfo[2]), parseFlag(dayIinfo[3]));
                } else {
                    AppLogger.logError(TAG, "student length Error (length) : " + dayIinfo.length);
                }
            } else {
                AppLogger.logError(TAG, "No student info");
            }
        } else if ("63".equals(headerResp.mBizCode)) {
            // QR코드 스캔 전자서명 화면으로 이동
            AppLogger.logDebug(TAG, "onActivityResult dataResp : " + dataResp);
            showSignForQr(dataResp);
        } else if ("64".equals(headerResp.mBizCode)) {
            if (LtcUtils.isNotEmpty(dataResp)) {
                String splitType = "\\^";
                dataRespArray = dataResp.split(splitType);
            }
            if (dataRespArray.length == 0) {
                AppLogger.logError(TAG, "No attendance info");
                return;
            }

            AppLogger.logDebug(TAG, "onActivityResult [BIZ_CODE_RESP_EDUCATION_ATTENDANCE] dataRespArray[0] : " + dataRespArray[0]);
            messageDialog.showFinishableDialog(dataRespArray[0], true, null);
        }
    }

    /**
     * Only biz "32" has a reaction, the self-closing approval popup. Anything else is logged.
     */
    private void handleStaffResponse(HeaderResp headerResp, String dataResp) {
        if ("32".equals(headerResp.mBizCode)) {
            showNoFinishApprovedPopup();
        } else {
            AppLogger.logError(TAG, "Invalid Biz Resp Code : " + headerResp.mBizCode);
        }
    }

    /**
     * The beacon-launch state is cancelled first. Biz "11" or "15" is a start. Biz "91" or "23" is
     * a finish, and for type "01" it asks for confirmation first unless mBeforeFinishTime is "Y".
     * Biz "31" is a pending finish. Biz "41", "61" and "42" show fixed messages, "51" is ignored
     * silently, and any other code is logged.
     */
    public void handleTagResult(HeaderResp headerResp, String dataResp) {
        AppLogger.logDebug(TAG, "--------------- resultTag() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp 1 : " + dataResp);
        AppLogger.logDebug(TAG, "resultTag() >> dataResp  : " + dataResp);

        BeaconUtil beaconUtil = new BeaconUtil(this);
        beaconUtil.cancelBeaconLaunchingApp();

        AppLogger.logDebug(TAG, "resultTag() >> headerResp.mBizCode  : " + headerResp.mBizCode);

        if ("11".equals(headerResp.mBizCode) || "15".equals(headerResp.mBizCode)) {
            // 출근 태깅 처리
            processStartTag(dataResp);
        } else if ("91".equals(headerResp.mBizCode) || "23".equals(headerResp.mBizCode)) {
            // 퇴근 태깅 처리
            TagFinishResp finishInfo = new com.google.gson.Gson().fromJson(EndpointUrls.toJsonResponse(12, dataResp), TagFinishResp.class);
            if ("01".equals(userType) && !"Y".equals(finishInfo.mBeforeFinishTime)) {
                AppLogger.logDebug(TAG, "----- finishInfo.mBeforeFinishTime : " + finishInfo.mBeforeFinishTime);
                showBeforeFinishPopup(dataResp, finishInfo.mSvcFinishTime);
            } else {
                processFinishTag(dataResp);
            }
        } else if ("31".equals(headerResp.mBizCode)) {
            processNoFinishTag(dataResp);
        } else if ("41".equals(headerResp.mBizCode)) {
            showErrorPopup(getString(R.string.popup_msg_svc_30_min));
        } else if ("61".equals(headerResp.mBizCode)) {
            showErrorPopup(getString(R.string.popup_msg_svc_bath_40_min));
        } else if ("42".equals(headerResp.mBizCode)) {
            showErrorPopup(getString(R.string.popup_msg_svc_nurse_15_min));
        } else if (!"51".equals(headerResp.mBizCode)) {
            AppLogger.logError(TAG, "Invalid Biz Resp Code : " + headerResp.mBizCode);
        }
    }

    /**
     * Request code 202 is matched in onActivityResult, which forwards a non-empty scan to
     * requestEducation with code "63".
     */
    public void openQrScanner() {
        AppLogger.logDebug(TAG, "-------------- scanQR ()");

        Intent intent = new Intent();
        intent.setClass(this, ScanActivity.class);
        startActivityForResult(intent, 202);
    }

    public void openLicense() {
        AppLogger.logDebug(TAG, "-------------- scanQR ()");

        Intent intent = new Intent();
        intent.setClass(this, LicenseActivity.class);
        startActivity(intent);
    }

    /**
     * Built once in initViews and reused by onBackPressed and showFinishAppDialog. Confirm skips
     * the logout request while beacon monitoring is ongoing and exits directly. Otherwise it sends
     * logout code "05", whose callback exits.
     */
    public void initFinishDialog() {
        finishAppDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_finish_app),
                getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                finishAppDialog.dismiss();

                BeaconUtil beaconUtil = new BeaconUtil(MainActivity.this);
                if (beaconUtil.isOngoingBeaconMonitoring()) {
                    LtcUtils.finishApp(MainActivity.this);
                } else {
                    requestLogout(MainActivity.this, "05", "");
                }
            }

            @Override
            public void onNegative() {
                finishAppDialog.dismiss();
            }
        });
    }

    /**
     * Checks that location is enabled rather than checking a runtime permission. On success it
     * restarts GPS and the barometer through initLocation. Because onNewIntent also calls
     * checkLocationMode, an accepted tag runs initLocation twice.
     */
    public boolean checkLocationPermission() {
        if (!GpsHelper.isLocationEnabled(this)) {
            showLocationSettingDialog();
            return false;
        }

        initLocation();
        return true;
    }

    /**
     * Rejects the tag when GpsHelper reports an invalid location mode, and restarts location
     * otherwise.
     */
    public boolean checkLocationMode() {
        if (GpsHelper.isLocationModeInvalid(this)) {
            showLocationModeDialog();
            return false;
        }

        initLocation();
        return true;
    }

    /**
     * Dispatch changes only when NFC is enabled and the type is "01" or "04". In every other case
     * the method just logs whether the window has focus. Each change first sleeps 200 ms on the
     * calling thread. A failed enable is caught and logged, but disable is not wrapped in a try
     * block.
     */
    public void setNfcForeground(boolean enable) {
        if (hasWindowFocus()) {
            AppLogger.logDebug(TAG, "hasWindowFocus()");
        } else {
            AppLogger.logDebug(TAG, "not hasWindowFocus()");
        }

        if (NfcTagReader.isNfcEnabled(this) && ("01".equals(userType) || "04".equals(userType))) {
            if (enable) {
                // NFC 사용가능
                SystemClock.sleep(200);
                try {
                    // Null filter and tech lists mean every discovered tag is delivered to
                    // m_PendingIntent while this activity is in the foreground.
                    adapter.enableForegroundDispatch(this, m_PendingIntent, null, null);
                } catch (Exception e) {
                    AppLogger.logError(TAG, "NFC enableForegroundDispatch error");
                }

                AppLogger.logDebug(TAG, "NFC - Turn on.");
            } else {
                SystemClock.sleep(200);
                adapter.disableForegroundDispatch(this);
                AppLogger.logDebug(TAG, "NFC - Turn Off.");
            }
        } else {
            if (!hasWindowFocus()) {
                AppLogger.logDebug(TAG, "NFC - CANNOT CHANGE STATUS BECAUSE HAS NOT WINDOW FOCUS.");
            } else {
                AppLogger.logDebug(TAG, "NFC - WINDOW FOCUS.");
            }
        }
    }

    /**
     * The dialog object comes from initUserTypeDialog, so this must not be called before
     * initViews.
     */
    public void showUserTypeDialog(boolean showDialog) {
        if (showDialog) { // 팝업 보이기
            userTypeDialog.show();
            TtsManager.getInstance(this).speak(getString(R.string.tts_popup_user_selection));
        } else { // 팝업 감추기
            userTypeDialog.dismiss();
        }
    }

    public void showFinishAppDialog(boolean showDialog) {
        if (showDialog) { // 팝업 보이기
            finishAppDialog.show();
        } else { // 팝업 감추기
            finishAppDialog.dismiss();
        }
    }

    /**
     * Devices without NFC hardware are skipped, and only types "01" and "04" get the prompt. The
     * flag only picks the on or off message.
     */
    public void showNfcDialog(boolean showDialog) {
        if (!NfcTagReader.hasNfc(this)) {
            return;
        }

        if ("01".equals(userType) || "04".equals(userType)) {
            showNfcSettingDialog(showDialog);
        }
    }

    /**
     * Request code 203 is matched in onActivityResult, which sends the QR text and signature
     * joined by a caret as code "64".
     */
    public void showSignForQr(String qrCode) {
        AppLogger.logDebug(TAG, "showSignForQR data : " + qrCode);
        Intent intent = new Intent(this, SignCommonActivityForQR.class);
        intent.putExtra("qr_code", qrCode);
        startActivityForResult(intent, 203);
    }

    /**
     * Any exception from stopService is logged and not rethrown, so the beacon receiver carries on
     * after a failed stop.
     */
    public void stopBeaconService() {
        Intent beaconService = new Intent(this, BeaconService.class);
        try {
            stopService(beaconService);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(TAG, "stopBeaconService exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The attendance chain runs scan (202), then request "63", then reply biz "63" opening the
        // signing screen (203), then request "64", then reply biz "64" showing a dialog. Cancelled
        // or empty results fall to the logging branch.
        if (requestCode == 202 && resultCode == RESULT_OK && data != null) { // QRCode 요청 결과
            String qrCode = data.getStringExtra("RESULT_DATA"); // QR코드 텍스트
            AppLogger.logDebug(TAG, "onActivityResult qrcode : " + qrCode);
            if (LtcUtils.isNotEmpty(qrCode)) {
                //qrcode 서버 전송
                requestEducation(this, "63", qrCode);
            } else {
                Toast.makeText(this, "QR코드 스캔값이 없습니다.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 203 && resultCode == RESULT_OK && data != null) { // 출석 QR코드 전자 서명 결과
            String qrCode = data.getStringExtra("qr_code"); // QR 코드 텍스트
            String signData = data.getStringExtra("qr_code_sign"); // 서명 데이터
            AppLogger.logDebug(TAG, "onActivityResult [ REQUEST_CODE_ATTENDANCE ] qrcode : " + qrCode);
            AppLogger.logDebug(TAG, "onActivityResult [ REQUEST_CODE_ATTENDANCE ] singData : " + signData);

            // [ QR Data ] ^ [ 서명 Data ]
            requestEducation(this, "64", qrCode+"^"+signData);
            AppLogger.logDebug(TAG, "onActivityResult [ REQUEST_CODE_ATTENDANCE ] singData : " + signData);
        } else {
            AppLogger.logError(TAG, "requestCode : " + requestCode);
            AppLogger.logError(TAG, "resultCode : " + resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes an open drawer first. While the user-type dialog is showing, the default back
     * action runs. Otherwise the exit confirmation is shown.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (userTypeDialog != null && userTypeDialog.isShowing()) {
            super.onBackPressed();
        } else {
            finishAppDialog.show();
        }
    }

    /**
     * Reacts only when the clicked view is the action-bar menu button, toggling the drawer. Every
     * other view is ignored.
     */
    public void onClick(View view) {
        if (view == menuButton) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. app and userType must be set before initViews, because setSideMenu
        // reads them. initViews must run before setupDrawerAndButtons, which needs drawerLayout.
        // setupNfc must run before showUserFragment, whose setNfcForeground call uses adapter and
        // m_PendingIntent.
        super.onCreate(savedInstanceState);
        AppLogger.logDebug(TAG, " Main --------------- MainActivity  --------------- : onCreate()");
        setContentView(R.layout.activity_main);

        app = (LtcApplication) getApplicationContext();
        app.setCurrentContext(this);
        fragmentManager = getSupportFragmentManager();

        String pushData = "";
        boolean pendingPushData = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Any of these extras can be null. A null userType makes the String switches in
            // setSideMenuData and showUserFragment throw NullPointerException.
            userType = intent.getStringExtra("user_type");
            userData = intent.getStringExtra("user_data");
            pushData = intent.getStringExtra("push_data");
            pendingPushData = LtcUtils.isNotEmpty(pushData);
        } else {
            // Code "01" is used only when there is no launch intent. Missing extras on a real
            // intent stay null.
            userType = "01";
        }

        app.setUserCode(userType);
        app.setOccupationByCode(userType);
        PushMgr.setPush(this, false);

        AppLogger.logDebug(TAG, "----- mUserType : " + userType);
        AppLogger.logDebug(TAG, "----- mUserTypeData : " + userData);

        initViews();
        setupDrawerAndButtons();
        // NFC 사용을 위해 PendingIntent 등록
        setupNfc(pendingPushData);

        // 사용자 type에 따라 Fragment 설정
        showUserFragment(userType, userData);

        // 비콘 기능 초기화
        initBeacon();

        // With a push payload pending, the NFC voice prompt is skipped and the payload is handled
        // instead.
        if (pendingPushData) {
            handlePushData(pushData);
        } else {
            // NFC 태그 TTS 음성 안내처리
            if (NfcTagReader.hasNfc(this) && ("01".equals(userType) || "04".equals(userType))) {
                TtsManager.getInstance(this).speak(getString(R.string.tts_nfc_tag));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog that is still showing is dismissed before the window goes away, which avoids
        // the window-leak error Android reports for open dialogs.
        if (loadingDialog3 != null) {
            if (loadingDialog3.isShowing()) {
                loadingDialog3.dismiss();
            }
        }

        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }

        if (finishAppDialog != null) {
            if (finishAppDialog.isShowing()) {
                finishAppDialog.dismiss();
            }
        }

        if (nfcDialog != null) {
            if (nfcDialog.isShowing()) {
                nfcDialog.dismiss();
            }
        }

        if (popupDialog != null) {
            if (popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
        }
        if (extraDialog != null) {
            if (extraDialog.isShowing()) {
                extraDialog.dismiss();
            }
        }
        if (selectDialog != null) {
            if (selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
        }

        // Unregistering uses the same support check as registering, so the receiver is removed
        // only when it was added.
        unregisterBeaconReceiver();

        AppLogger.logDebug(TAG, "MainActivity onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        // if tag data is exist
        String action = intent.getAction();
        // Tags arrive through the PendingIntent from setupNfc, so both the action and the tag
        // extra must be present for the tag branch.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) && tag != null) {
            tagId = NfcTagReader.readTagId(tag);
            AppLogger.logDebug(TAG, "mTagId : " + tagId);

            // When the configuration flag is on, the id read from the tag is replaced by a fixed
            // id.
            if (AppConfig.testTagEnabled) {
                tagId = "04279319540000_2";
            }

            // The lock is checked after the id has been read, so a dropped tag still overwrites
            // tagId.
            if (tagOngoing) {
                AppLogger.logError(TAG, "Ongoing tag.");
                return;
            }

            if (!LtcUtils.isNotEmpty(tagId)) {
                showErrorPopup(getString(R.string.popup_msg_invalid_tag));
                AppLogger.logError(TAG, "Invalid Tag Id.");
                return;
            }

            // Tags are acted on only for types "01" and "04". Both location checks must pass, and
            // a failed check shows its settings dialog and drops the tag.
            if ("01".equals(userType) || "04".equals(userType)) {
                if (!checkLocationPermission()) {
                    return;
                }
                if (!checkLocationMode()) {
                    return;
                }
                LtcUtils.vibrateAndRing(this);
                // Set before the popup so that tags arriving during the 1.5 s popup and the server
                // round trip are dropped. It is cleared in handleTagResponse, when the tag request fails
                // and when processTag rejects the id.
                setOngoingTag(true);
                showTagSuccessPopup(tagId, getString(R.string.popup_msg_nfc_tagging_success));
            }
        }

        // userData is replaced by this intent's extra, including for tag intents. A non-empty push
        // payload is then handled just as at launch.
        userData = intent.getStringExtra("user_data");
        String pushData = intent.getStringExtra("push_data");
        if (LtcUtils.isNotEmpty(pushData)) {
            handlePushData(pushData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch is turned off while the activity is paused. onResume turns it back
        // on from the nfcForeground field.
        setNfcForeground(false);
        AppLogger.logDebug(TAG, "onPause() - NFC Disable");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNfcForeground(nfcForeground);
        AppLogger.logDebug(TAG, "onResume() - NFC Enable");
    }

    @Override
    protected void onStop() {
        // A worker thread that is still alive is interrupted when the activity stops.
        if (workerThread != null) {
            if (workerThread.isAlive()) {
                workerThread.interrupt();
            }
        }
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        // On a user-initiated leave, the drawer is closed and the exit, user-type, common and NFC
        // dialogs are dismissed, so none of them is open on return.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        if (finishAppDialog != null && finishAppDialog.isShowing()) {
            finishAppDialog.dismiss();
        }
        if (userTypeDialog != null && userTypeDialog.isShowing()) {
            userTypeDialog.dismiss();
        }
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (nfcDialog != null && nfcDialog.isShowing()) {
            nfcDialog.dismiss();
        }
        super.onUserLeaveHint();
    }

    /**
     * 사용자 유형 선택 팝업 초기화
     */
    private void initUserTypeDialog() {
        // Choice 0 switches to "01", 3 to "04" and 4 to "05" directly. Choice 1 asks the server
        // for contractors (code "86") and choice 2 for agencies (code "81", both flags false), and
        // the switch to "02" or "03" happens in the reply handler. The dialog is dismissed right
        // after the choice, before any reply arrives.
        userTypeDialog = new UserTypeDialog(this, new UserTypeDialog.UserTypeListener() {
            @Override
            public void onUserTypeSelected(final int idx) {
                switch (idx) {
                    case 0:
                        changeUserType("01", "");
                        break;
                    case 1:
                        String contractorCode = app.getCodeType("02");
                        requestContractorInfo(MainActivity.this, "86", "", contractorCode, "02");
                        break;
                    case 2:
                        String agencyCode = app.getCodeType("03");
                        requestAgencyInfo(MainActivity.this, "81", "", false, false, agencyCode, "03");
                        break;
                    case 3:
                        changeUserType("04", "");
                        break;
                    case 4:
                        changeUserType("05", "");
                        break;
                    default:
                        AppLogger.logError(TAG, "Invalid User Type");
                        break;
                }
                userTypeDialog.dismiss();
            }
        });
    }

    private void callCustomerCenter() {
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it
        // startActivity throws SecurityException. The 500 ms delay follows the drawer close in the
        // dialog's confirm handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + getText(R.string.side_menu_call_center_number)));
                startActivity(intent);
            }
        }, 500L);
    }

    private void requestAgencyInfo(Context context, String reqCode, String resultData, final boolean svcSchedule, final boolean svcHistory, String codeType, String userTypeCode) {
        // The two flags travel in the callback to handleAgencyResponse, and from there decide
        // whether the chosen agency switches type, opens the schedule or opens the history screen.
        new NetworkClient(context).sendRequestWithType(reqCode, resultData, codeType, userTypeCode, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "AgencyInfo response : " + dataResp);

                handleAgencyResponse(headerResp, dataResp, svcSchedule, svcHistory);
            }

            @Override
            public void onError(String errorMsg) {
                popupDialog = messageDialog.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    private void requestContractorInfo(Context context, String reqCode, String resultData, String codeType, String userTypeCode) {
        // The reply goes to handleContractorResponse. A network error only shows the timeout
        // toast.
        new NetworkClient(context).sendRequestWithType(reqCode, resultData, codeType, userTypeCode, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "ContractorInfo response : " + dataResp);

                handleContractorResponse(headerResp, dataResp);
            }

            @Override
            public void onError(String errorMsg) {
                popupDialog = messageDialog.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    /**
     * Only the exact string "1" is true. Null, "0" and anything else are false.
     */
    private boolean parseFlag(String flag) {
        return "1".equals(flag);
    }

    private void requestPushSetting(Context context, String reqCode, String resultData) {
        // Sent with empty data. The reply's data string is the push flag that openSideSettings
        // reads.
        new NetworkClient(context).sendRequest(reqCode, resultData, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "PushSetting response : " + dataResp);
                handlePushSettingResponse(headerResp, dataResp);
            }

            @Override
            public void onError(String errorMsg) {
                popupDialog = messageDialog.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    private void requestTagId(Context context, String reqCode, String resultData) {
        new NetworkClient(context).sendRequest(reqCode, resultData, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "TagId response : " + dataResp);

                // A reply of "^^^" is only logged and then handled like any other reply.
                if ("^^^".equals(dataResp)) {
                    AppLogger.logDebug(TAG, "알람 테스트 : " + dataResp);
                }
                handleTagResponse(headerResp, dataResp);
            }

            @Override
            public void onError(String errorMsg) {
                // A network error releases the tag lock, so the user can tag again after the
                // timeout toast.
                setOngoingTag(false);
                popupDialog = messageDialog.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    public void setOngoingTag(boolean ongoingTag) {
        // Written by the tag flow and the fragment setup, and read by onNewIntent to drop tags
        // while one is in progress.
        tagOngoing = ongoingTag;
    }

    /**
     * 교육 관련 API
     *
     * @param context
     */
    public void requestEducation(Context context, String reqCode, String resultData) {
        // The user type and user code sent with the request are read from the application object,
        // not from this activity's userType field.
        new NetworkClient(context).sendRequestWithType(reqCode, resultData, ((LtcApplication) context.getApplicationContext()).getUserType(),
                ((LtcApplication) context.getApplicationContext()).getUserCode(), new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "requestEducation response : " + dataResp);
                handleEducationResponse(headerResp, dataResp);
            }

            @Override
            public void onError(String errorMsg) {
                popupDialog = messageDialog.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }
}
