/*
 * Captures the arguments for one NFilter show call at construction and replays them on every
 * click, after clearing the filter's flag. The constructor's parameter names differ from the
 * fields, which keep the positional order.
 */
package com.melvivio.nfilter;

import android.view.View;

/**
 * Click listener for keyboard layout views
 */
public class NFilterClickListener implements View.OnClickListener {
    public final NFilter filter;
    public final View view;
    public final long timestamp;
    public final String label;
    public final int count;
    public final String extra;
    public final String tag;
    public final int flags;
    public final int mode;

    public NFilterClickListener(NFilter filter, View view, long timestamp, String buildFlavor, int cursorPosition,
                                String inputData, String pageName, int sequenceIndex, int keyboardMode) {
        this.filter = filter;
        this.view = view;
        this.timestamp = timestamp;
        this.label = buildFlavor;
        this.count = cursorPosition;
        this.extra = inputData;
        this.tag = pageName;
        this.flags = sequenceIndex;
        this.mode = keyboardMode;
    }

    @Override
    public void onClick(View v) {

        NFilter.setFlag(filter, false);
        // count becomes its decimal string through concatenation, so 3 becomes "3". The two false
        // values and 1 are the same on every click.
        NFilter.show(filter, view, timestamp, label, count + "", extra, tag, flags,
                false, false, 1, mode);

    }
}
