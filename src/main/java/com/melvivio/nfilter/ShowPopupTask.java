/*
 * Moves the header layout's top edge to the status bar height, then makes the header VISIBLE (0),
 * in that order.
 */
package com.melvivio.nfilter;

public class ShowPopupTask implements Runnable {
    public final RandomKeypad owner;

    public ShowPopupTask(RandomKeypad instance) {
        owner = instance;
    }

    @Override
    public void run() {
        RandomKeypad.getHeaderLayout(owner).setTop(RandomKeypad.getStatusBarHeight(owner));
        RandomKeypad.getHeaderLayout(owner).setVisibility(0);
    }
}
