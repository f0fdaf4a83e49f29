/*
 * Builds the main screen for the current user. onCreateView reads the user code and occupation
 * from the application object and builds the change-user label, then initViews wires the buttons
 * and updateSupportView hides beacon or NFC controls by device support. The NFC toggle is synced
 * to the system NFC state in onActivityCreated and onResume, and onResume hands that state to
 * MainActivity's foreground setting. userType and changeUserBtnText must be set before initViews
 * runs, and initViews must run before anything touches nfcToggleButton.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;

import app.config.ServerUrls;
import app.util.AppLogger;
import app.util.NfcTagReader;
import app.util.LtcUtils;

public class CommonMainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CommonMainFragment.class.getSimpleName();

    /**
     * User code from the application; "01" and "04" pick a background, and any other value keeps
     * the layout's own.
     */
    private String userType;
    private String userTypeNm;
    /**
     * Built in onCreateView as the change_user_btn string plus the occupation in brackets, e.g.
     * occupation "Nurse" gives "<label> (Nurse)".
     */
    private String changeUserBtnText;

    public CommonMainFragment() {

    }

    private Button finishAppButton;
    private Button changeUserButton;
    private TextView guideText;
    private TextView beaconNotSupportText;
    private Button webStartButton;
    private Button beaconStartButton;
    private ImageView nfcImage;
    private ToggleButton nfcToggleButton;
    private ImageView beaconImage;

    private void initViews(View view) {
        // MainBg
        LinearLayout mainBg = (LinearLayout) view.findViewById(R.id.common_main_bg);

        // Calling equals on the literal tolerates a null userType, which falls through to the
        // layout's background.
        if ("01".equals(userType)) {
            mainBg.setBackgroundResource(R.drawable.nursing_staff_sign_bg);
        } else if ("04".equals(userType)) {
            mainBg.setBackgroundResource(R.drawable.common_sign_bg);
        }

        // Alpha 50 of 255 leaves the background at roughly 20% opacity.
        mainBg.getBackground().setAlpha(50);

        // Button
        finishAppButton = (Button) view.findViewById(R.id.finish_app_btn);
        finishAppButton.setOnClickListener(this);

        changeUserButton = (Button) view.findViewById(R.id.change_user_btn);
        changeUserButton.setText(changeUserBtnText);

        // The change-user button is wired only when the application count is above 1; at 0 or 1 it
        // is removed from the layout.
        if (((LtcApplication) getActivity().getApplicationContext()).getCount() > 1) {
            changeUserButton.setOnClickListener(this);
        } else {
            changeUserButton.setVisibility(View.GONE);
        }

        guideText = (TextView) view.findViewById(R.id.main_guide_text);

        beaconNotSupportText = (TextView) view.findViewById(R.id.beacon_not_support_text);

        webStartButton = (Button) view.findViewById(R.id.web_start_btn);
        webStartButton.setOnClickListener(this);

        nfcToggleButton = (ToggleButton) view.findViewById(R.id.nfc_toggle_btn);
        // ACTION_DOWN returns false so the toggle still gets the press, while ACTION_UP returns
        // true, consuming the gesture so the normal click never flips the checked state. The
        // dialog receives the current, unflipped value instead.
        nfcToggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                if (v == nfcToggleButton) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 다운 일 때는 아무런 처리 않음
                            result = false;

                            break;
                        case MotionEvent.ACTION_UP:
                            // 업 일 때 NFC 관련 다이얼로그 출력
                            ((MainActivity) getActivity()).showNfcDialog(nfcToggleButton.isChecked());
                            result = true;

                            break;
                        default:
                            break;

                    }
                }

                return result;
            }
        });

        // Fires on programmatic setChecked too, so the syncs in onActivityCreated and onResume
        // also refresh the accessibility description.
        nfcToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // NFC 활성화, 비활성화 여부에 따라 버튼 설명 부가설명 처리
                if (isChecked) {

                    nfcToggleButton.setContentDescription(getString(R.string.content_desc_nfc_on_btn));
                } else {

                    nfcToggleButton.setContentDescription(getString(R.string.content_desc_nfc_off_btn));
                }
            }
        });
    }

    // 레이아웃에서 찾지 않은(null) 뷰는 건너뜀
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void updateSupportView() {
        BeaconUtil beaconUtil = new BeaconUtil(getActivity());
        boolean isBeaconSupport = beaconUtil.isSupportBeacon();

        boolean isNfcSupport = NfcTagReader.hasNfc(getActivity());

        int svcMode = -1;

        // Beacon, NFC 지원 여부에 따른 모드
        if (isBeaconSupport && isNfcSupport) {
            svcMode = 0;
        } else if (isNfcSupport) {
            svcMode = 1;
        } else if (isBeaconSupport) {
            svcMode = 2;
        }

        switch (svcMode) {
            // Everything stays visible; only the beacon-unsupported notice is hidden.
            case 0:
                // Beacon, NFC 출력
                beaconNotSupportText.setVisibility(View.GONE);
                break;
            // beaconNotSupportText stays visible here, explaining the missing beacon controls.
            case 1:
                // NFC만 출력
                hideView(beaconImage);
                hideView(beaconStartButton);
                break;
            // The toggle is hidden directly, but the image goes through hideView, which skips null
            // views.
            case 2:
                // Beacon만 출력
                beaconNotSupportText.setVisibility(View.GONE);
                nfcToggleButton.setVisibility(View.GONE);
                hideView(nfcImage);
                // NFC 가이드 문구 출력
                guideText.setText(getString(R.string.nfc_unsupported_guide_text));
                break;
            // The beacon-unsupported notice stays visible together with the NFC guide text.
            case -1:
                // 비콘&NFC 미지원
                hideView(beaconImage);
                hideView(beaconStartButton);
                nfcToggleButton.setVisibility(View.GONE);
                hideView(nfcImage);

                // NFC 가이드 문구 출력
                guideText.setText(getString(R.string.nfc_unsupported_guide_text));
                break;
            default:
                AppLogger.logError(TAG, "Invalid SVC Mode");
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        boolean isNfcEnabled = NfcTagReader.isNfcEnabled(getActivity());
        // Setting the state here triggers the checked listener, so the content description matches
        // system NFC from the first display.
        nfcToggleButton.setChecked(isNfcEnabled);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields. changeUserButton only reaches here
        // when it was wired, that is, when the count is above 1.
        if (v == finishAppButton) {
            ((MainActivity) getActivity()).showFinishAppDialog(true);
        } else if (v == changeUserButton) {
            ((MainActivity) getActivity()).showUserTypeDialog(true);
        } else if (v == webStartButton) {
            // Opens the fixed help address from ServerUrls with the fragment's context.
            LtcUtils.openUrl(getContext(), ServerUrls.npfc001HelpUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_common_main, container, false);

        // Both values are read before initViews, which uses userType for the background and the
        // label for the change-user button.
        userType = ((LtcApplication)getActivity().getApplicationContext()).getUserCode();
        userTypeNm = ((LtcApplication)getActivity().getApplicationContext()).getOccupation();
        AppLogger.logDebug(TAG, "----- mUserType : " + userType);
        AppLogger.logDebug(TAG, "----- mUserTypeNm : " + userTypeNm);

        changeUserBtnText = getString(R.string.change_user_btn) + " (" + userTypeNm + ")";
        AppLogger.logDebug(TAG, "----- userTypeNm : " + changeUserBtnText);

        // 뷰 초기화
        initViews(rootView);

        // SVC Mode에 따른 뷰 업데이트
        updateSupportView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is re-read on every resume so the toggle follows system NFC, and the same
        // value decides whether MainActivity enables foreground NFC handling.
        nfcToggleButton.setChecked(NfcTagReader.isNfcEnabled(getActivity()));
        ((MainActivity) getActivity()).setNfcForeground(nfcToggleButton.isChecked());
        AppLogger.logDebug(TAG, "onResume() - NFC : " + nfcToggleButton.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only calls super; the NFC foreground state set in onResume is not changed here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
