/*
 * Runnable that reads the layout view's window position and asks the keypad view to show its input
 * at that y coordinate, with the serial config's layout mode and a decoded tag.
 */
package com.melvivio.nfilter;

public class SerialNumPositionUpdater implements  Runnable {
    public final NFilterSerialNum serialNum;
    @Override
    public void run() {
        int [] location = new int[2];
        NFilterSerialNum.getLayoutView(serialNum).getLocationInWindow(location);
        NFilterSerialNum.getKeypadView(serialNum).showInput(CipherNameResolver.decode(""), NFilterSerialNum.getSerialConfig(serialNum).layoutMode, location[1]);
    }

    public SerialNumPositionUpdater(NFilterSerialNum serialNum) {
        this.serialNum = serialNum;
    }
}
