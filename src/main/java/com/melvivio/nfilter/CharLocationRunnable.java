package com.melvivio.nfilter;

public class CharLocationRunnable implements Runnable {
    public final NFilterChar charPad;
    public CharLocationRunnable(NFilterChar charPad) {
        this.charPad = charPad;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        NFilterChar.getPendingView(charPad).getLocationOnScreen(location);
        NFilterChar.getLayout(charPad).showInput(ExtraKeys.decode(""), NFilterChar.getKeypad(charPad).getValue(), location[1]);
    }
}
