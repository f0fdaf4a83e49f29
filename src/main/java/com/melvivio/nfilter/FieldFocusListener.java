/*
 * Focus listener that opens the filter's input for a field when it gains focus, using the hint,
 * label, length, input type and value (as text) captured at construction.
 */
package com.melvivio.nfilter;

import android.view.View;

public class FieldFocusListener implements View.OnFocusChangeListener {
    public final NFilter filter;
    public final String hint;
    public final int inputType;
    public final String label;
    public final int maxLength;
    public final String tag;
    public final int value;
    public final int fieldId;

    public void onFocusChange(View focused, boolean hasFocus) {
        // A busy filter suppresses one opening; the flag is then cleared on every focus change.
        if (hasFocus && !NFilter.isBusy(filter)) {
            NFilter.showInput(filter, focused, fieldId, tag, "" + value, label, hint, maxLength, true, false, 1, inputType);
        }
        NFilter.setBusy(filter, false);
    }

    public FieldFocusListener(NFilter filter, int fieldId, String tag, int value, String label, String hint, int maxLength, int inputType) {
        this.filter = filter;
        this.fieldId = fieldId;
        this.tag = tag;
        this.value = value;
        this.label = label;
        this.hint = hint;
        this.maxLength = maxLength;
        this.inputType = inputType;
    }
}
