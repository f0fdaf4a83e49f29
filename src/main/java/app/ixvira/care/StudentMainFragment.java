/*
 * Builds a main screen from the fragment_student_main layout, with buttons to exit, switch user,
 * open the QR scanner, open the license screen and open a help page. onCreateView reads the user
 * code and occupation from LtcApplication and builds the switch-user label. It wires the buttons
 * in initViews and then calls MainActivity.requestEducation with fixed arguments. Every action
 * goes through the hosting MainActivity, so the fragment must be attached to one.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;

import app.config.ServerUrls;
import app.popup.StudentInfoDialog;
import app.util.AppLogger;
import app.util.LtcUtils;

public class StudentMainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CommonMainFragment.class.getSimpleName();

    private String userType;
    private String userTypeNm;
    private String changeUserBtnText;
    /**
     * Read only by the debug log in onCreateView.
     */
    private String realOrTest = "T";
    private StudentInfoDialog extraHandler = null;

    public StudentMainFragment() {
    }

    private Button finishAppButton;
    private Button changeUserButton;
    private Button qrScanButton;

    private Button qrScanSecondButton;
    private TextView guideText;
    private Button webStartButton;

    /**
     * Uses changeUserBtnText, so onCreateView builds it first. The background here does not depend
     * on the user code: it is always common_sign_bg at alpha 50 of 255, about 20% opacity.
     */
    private void initViews(View view) {
        // MainBg
        LinearLayout mainBg = (LinearLayout) view.findViewById(R.id.common_main_bg);
        mainBg.setBackgroundResource(R.drawable.common_sign_bg);

        mainBg.getBackground().setAlpha(50);

        // Button
        finishAppButton = (Button) view.findViewById(R.id.finish_app_btn);
        finishAppButton.setOnClickListener(this);

        changeUserButton = (Button) view.findViewById(R.id.change_user_btn);
        changeUserButton.setText(changeUserBtnText);

        // When getCount() is 1 or less, the switch button is hidden with GONE and gets no
        // listener.
        if (((LtcApplication) getActivity().getApplicationContext()).getCount() > 1) {
            changeUserButton.setOnClickListener(this);
        } else {
            changeUserButton.setVisibility(View.GONE);
        }

        guideText = (TextView) view.findViewById(R.id.main_guide_text);

        qrScanButton = (Button) view.findViewById(R.id.qr_scan_btn);
        qrScanButton.setOnClickListener(this);

        qrScanSecondButton = (Button) view.findViewById(R.id.qr_scan_btn_01);
        qrScanSecondButton.setOnClickListener(this);

        webStartButton = (Button) view.findViewById(R.id.web_start_btn);
        webStartButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button calls its own MainActivity entry point. qrScanSecondButton calls
        // openLicense, not openQrScanner.
        if (v == finishAppButton) {
            ((MainActivity) getActivity()).showFinishAppDialog(true);
        } else if (v == changeUserButton) {
            ((MainActivity) getActivity()).showUserTypeDialog(true);
        } else if (v == qrScanButton) {
            ((MainActivity) getActivity()).openQrScanner();
        } else if (v == qrScanSecondButton) {
            ((MainActivity) getActivity()).openLicense();
        } else if (v == webStartButton) {
            LtcUtils.openUrl(getContext(), ServerUrls.npfc001HelpUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_main, container, false);

        userType = ((LtcApplication)getActivity().getApplicationContext()).getUserCode();
        userTypeNm = ((LtcApplication)getActivity().getApplicationContext()).getOccupation();
        AppLogger.logDebug(TAG, "----- mUserType : " + userType);
        AppLogger.logDebug(TAG, "----- mUserTypeNm : " + userTypeNm);

        // For example, occupation Y yields the change_user_btn text plus " (Y)", and a null
        // occupation gives " (null)".
        changeUserBtnText = getString(R.string.change_user_btn) + " (" + userTypeNm + ")";
        AppLogger.logDebug(TAG, "----- userTypeNm : " + changeUserBtnText);
        AppLogger.logDebug(TAG, "----- realOrTest : " + realOrTest);

        // 뷰 초기화
        initViews(rootView);
        // Runs on every onCreateView, so the request is sent again each time the view is rebuilt.
        // The activity is passed both as the receiver and as the first argument.
        MainActivity activity = (MainActivity) getActivity();
        activity.requestEducation(activity, "62", "");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
