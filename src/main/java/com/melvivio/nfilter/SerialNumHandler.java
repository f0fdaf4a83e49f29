/*
 * Same flow as NumHandler, on the main looper, but for the serial keypad's view; it reuses
 * NumHandler.mask, so both screens mask alike and codes other than 100 or 200 do nothing.
 */
package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Masks the character last shown in the serial keypad's first (100) or second (200) field.
public class SerialNumHandler extends Handler {
    private final NFilterSerialNum owner;

    public SerialNumHandler(NFilterSerialNum owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        CipherNameResolver view = NFilterSerialNum.getKeypadView(owner);
        if (view == null) {
            return;
        }
        NumHandler.mask(msg.what == 100 ? view.editText : msg.what == 200 ? view.secondaryEditText : null);
    }
}
