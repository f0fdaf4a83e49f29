package com.melvivio.nfilter;

import android.view.View;

// Cancel key of the number pad's top bar.
public class ShowPanelClickListener implements View.OnClickListener {
    public final SecureKeyPad owner;

    public ShowPanelClickListener(SecureKeyPad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeyPad.notifys(owner, 660169175562888022L);
    }
}
