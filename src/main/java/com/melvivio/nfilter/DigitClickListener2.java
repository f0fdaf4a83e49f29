/*
 * Each digit press reads two bytes from the validator: the first picks a line of digits and the
 * second a slot in it, where the real digit is written. The line joined as text is stored with the
 * digit's encrypted first byte at the current index; the length then grows, every stored line is
 * joined into the settings mask, and listeners are notified.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

// A digit key of the number pad: stores the digit masked among random digits and reports the change.
public class DigitClickListener2 implements View.OnClickListener {
    public final SecureKeyPad owner;
    public final int[] keyIndexes;

    public DigitClickListener2(SecureKeyPad owner, int[] keyIndexes) {
        this.owner = owner;
        this.keyIndexes = keyIndexes;
    }

    @Override
    public void onClick(View view) {
        // A full input ignores any further digit.
        if (SecureKeyPad.getKeyLength(owner) == SecureKeyPad.getInputLength(owner)) {
            return;
        }
        SecureKeyPad.setDel(owner, false);
        byte[] position = ((KeypadActivity) owner).validator.readBytes(1, 10);
        int[] line = ((KeypadActivity) owner).validator.getLine(position[0] & 0xff);
        int digit = keyIndexes[(Integer) view.getTag()];
        // E.g. line {3,8,1}, slot 1 and digit 5 give {3,5,1} and the masked text "351".
        line[position[1] & 0xff] = digit;
        String masked = "";
        for (int value : line) {
            masked = masked + value;
        }
        // The index is read before increaseLength, so both arrays fill the same slot.
        int index = SecureKeyPad.getInputLength(owner);
        SecureKeyPad.getDigitCodes(owner)[index] = NFilterUtils.getInstance().encrypt(("" + digit).getBytes())[0];
        SecureKeyPad.getDigits(owner)[index] = masked;
        SecureKeyPad.increaseLength(owner);
        String input = "";
        // The mask is rebuilt from all stored lines on each press.
        for (int i = 0; i < SecureKeyPad.getInputLength(owner); i++) {
            input = input + SecureKeyPad.getDigits(owner)[i];
        }
        ((KeypadActivity) owner).settings.setMask(input.getBytes());
        SecureKeyPad.notifys(owner, 0L);
    }
}
