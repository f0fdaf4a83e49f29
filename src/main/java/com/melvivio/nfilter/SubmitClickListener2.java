package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

// Cancel key of a full-screen keypad: leaves it as the back key does.
public class SubmitClickListener2 implements View.OnClickListener {
    public final Activity owner;

    public SubmitClickListener2(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
