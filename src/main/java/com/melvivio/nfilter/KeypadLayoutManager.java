/*
 * Sizes the keypad's anchor view and builds one keypad implementation from a KeypadConfig, then
 * forwards lifecycle calls to it. init runs from the constructor and first builds a
 * ScreenLayoutHelper from a percentage width, a scale, or the plain screen. It then picks the
 * keypad class by comparing config.getTimestamp() with fixed constants. It sets the helper's unit
 * grid from the layout name, the release version and the summed layout size, and hands the helper
 * to the keypad. release and destroy clear every reference, so no later call reaches a keypad.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeypadLayoutManager {
    /**
     * Keypad built by init. Each forwarding method checks it for null, so calls after release or
     * destroy do nothing.
     */
    public KeypadActivity keypad = null;
    /**
     * init always assigns this before keypad, so update can use it whenever keypad is non-null.
     */
    public ScreenLayoutHelper layout = null;
    public KeypadConfig config = null;
    public Context context = null;

    /**
     * @param context
     * @param config
     */
    public KeypadLayoutManager(Context context, KeypadConfig config) {
        this.init(context, config);
    }

    /**
     * clear references
     */
    private void clearReferences() {
        keypad = null;
        context = null;
        config = null;
        layout = null;
    }

    /**
     * rebuild keypad
     */
    private void rebuild() {
        // Needs the context and config kept by init, and returns without building anything once
        // clearReferences has nulled them. Otherwise it drops the current keypad and layout so
        // init builds fresh ones.
        if (context != null) {
            if (config != null) {
                keypad = null;
                layout = null;
                init(context, config);
            }
        }
    }

    /**
     * Forwards to the keypad's onDestroy but keeps every reference, unlike release and destroy, so
     * refresh and update still reach the keypad afterwards.
     */
    public void pause() {
        if (keypad != null) {
            keypad.onDestroy();
        }
    }

    /**
     * Lets the keypad release itself, then clears all four references; it differs from destroy
     * only in which keypad method it calls.
     */
    public void release() {
        if (keypad != null) {
            keypad.release();
        }
        clearReferences();
    }

    public void refresh() {
        if (keypad != null) {
            keypad.onResume();
        }
    }

    /**
     * Refreshes the shared layout helper first, then hands that same object to the keypad's
     * onLayout.
     */
    public void update() {
        if (keypad != null) {
            layout.refresh();
            keypad.onLayout(layout);
        }
    }

    public void destroy() {
        if (keypad != null) {
            keypad.destroy();
        }
        clearReferences();
    }

    /***
     * 초기화
     *
     * @param base : base Context
     * @param config : KeypadConfig
     */

    private void init(Context base, KeypadConfig config) {
        this.config = config;
        this.context = base;
        KeypadConfig settings = config;
        // These four getters feed the anchor view. The first is a percentage of display width,
        // where zero means unset and the other helper constructors are used. The next three are
        // right, bottom and left margins, applied only when non-zero.
        int anchorViewWidth = settings.getRowCount();
        int anchorViewMarginRight = settings.getColumnCount();
        int anchorViewMarginBottom = settings.getLineIndex();
        int anchorViewMarginLeft = settings.getKeyWidth();
        int rules[] = settings.getKeyCodes();

        if(anchorViewWidth!=0) {
            int size[] = NFilterUtils.getRealDisplaySize(context);
            // Scales the first element of getRealDisplaySize by the percentage and truncates the
            // result. For example, 33 with 1080 gives 356.4, which is stored as 356.
            anchorViewWidth = (int)((float)size[0]*anchorViewWidth/100);
            layout = new ScreenLayoutHelper(context, anchorViewWidth);
            // The anchor's existing params must be RelativeLayout.LayoutParams for this cast. The
            // same object is edited and set back so the view lays out again.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.config.getAnchorView().getLayoutParams();
            layoutParams.width = anchorViewWidth;
            if (anchorViewMarginRight != 0) layoutParams.rightMargin = anchorViewMarginRight;
            if (anchorViewMarginBottom != 0) layoutParams.bottomMargin = anchorViewMarginBottom;
            if (anchorViewMarginLeft!=0) layoutParams.leftMargin = anchorViewMarginLeft;
            if (rules!=null){
                for(int i=0; i<rules.length; i++){
                    // Each entry is a RelativeLayout rule verb, such as ALIGN_PARENT_BOTTOM, added
                    // with TRUE.
                    layoutParams.addRule(rules[i], RelativeLayout.TRUE);
                }
            }
            this.config.getAnchorView().setLayoutParams(layoutParams);
        }
        else if (settings.getScale() > 0){
            // With no percentage width, a positive scale picks the scaled helper. Zero or a
            // negative scale falls through to the default helper.
            layout = new ScreenLayoutHelper(base,true, settings.getScale());
        }
        else {
            layout = new ScreenLayoutHelper(context);
        }

        final String layoutName = layout.getLayoutName();

        // Sum of helper width and height, compared with 2080 below to decide whether the grid
        // doubles. For example, 500 + 1700 = 2200 doubles it when the config is not scrollable.
        final int LAYOUT_HEIGHT= layout.getWidth()+layout.getHeight();
        NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString("")+LAYOUT_HEIGHT);


        this.config.setHint(KeypadConfig.decodeString(""));
        // Both values take this branch and share one grid setup; only the keypad class built
        // differs.
        if (this.config.getTimestamp() == 6868156910171058480L || this.config.getTimestamp() == 50000000000L) {
            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
            if(this.config.getTimestamp() == 6868156910171058480L){
                keypad = new QwertyKeypad(context, this.config);
            } else {
                keypad = new SecureKeyboardView(context, this.config);
            }

            // A matching layout name fixes the grid at 11 by 4 without consulting the release
            // version.
            if (layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(11, 4);
            } else {
                // Release number derived from SDK_INT; only 3, 4 and 5 lead to the taller grids
                // below.
                int versionCode = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
                NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString("") + versionCode);
                if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                    NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
                    layout.setUnits(11, 6);
                    // When the config is not scrollable and the summed size exceeds 2080, both
                    // units double, from 11 by 6 to 22 by 12.
                    if (!this.config.isScrollable() && LAYOUT_HEIGHT > 2080) {
                        layout.setUnits(22, 12);
                    }
                    // Only the 11-by-6 branches call setEnabled(false); the 11-by-5 case and every
                    // other keypad type leave it unchanged.
                    settings.setEnabled(false);
                } else if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                    NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
                    layout.setUnits(11, 6);
                    settings.setEnabled(false);
                } else {
                    NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
                    layout.setUnits(11, 5);
                }
            }
        } else if (this.config.getTimestamp() == -2516352365369848050L) {
            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
            // This keypad and RandomKeypad below follow the same grid rules: 3 by 5, doubled to 6
            // by 10 under the same size test, otherwise 3 by 4.
            keypad = new KeypadManager(context, config);
            int versionCode = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString("") + versionCode);

            if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(3,5);
                if (!config.isScrollable() && LAYOUT_HEIGHT > 2080) {
                    layout.setUnits(6,10);
                }
            } else if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(3,5);
            } else {
                layout.setUnits(3,4);
            }

        } else if (this.config.getTimestamp() == -2515736638855147762L) {
            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
            // Same pattern with four as the first unit: 4 by 5, 8 by 10 when doubled, otherwise 4
            // by 4. Unlike its siblings, this branch logs no version.
            keypad = new KeypadHost(context, config);
            int versionCode = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

            if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(4,5);
                if (!config.isScrollable() && LAYOUT_HEIGHT > 2080) {
                    layout.setUnits(8,10);
                }
            } else if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(4,5);
            } else {
                layout.setUnits(4,4);
            }
        } else if (this.config.getTimestamp() == -5966904678378991858L) {
            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString(""));
            keypad = new RandomKeypad(context, config);
            int versionCode = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadConfig.decodeString("") + versionCode);
            if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(3,5);
                if (!config.isScrollable() && LAYOUT_HEIGHT > 2080) {
                    layout.setUnits(6,10);
                }
            } else if ((versionCode == 3 || versionCode == 4 || versionCode == 5) && layoutName.equals(KeypadConfig.decodeString(""))) {
                layout.setUnits(3,5);
            } else {
                layout.setUnits(3,4);
            }
        }
        // Hands the finished grid to the keypad before its listeners are attached. keypad is set
        // only by the branches above, so the config value must match one of them.
        keypad.needsRefresh(layout);
        keypad.addListener();

        // The anchor becomes visible only after the keypad is built and sized.
        this.config.getAnchorView().setVisibility(View.VISIBLE);
    }


    /**
     * Decodes a string by XOR-ing characters from the end, alternating 0x11 and 0x79.
     */
    public static String xorDecode(final String value) {
        int c = value.length();
        char output[] = new char[c];
        // Characters are handled from the end, alternating keys. For a length of 5, indices 4, 2
        // and 0 are XORed with 0x11, and indices 3 and 1 with 0x79.
        for (int i = c - 1; i >= 0; --i) {
            output[i] = (char) (value.charAt(i) ^ 0x11);
            // The pre-decrement takes the partner index. The break ends the loop when an odd
            // length leaves index 0 without a partner.
            if (--i >= 0) {
                output[i] = (char) (value.charAt(i) ^ 0x79);
            } else {
                break;
            }
        }
        return new String(output);
    }
}
