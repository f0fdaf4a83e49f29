/*
 * Repositions and reveals the owner's content layout. It invalidates the content and root layouts
 * and gives the content layout new full-width, wrap-height RelativeLayout params placed from
 * topOffset. It then shows the content and tag layouts.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

/**
 * Keypad layout update runnable
 */
public class LayoutUpdateRunnable implements Runnable {
    public final CipherNameResolver owner;
    public final int topOffset;

    public LayoutUpdateRunnable(CipherNameResolver owner, int topOffset) {
        this.owner = owner;
        this.topOffset = topOffset;
    }

    @Override
    public void run() {
        CipherNameResolver.getContentLayout(owner).postInvalidate();
        CipherNameResolver.getRootLayout(owner).postInvalidate();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Places the content's bottom at topOffset minus the status bar height: 1500 - 60 - 400
        // gives 1040. The height used is the one measured before the new params apply.
        params.topMargin = topOffset - NFilterUtils.getStatusBarHeight(CipherNameResolver.getActivity(owner)) - CipherNameResolver.getContentLayout(owner).getHeight();
        CipherNameResolver.getContentLayout(owner).setLayoutParams(params);
        CipherNameResolver.getContentLayout(owner).setVisibility(View.VISIBLE);
        CipherNameResolver.getTagLayout(owner).setVisibility(View.VISIBLE);
    }
}
