/*
 * On long press, restarts the owner's what-0 message by removing pending ones and sending one at
 * once. Returning true consumes the long click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LongClickRestartListener implements View.OnLongClickListener {
    public final SecureKeyPad owner;

    public LongClickRestartListener(SecureKeyPad owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.renderer.removeMessages(0);
        owner.renderer.sendEmptyMessage(0);
        return true;
    }
}
