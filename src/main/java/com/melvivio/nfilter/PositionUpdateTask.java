/*
 * Reads the window position of the result view and passes its y coordinate, together with the
 * keyboard's layout mode and a decoded string, to the input view's layoutHidden.
 */
package com.melvivio.nfilter;

public class PositionUpdateTask implements Runnable {
    public final NFilterChar owner;

    public PositionUpdateTask(NFilterChar instance) {
        owner = instance;
    }

    @Override
    public void run() {
        // getLocationInWindow fills index 0 with x and index 1 with y, and only y is passed on.
        int[] location = new int[2];
        NFilterChar.accessResultView(owner).getLocationInWindow(location);
        NFilterChar.accessInputView(owner).layoutHidden(LogMessageResolver.decodeString(""),
                NFilterChar.accessKb(owner).layoutMode, location[1]);
    }
}
