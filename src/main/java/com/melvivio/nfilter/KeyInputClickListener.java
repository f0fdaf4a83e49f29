package com.melvivio.nfilter;

import android.view.View;
import android.widget.Toast;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeyInputClickListener implements View.OnClickListener {
    public final SecureKeypad alias;

    @Override
    public void onClick(View button) {
        StringBuffer stringBuffer;
        String result;
        int idx;
        this.alias.onResume();
        String input = ((SecureKeypad3) this.alias).getMarginSum(((SecureKeypad3) this.alias).context);
        if (input == null || input.equals("")) {
            if (((SecureKeypad3) this.alias).settings.getErrorMessage() != null) {
                Toast.makeText(((SecureKeypad3) this.alias).context, ((SecureKeypad3) this.alias).settings.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            byte[] inputToByte = this.alias.toBytes(input);
            for (int j = 0; j < inputToByte.length; j++) {
                int i = 0;
                SecureKeypad.nextInputIndex(this.alias);

                if (!((SecureKeypad3) this.alias).settings.isLocked()) {
                    // Hide the typed byte at a random position among printable filler characters
                    byte[] pos = ((SecureKeypad3) this.alias).validator.generateIndices(1, 10);
                    int r = pos[0] & 255;
                    int c = pos[1] & 255;
                    byte[] rndbytes = ((SecureKeypad3) this.alias).validator.getRow(r);
                    rndbytes[c] = inputToByte[j];

                    int k;
                    for (stringBuffer = new StringBuffer(); i < rndbytes.length; stringBuffer.append((char) k)) {
                        if (i == c) {
                            k = rndbytes[i] & 255;
                        } else {
                            k = (rndbytes[i] & 255) % 94 + 33;
                        }
                        i++;
                    }
                    SecureKeypad.getStringBuffer(this.alias)[SecureKeypad.getInputIndex(this.alias)] = stringBuffer.toString();
                }

                String single = "" + (char) inputToByte[j];
                SecureKeypad.getByteBuffer(this.alias)[SecureKeypad.getInputIndex(this.alias)] = NFilterUtils.getInstance().encrypt(single.getBytes())[0];

                if (SecureKeypad.getToolTipView(this.alias) != null && SecureKeypad.isInitialized(this.alias)) {
                    SecureKeypad.getToolTipView(this.alias).invalidate();
                }

                idx = 0;
                if (!((SecureKeypad3) this.alias).settings.isLocked()) {
                    for (result = ""; idx < SecureKeypad.getInputIndex(this.alias) + 1; idx++) {
                        if (!SecureKeypad.getStringBuffer(this.alias)[idx].equals((Object) null)) {
                            result = result + SecureKeypad.getStringBuffer(this.alias)[idx];
                        } else {
                            NFilterLOG.i(KeypadLoader.decodeTag(""), CryptoSession.decodeString(""));
                        }
                    }
                    ((SecureKeypad3) this.alias).settings.saveBytes(result.getBytes());
                }
                SecureKeypad.notifyListeners(this.alias, 0L);
            }
        }
    }

    public KeyInputClickListener(SecureKeypad secureKeypad) {
        this.alias = secureKeypad;
    }
}
