/*
 * Sets the keypad's info layout top to 27% of display height plus status bar height, then shows
 * it; 2000 and 60 give 600.
 */
package com.melvivio.nfilter;

import android.view.View;

public class TopOffsetRunnable implements Runnable {

    public  final RandomKeypad target;

    public TopOffsetRunnable(RandomKeypad target){
        this.target=target;
    }
    @Override
    public void run() {
        RandomKeypad.getInfoLayout(target).setTop((int) (RandomKeypad.getDisplayHeight(target) * 0.27 + RandomKeypad.getStatusBarHeight(target)));
        RandomKeypad.getInfoLayout(target).setVisibility(View.VISIBLE);
    }



}
