package license;

import android.os.Bundle;
import android.widget.TextView;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.BaseActivity;

/**
 * Open-source licence screen (MainActivity.openLicense): the licences of the libraries the app
 * ships, under the common title bar.
 */
public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleRes(R.layout.activity_license, R.string.open_license_title);
        ((TextView) findViewById(R.id.license_text)).setText(R.string.open_license_text);
    }
}
