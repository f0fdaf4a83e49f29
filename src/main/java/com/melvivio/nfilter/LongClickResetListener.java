package com.melvivio.nfilter;

import android.view.View;

// Long press on the keyboard view's delete key starts the repeated delete.
public class LongClickResetListener implements View.OnLongClickListener {
    public final SecureKeyboardView owner;

    public LongClickResetListener(SecureKeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        SecureKeyboardView.dismissPopupsOf(owner);
        owner.renderer.removeMessages(0);
        owner.renderer.sendEmptyMessage(0);
        return true;
    }
}
