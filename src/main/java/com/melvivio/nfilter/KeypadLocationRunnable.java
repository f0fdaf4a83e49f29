/*
 * Reads the focus view's position in its window and passes the y coordinate, with the keypad's
 * layout mode and a decoded tag, to layoutInputs.
 */
package com.melvivio.nfilter;

public class KeypadLocationRunnable implements Runnable {


    public final NFilterNum numPad;
    public KeypadLocationRunnable(NFilterNum numPad) {
        this.numPad = numPad;
    }

    public void run() {
        int[] location = new int[2];
        NFilterNum.getFocusView(numPad).getLocationInWindow(location);
        NFilterNum.getKeypadView(numPad).layoutInputs(ExtraKeys.decode(""), NFilterNum.getKeypad(numPad).layoutMode, location[1]);
    }
}
