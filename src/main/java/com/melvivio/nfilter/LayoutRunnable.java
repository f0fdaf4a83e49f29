/*
 * Once layout has run, redraws both layouts and then sets the input block's top margin so that its
 * bottom sits at topOffset in window coordinates, less the status bar, before making it visible.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

// Places the character keypad screen's input block above the keypad once it is laid out.
public class LayoutRunnable implements Runnable {
    public final SecureInputView2 owner;
    public final int topOffset;

    public LayoutRunnable(SecureInputView2 owner, int topOffset) {
        this.owner = owner;
        this.topOffset = topOffset;
    }

    @Override
    public void run() {
        SecureInputView2.getContentLayout(owner).postInvalidate();
        SecureInputView2.getContainer(owner).postInvalidate();
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // E.g. topOffset 1200, status bar 60 and block height 300 give a margin of 840, so the
        // block ends at 1140.
        params.topMargin = topOffset - NFilterUtils.getStatusBarHeight(SecureInputView2.getActivity(owner)) - SecureInputView2.getContentLayout(owner).getHeight();
        SecureInputView2.getContentLayout(owner).setLayoutParams(params);
        // Shown only after the margin is set, so it first appears at its final place.
        SecureInputView2.getContentLayout(owner).setVisibility(View.VISIBLE);
    }
}
