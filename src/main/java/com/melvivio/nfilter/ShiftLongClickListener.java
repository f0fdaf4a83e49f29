package com.melvivio.nfilter;

import android.view.View;

// Long press on delete: starts the repeated delete of the owner's handler.
public class ShiftLongClickListener implements View.OnLongClickListener {
    public final KeypadHost owner;

    public ShiftLongClickListener(KeypadHost owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.renderer.removeMessages(0);
        owner.renderer.sendEmptyMessage(0);
        return true;
    }
}
