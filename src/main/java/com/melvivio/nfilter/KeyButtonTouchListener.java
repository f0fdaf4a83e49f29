/*
 * On press, computes a rectangle one key height above the key in window coordinates and asks the
 * panel to show the tip for that key's image there; on release it hides the tip.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

// A key of the control panel: shows the key's tool tip above it while pressed.
public class KeyButtonTouchListener implements View.OnTouchListener {
    public final ControlPanel owner;
    public final int index;

    public KeyButtonTouchListener(ControlPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With no tool tip view, the event is passed on untouched.
        if (ControlPanel.getToolTipView(owner) == null) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // E.g. a key at y=500 with height 80 gives a tip rectangle whose top is 420, with the
            // key's width and height.
            int[] rect = {location[0], location[1] - view.getHeight(), view.getWidth(), view.getHeight()};
            ControlPanel.showToolTipAt(owner, ControlPanel.findImageId(owner, view, index), rect);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ControlPanel.hideToolTip(owner);
        }
        // Returning false lets the key's normal touch and click handling run.
        return false;
    }
}
