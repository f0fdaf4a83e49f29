package com.melvivio.nfilter;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

/**
 * Keypad layout update runnable
 */
public class LayoutUpdateRunnable implements Runnable {
    public final SecureInputView owner;
    public final int topOffset;

    public LayoutUpdateRunnable(SecureInputView owner, int topOffset) {
        this.owner = owner;
        this.topOffset = topOffset;
    }

    @Override
    public void run() {
        SecureInputView.getContentLayout(owner).postInvalidate();
        SecureInputView.getRootLayout(owner).postInvalidate();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.topMargin = topOffset - NFilterUtils.getStatusBarHeight(SecureInputView.getActivity(owner)) - SecureInputView.getContentLayout(owner).getHeight();
        SecureInputView.getContentLayout(owner).setLayoutParams(params);
        SecureInputView.getContentLayout(owner).setVisibility(View.VISIBLE);
        SecureInputView.getTagLayout(owner).setVisibility(View.VISIBLE);
    }
}
