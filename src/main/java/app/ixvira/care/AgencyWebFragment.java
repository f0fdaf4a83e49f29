/*
 * Shows an agency web page inside the shared web view layout, with buttons to switch user type and
 * to exit the app. onCreateView reads the agency_info argument and hands it, together with
 * ServerUrls.gigwanMainUrl, to LtcWebView for loading. It then reads the user code and occupation
 * from LtcApplication to build the switch-user label, and initViews applies that label and wires
 * the buttons. Button taps and the Android back key are passed to the hosting MainActivity, so the
 * fragment must be attached to one. The back key first steps back through the WebView's own
 * history.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;

import app.config.ServerUrls;
import app.util.AppLogger;
import webview.LtcWebView;

public class AgencyWebFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {
    private static final String TAG = AgencyWebFragment.class.getSimpleName();

    private String agencyInfo;
    private String userType;
    private String userTypeNm;
    private String changeUserBtnText;

    private WebView webView;

    public AgencyWebFragment() {

    }

    private Button changeUserButton;
    private Button finishAppButton;

    /**
     * Must run after onCreateView has built changeUserBtnText, because the label is set here. The
     * switch button gets a listener only when LtcApplication.getCount() is above 1. At 1 or less
     * it is removed from the layout with GONE, so onClick never receives it.
     */
    private void initViews(View view) {
        changeUserButton = view.findViewById(R.id.webview_change_user_btn);
        changeUserButton.setText(changeUserBtnText);

        if (((LtcApplication) getActivity().getApplicationContext()).getCount() > 1) {
            changeUserButton.setOnClickListener(this);
        } else {
            changeUserButton.setVisibility(View.GONE);
        }

        finishAppButton = (Button) view.findViewById(R.id.finish_app_btn);
        finishAppButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == changeUserButton) {
            ((MainActivity) getActivity()).showUserTypeDialog(true);
        } else if (v == finishAppButton) {
            ((MainActivity) getActivity()).showFinishAppDialog(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_common_main_webview, container, false);

        Bundle bundle = getArguments();

        // With no arguments, agencyInfo stays null and is passed to load as it is.
        if (bundle != null) {
            agencyInfo = bundle.getString("agency_info");
        }

        webView = (WebView)rootView.findViewById(R.id.fragment_main_webview);
        webView.setOnKeyListener(this);
        LtcWebView mLtcWebView = new LtcWebView(getActivity(), webView);
        mLtcWebView.load(ServerUrls.gigwanMainUrl, agencyInfo, false, true);

        userType = ((LtcApplication)getActivity().getApplicationContext()).getUserCode();
        userTypeNm = ((LtcApplication)getActivity().getApplicationContext()).getOccupation();
        AppLogger.logDebug(TAG, "----- mUserType : " + userType);
        AppLogger.logDebug(TAG, "----- mUserTypeNm : " + userTypeNm);

        // For example, with occupation Y the label is the change_user_btn text followed by " (Y)".
        // A null occupation produces " (null)". It is built before initViews, which puts it on the
        // button.
        changeUserBtnText = getString(R.string.change_user_btn) + " (" + userTypeNm + ")";
        AppLogger.logDebug(TAG, "----- UserTypeNm : " + changeUserBtnText);

        // 뷰 초기화(공통 버튼)
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Stops any page load still running before the view hierarchy is torn down.
        webView.stopLoading();
        super.onDestroyView();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only events from the WebView are handled. On key down, BACK steps back in web history,
        // or hands the press to MainActivity when there is no history left, and is consumed. Other
        // keys on key down reach the break and return false. Every other action, such as ACTION_UP
        // for any key, returns true and is swallowed.
        if (v == webView) {
            switch(event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch(keyCode) {
                        // 안드로이드 Back 버튼
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                ((MainActivity) getActivity()).onBackPressed();
                            }
                            return true;
                    }
                    break;
                case KeyEvent.ACTION_UP:
                default:
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }
}
