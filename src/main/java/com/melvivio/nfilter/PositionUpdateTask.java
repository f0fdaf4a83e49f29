package com.melvivio.nfilter;

public class PositionUpdateTask implements Runnable {
    public final NFilterChar owner;

    public PositionUpdateTask(NFilterChar instance) {
        owner = instance;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        NFilterChar.getPendingView(owner).getLocationInWindow(location);
        NFilterChar.getLayout(owner).showAt(LogMessageResolver.decodeString(""),
                NFilterChar.getKeypad(owner).getMode(), location[1]);
    }
}
