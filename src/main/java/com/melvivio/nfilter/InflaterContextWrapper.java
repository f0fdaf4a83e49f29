package com.melvivio.nfilter;

import android.content.Context;
import android.content.ContextWrapper;

// Context handed to the layout inflater clone made by SecurityHelper.
public class InflaterContextWrapper extends ContextWrapper {
    public InflaterContextWrapper(Context base, boolean secure, boolean wrapped) {
        super(base);
    }
}
