package com.melvivio.nfilter;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public final SecureKeypad alias;

    @Override
    public void onClick(View imageButton) {
    }

    public EmptyClickListener(SecureKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
