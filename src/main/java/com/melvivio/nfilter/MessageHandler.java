/*
 * Callback contract for code that receives Android Message objects.
 */
package com.melvivio.nfilter;

import android.os.Message;

public interface MessageHandler {
    public void handleMessage(Message msg);
}
