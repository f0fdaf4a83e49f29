/*
 * Builds a keypad controller from the configuration: the timestamp value picks one of three
 * controller types, and with it the two unit values set on a ScreenLayoutHelper. Some of those
 * values also depend on the layout name and on what NFilterUtils.getReleaseVersion returns for the
 * SDK level. The constructor then hands the helper to the controller, registers its listeners,
 * makes the anchor view visible and keeps it as this object's view. release refreshes the helper
 * and lays the controller out again, and refresh resumes the controller.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class SecureKeypadSetup {


    /**
     * Assigned in the constructor only when the timestamp matches one of the three branches.
     */
    private KeypadActivity controller = null;
    private ScreenLayoutHelper prefs = null;
    private View view = null;

    public SecureKeypadSetup(Context ctx, final KeypadConfig settings) {

        prefs = new ScreenLayoutHelper(ctx);

        //레이아웃 이름 가여오기
        String layoutName = prefs.getLayoutName();

        // 설정 값에 따라 키패드 타입별로 다른 컨트롤러 생성
        if (settings.getTimestamp() == 6868156910171058480L) {

            NFilterLOG.log(ExtraKeys.decode(""), DeviceUtils.xorDecode(""));
            controller = new ControlPanel(ctx, settings);

            if (layoutName.equals(ExtraKeys.decode(""))) {
                // This check uses layoutName read once above, while the else branch reads the name
                // from prefs again.
                prefs.setUnits(11, 4);
            } else {

                //sdk version 버전 얻기
                int s = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
                NFilterLOG.log(DeviceUtils.xorDecode(""), ExtraKeys.decode("") + s);

                // Only release value 3 or 4 with a matching layout name gets 5 or 9; value 4 with
                // any other name falls through to (11, 5).
                if (s == 3 && prefs.getLayoutName().equals(DeviceUtils.xorDecode(""))) {
                    prefs.setUnits(11, 5);
                } else if (s == 4 && prefs.getLayoutName().equals(ExtraKeys.decode(""))) {
                    prefs.setUnits(11, 9);
                } else {
                    prefs.setUnits(11, 5);
                }
            }

        } else if (settings.getTimestamp() == -2516352365369848050L) {

            NFilterLOG.log(DeviceUtils.xorDecode(""), ExtraKeys.decode(""));
            controller = new SecureKeyPad(ctx, settings);

            int s = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
            NFilterLOG.log(DeviceUtils.xorDecode(""), ExtraKeys.decode("") + s);

            // (3, 8) only for release value 4 with the matching name, and (3, 4) otherwise.
            if (s == 4 && prefs.getLayoutName().equals(DeviceUtils.xorDecode(""))) {
                prefs.setUnits(3, 8);
            } else {
                prefs.setUnits(3, 4);
            }

        } else if (settings.getTimestamp() == -2515736638855147762L) {

            NFilterLOG.log(ExtraKeys.decode(""), DeviceUtils.xorDecode(""));
            controller = new SettingsScreen(ctx, settings);

            int s = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

            if (s == 4 && prefs.getLayoutName().equals(ExtraKeys.decode(""))) {
                prefs.setUnits(3, 8);
            } else {
                prefs.setUnits(3, 4);
            }
        }

        // Both calls use controller with no null check, so the timestamp must have matched one of
        // the three constants above.
        controller.needsRefresh(prefs);
        controller.addListener();

        settings.getAnchorView().setVisibility(View.VISIBLE);
        setView(settings.getAnchorView());

    }

    /**
     * Does nothing when no controller exists; otherwise refreshes prefs first and then passes it
     * to the controller's onLayout.
     */
    public void release() {

        if (controller != null) {
            NFilterLOG.log(getClass().getName() + DeviceUtils.xorDecode(""), ExtraKeys.decode(""));
            prefs.refresh();
            controller.onLayout(prefs);
        }
    }

    private void setView(View view) {
        this.view = view;
    }

    public View getView() {
        if (view == null) {
            return null;
        } else {
            return view;
        }
    }

    /**
     * Unlike release, this has no null check and needs a controller to exist.
     */
    public void refresh() {
        controller.onResume();
    }

}
