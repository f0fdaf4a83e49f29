/*
 * Relays each click to the settings screen's listeners through its static helper, always passing
 * the same fixed code and ignoring the clicked view.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ControllerClickListener implements View.OnClickListener {

    public final SettingsScreen target;


    public ControllerClickListener(SettingsScreen target){
        this.target=target;
    }

    @Override
    public void onClick(View view) {
        SettingsScreen.notifyListeners(target,-5743565934200411539L);
    }
}
