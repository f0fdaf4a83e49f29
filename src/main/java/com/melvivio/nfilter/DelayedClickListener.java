/*
 * On each click, builds a key layout for the host and dispatches it back to that host, then fires
 * the host's listeners with code 1000.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DelayedClickListener implements View.OnClickListener {

    public final KeypadHost target;

    public DelayedClickListener(KeypadHost target) {
        this.target=target;
    }

    @Override
    public void onClick(View view) {
        KeypadHost.dispatchKeyLayout(target, KeypadHost.buildKeyLayoutFor(target));
        KeypadHost.fireListeners(target,1000L);

    }



}
