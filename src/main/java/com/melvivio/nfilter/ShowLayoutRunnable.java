/*
 * Runnable that places the overlay's content layout just above a screen offset, then shows it
 * together with the tagged layout.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

public class ShowLayoutRunnable implements  Runnable {
    public final ContextProvider overlay;
    public final int topOffset;

    @Override
    public void run() {
        ContextProvider.getContentLayout(overlay).postInvalidate();
        ContextProvider.getRootLayout(overlay).postInvalidate();
        // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Puts the layout's bottom edge at topOffset after subtracting the status bar: for
        // example, offset 1200, bar 60 and height 400 give 740; an unmeasured layout has height 0.
        params.topMargin = topOffset -  NFilterUtils.getStatusBarHeight(ContextProvider.getActivity(overlay)) - ContextProvider.getContentLayout(overlay).getHeight();
        ContextProvider.getContentLayout(overlay).setLayoutParams(params);
        ContextProvider.getContentLayout(overlay).setVisibility(View.VISIBLE);
        ContextProvider.getTaggedLayout(overlay).setVisibility(View.VISIBLE);
    }

    public ShowLayoutRunnable(ContextProvider overlay, int topOffset) {
        this.overlay = overlay;
        this.topOffset = topOffset;
    }
}
