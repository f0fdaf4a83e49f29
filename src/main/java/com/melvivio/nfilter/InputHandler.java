/*
 * Handler bound to the main looper that passes each message to its owner until shutdown is called;
 * after shutdown, queued work is dropped and any later message is ignored.
 */
package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Main-looper handler that hands its messages to the owner.
public class InputHandler extends Handler {
    private MessageHandler owner;

    public InputHandler(MessageHandler owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Covers messages that arrive after shutdown has cleared the owner.
        if (owner != null) {
            owner.handleMessage(msg);
        }
    }

    public void shutdown() {
        // A null token removes every pending callback and message.
        removeCallbacksAndMessages(null);
        owner = null;
    }
}
