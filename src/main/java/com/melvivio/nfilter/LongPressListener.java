/*
 * Long-click handler that removes any pending what-0 renderer message before sending a new one;
 * returning true consumes the long click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LongPressListener implements View.OnLongClickListener {
    public final SettingsScreen keypad;
    public LongPressListener(SettingsScreen keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onLongClick(View v) {
        ((KeypadActivity) this.keypad).renderer.removeMessages(0);
        ((KeypadActivity) this.keypad).renderer.sendEmptyMessage(0);
        return true;
    }
}
