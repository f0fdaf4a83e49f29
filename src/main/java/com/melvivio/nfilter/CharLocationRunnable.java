/*
 * Runnable that reads the result view's on-screen position and passes its y coordinate, along with
 * the keyboard's layout mode and a decoded tag, to the input view's layoutHidden.
 */
package com.melvivio.nfilter;

public class CharLocationRunnable implements Runnable {
    public final NFilterChar charPad;
    public CharLocationRunnable(NFilterChar charPad) {
        this.charPad = charPad;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        NFilterChar.accessResultView(charPad).getLocationOnScreen(location);
        NFilterChar.accessInputView(charPad).layoutHidden(ExtraKeys.decode(""), NFilterChar.accessKb(charPad).layoutMode, location[1]);
    }
}
