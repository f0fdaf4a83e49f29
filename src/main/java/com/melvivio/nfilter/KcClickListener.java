package com.melvivio.nfilter;

import android.view.View;

public class KcClickListener implements View.OnClickListener {
    public final KeypadManager keypadManager;
    public KcClickListener(KeypadManager keypadManager){
        this.keypadManager = keypadManager;
    }
    public void onClick(View view) {
        KeypadManager.renderNumbers(keypadManager, KeypadManager.getShuffledNumbers(keypadManager), true);
        KeypadManager.notifyListeners(keypadManager, 1000L);
    }
}
