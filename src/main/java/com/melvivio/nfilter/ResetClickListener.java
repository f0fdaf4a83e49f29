package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {

    public final DigitKeypad target;

    public ResetClickListener(DigitKeypad target) {
        this.target=target;
    }

    @Override
    public void onClick(View view) {
        DigitKeypad.dismissPopupsOf(target);
        if (DigitKeypad.getCurrentLayout(target) == -7938207085153043026L) {
            DigitKeypad.setKeyState(target,-8357371130264045198L);
        } else {
            if (((KeypadController) target).settings.getKeyIndex() == 2 || DigitKeypad.getCurrentLayout(target) == -4249568308525616876L) {

            } else {
                DigitKeypad.setKeyState(target,-8357371130264045198L);
            }
        }
    }
}
