package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.SecurityHelper;

public class ToggleButtonListener implements View.OnClickListener {
    public final DigitKeypad alias;

    @Override
    public void onClick(View buttonLayout) {
        DigitKeypad.dismissPopupsOf(this.alias);
        if (DigitKeypad.getKeyboardMode(this.alias) != 4634733121445232331L) {
            if (DigitKeypad.getCurrentLayout(this.alias) != -7938207085153043026L) {
                DigitKeypad.setKeyState(this.alias, -7938207085153043026L);
            }
        } else if (DigitKeypad.getCurrentLayout(this.alias) == -7938207085153043026L) {
            ((ImageButton) buttonLayout).setImageResource(this.alias.shuffleChars(CryptoHelper.xorDecode(""), ResourceIds.drawable));
            DigitKeypad.setKeyState(this.alias, -8357371130264045198L);
        } else if (DigitKeypad.getCurrentLayout(this.alias) == -4249568308525616876L || DigitKeypad.getCurrentLayout(this.alias) == -6247240307665525874L) {
            ((ImageButton) buttonLayout).setImageResource(this.alias.shuffleChars(SecurityHelper.unscramble(""), ResourceIds.drawable));
            DigitKeypad.setKeyState(this.alias, -7938207085153043026L);
        }
    }

    public ToggleButtonListener(DigitKeypad digitKeypad) {
        this.alias = digitKeypad;
    }
}
