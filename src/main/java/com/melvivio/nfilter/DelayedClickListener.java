package com.melvivio.nfilter;

import android.view.View;

public class DelayedClickListener implements View.OnClickListener {

    public final KeypadHost target;

    public DelayedClickListener(KeypadHost target) {
        this.target=target;
    }

    @Override
    public void onClick(View view) {
        KeypadHost.dispatchState(target,KeypadHost.getState(target));
        KeypadHost.dispatchState(target,1000L);

    }



}
