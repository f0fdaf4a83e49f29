/*
 * Click handler that feeds clipboard text into the keypad one byte at a time. For each byte it
 * advances the keypad's input index and stores an encrypted copy in the byte buffer. Unless the
 * settings are locked, it also stores a row of filler characters hiding that byte in the string
 * buffer, and rebuilds the mask from all stored rows. Listeners are notified after every byte. A
 * missing or empty clipboard instead shows the configured error message as a toast, if one is set.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.Toast;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeyInputClickListener implements View.OnClickListener {
    public final QwertyKeypad alias;

    @Override
    public void onClick(View button) {
        StringBuffer stringBuffer;
        String result;
        int idx;
        this.alias.onResume();
        String input = ((KeypadActivity) this.alias).readClipboard(((KeypadActivity) this.alias).context);
        if (input == null || input.equals("")) {
            if (((KeypadActivity) this.alias).settings.getErrorMessage() != null) {
                Toast.makeText(((KeypadActivity) this.alias).context, ((KeypadActivity) this.alias).settings.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            byte[] inputToByte = this.alias.digitsToBytes(input);
            for (int j = 0; j < inputToByte.length; j++) {
                int i = 0;
                // The index is advanced before anything is written, so getInputIndex below names
                // the slot for the current byte, one past the previous one.
                QwertyKeypad.nextInputIndex(this.alias);

                if (!((KeypadActivity) this.alias).settings.isLocked()) {
                    // Hide the typed byte at a random position among printable filler characters
                    byte[] pos = ((KeypadActivity) this.alias).validator.generateIndices(1, 10);
                    // Masking with 255 turns the signed bytes into row and column values from 0 to
                    // 255.
                    int r = pos[0] & 255;
                    int c = pos[1] & 255;
                    byte[] rndbytes = ((KeypadActivity) this.alias).validator.getRow(r);
                    rndbytes[c] = inputToByte[j];

                    int k;
                    for (stringBuffer = new StringBuffer(); i < rndbytes.length; stringBuffer.append((char) k)) {
                        // Only column c keeps the typed byte's raw value; every other position
                        // becomes filler.
                        if (i == c) {
                            k = rndbytes[i] & 255;
                        } else {
                            // Filler is folded into 33 to 126, the printable ASCII range without
                            // space; for example a row byte of 200 gives 200 % 94 + 33 = 45, the
                            // character '-'.
                            k = (rndbytes[i] & 255) % 94 + 33;
                        }
                        i++;
                    }
                    QwertyKeypad.getStringBuffer(this.alias)[QwertyKeypad.getInputIndex(this.alias)] = stringBuffer.toString();
                }

                String single = "" + (char) inputToByte[j];
                // Each slot keeps only the first byte returned by encrypt for this one-character
                // string.
                QwertyKeypad.getByteBuffer(this.alias)[QwertyKeypad.getInputIndex(this.alias)] = NFilterUtils.getInstance().encrypt(single.getBytes())[0];

                // The tooltip is redrawn only when it exists and the keypad reports itself
                // initialized.
                if (QwertyKeypad.getToolTipView(this.alias) != null && QwertyKeypad.isInitialized(this.alias)) {
                    QwertyKeypad.getToolTipView(this.alias).invalidate();
                }

                idx = 0;
                if (!((KeypadActivity) this.alias).settings.isLocked()) {
                    // The mask is rebuilt from every slot up to and including the current one, so
                    // with three bytes read it joins rows 0, 1 and 2.
                    for (result = ""; idx < QwertyKeypad.getInputIndex(this.alias) + 1; idx++) {
                        if (!QwertyKeypad.getStringBuffer(this.alias)[idx].equals((Object) null)) {
                            result = result + QwertyKeypad.getStringBuffer(this.alias)[idx];
                        } else {
                            NFilterLOG.i(KeypadLoader.decodeTag(""), LogMessageResolver.decodeString(""));
                        }
                    }
                    ((KeypadActivity) this.alias).settings.setMask(result.getBytes());
                }
                // This notification runs once per byte, inside the loop.
                QwertyKeypad.notifyListeners(this.alias, 0L);
            }
        }
    }

    public KeyInputClickListener(QwertyKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
