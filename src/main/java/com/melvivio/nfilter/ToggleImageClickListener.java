package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.command.view.NFilterTO;

/**
 * Toggle secure input keyboard on click
 */
public class ToggleImageClickListener implements View.OnClickListener {
    public final SecureKeypad owner;

    public ToggleImageClickListener(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        SecureKeypad.dismissAllStatic(owner);
        if (SecureKeypad.getFocusLong(owner) == 4634733121445232331L) {
            if (SecureKeypad.getFocusValue(owner) == -7938207085153043026L) {
                ((ImageButton) v).setImageResource(owner.permuteString(StringCodec.decodeString(""), ResourceIds.imageType));
                SecureKeypad.notifyFocus(owner, -8357371130264045198L);
            }else if (SecureKeypad.getFocusValue(owner) == -4249568308525616876L || SecureKeypad.getFocusValue(owner) == -6247240307665525874L) {
                ((ImageButton) v).setImageResource(owner.permuteString(NFilterTO.decode(""), ResourceIds.imageType));
                SecureKeypad.notifyFocus(owner, -7938207085153043026L);
            }
        } else if (SecureKeypad.getFocusValue(owner) != -7938207085153043026L) {
            SecureKeypad.notifyFocus(owner, -7938207085153043026L);
        }
    }
}
