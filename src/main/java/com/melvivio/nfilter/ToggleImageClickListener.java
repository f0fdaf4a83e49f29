/*
 * Switches the keypad between input states from an image button. Popups are dismissed first, then
 * the owner's focus values decide the next state and, in the toggling case, the button icon.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.command.view.NFilterTO;

/**
 * Toggle secure input keyboard on click
 */
public class ToggleImageClickListener implements View.OnClickListener {
    public final QwertyKeypad owner;

    public ToggleImageClickListener(QwertyKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        QwertyKeypad.dismissPopups(owner);
        // When the focus long matches, the value toggles: one state moves to a second, and either
        // of two other states moves back to the first. The icon changes before the owner is
        // notified, and any other value does nothing.
        if (QwertyKeypad.getFocusLong(owner) == 4634733121445232331L) {
            if (QwertyKeypad.getFocusValue(owner) == -7938207085153043026L) {
                ((ImageButton) v).setImageResource(owner.getResourceId(StringCodec.decodeString(""), ResourceIds.DRAWABLE));
                QwertyKeypad.notifyFocusChange(owner, -8357371130264045198L);
            }else if (QwertyKeypad.getFocusValue(owner) == -4249568308525616876L || QwertyKeypad.getFocusValue(owner) == -6247240307665525874L) {
                ((ImageButton) v).setImageResource(owner.getResourceId(NFilterTO.decode(""), ResourceIds.DRAWABLE));
                QwertyKeypad.notifyFocusChange(owner, -7938207085153043026L);
            }
        } else if (QwertyKeypad.getFocusValue(owner) != -7938207085153043026L) {
            QwertyKeypad.notifyFocusChange(owner, -7938207085153043026L);
        }
    }
}
