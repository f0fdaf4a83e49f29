/*
 * Runs on the main looper so it may touch views: message 100 or 200 picks a field of the keypad
 * view and mask swaps its text for bullets. Any other message code masks nothing.
 */
package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

// Masks the character last shown in the number keypad's first (100) or second (200) field.
public class NumHandler extends Handler {
    private final NFilterNum owner;

    public NumHandler(NFilterNum owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        ContextProvider view = NFilterNum.getKeypadView(owner);
        // Returns quietly when the owner has no keypad view.
        if (view == null) {
            return;
        }
        mask(msg.what == 100 ? view.inputEditText : msg.what == 200 ? view.secondEditText : null);
    }

    static void mask(EditText field) {
        if (field == null) {
            return;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < field.getText().length(); i++) {
            masked.append('\u2022');
        }
        // One bullet per character keeps the length, e.g. "12a" becomes three bullets, and the
        // cursor is then placed after the last one.
        field.setText(masked);
        field.setSelection(masked.length());
    }
}
