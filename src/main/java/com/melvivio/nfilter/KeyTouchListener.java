package com.melvivio.nfilter;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

public class KeyTouchListener implements View.OnTouchListener {
    public final DigitKeypad owner;
    public final int index;

    public KeyTouchListener(DigitKeypad instance, int index2) {
        owner = instance;
        index = index2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int i = ((KeypadActivity) owner).context.getResources().getConfiguration().orientation;
        int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        if (motionEvent.getAction() == 0) {
            if (!(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isMultiLine())) {
                if (DigitKeypad.getFocusedIndex(owner) != -1) {
                    ((KeypadActivity) owner).buttons[DigitKeypad.getFocusedIndex(owner)].setPressed(false);
                }
                DigitKeypad.setFocusedIndex(owner, owner.indexOfKeyCode(37, index));
                ((KeypadActivity) owner).buttons[DigitKeypad.getFocusedIndex(owner)].setPressed(true);
            }
            if (!(releaseVersion == 3 || i == 2 || ((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isEnabled())) {
                int[] buttonBounds;
                int[] computeKeyLocation;
                int[] computeKeyLocation2;
                if (DigitKeypad.isToolTipEnabled(owner)) {
                    DigitKeypad.getToolTipView(owner).invalidate();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    options.inDither = true;
                    if (((KeypadActivity) owner).settings.isMultiLine()) {
                        buttonBounds = DigitKeypad.computeToolTipBounds(owner, view, ((KeypadActivity) owner).buttons[DigitKeypad.getFocusedIndex(owner)]);
                        computeKeyLocation = DigitKeypad.computeKeyLocation(owner, view, index);
                        computeKeyLocation2 = DigitKeypad.computeKeyLocation(owner, ((KeypadActivity) owner).buttons[DigitKeypad.getFocusedIndex(owner)], DigitKeypad.getFocusedIndex(owner));
                        DigitKeypad.showToolTipAt(owner, computeKeyLocation, computeKeyLocation2, buttonBounds);
                    } else {
                        buttonBounds = DigitKeypad.getButtonBounds(owner, view);
                        computeKeyLocation = DigitKeypad.computeKeyLocation(owner, view, index);
                        DigitKeypad.showToolTipPositions(owner, computeKeyLocation, buttonBounds);
                    }
                } else if (((KeypadActivity) owner).settings.isMultiLine()) {
                    DigitKeypad.showKeyPopup(owner, view, index, false);
                    DigitKeypad.showKeyPopup(owner, ((KeypadActivity) owner).buttons[DigitKeypad.getFocusedIndex(owner)], DigitKeypad.getFocusedIndex(owner), true);
                } else if (index > 10) {
                    DigitKeypad.showKeyPopup(owner, view, index, false);
                }
            }
        } else if (motionEvent.getAction() == 1) {
            if (!(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isMultiLine())) {
                ((KeypadActivity) owner).buttons[DigitKeypad.getFocusedIndex(owner)].setPressed(false);
            }
            if (!(releaseVersion == 3 || i == 2 || ((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isEnabled())) {
                if (DigitKeypad.isToolTipEnabled(owner)) {
                    DigitKeypad.closeToolTip(owner);
                } else {
                    DigitKeypad.dismissPopupsOf(owner);
                }
            }
            if (DigitKeypad.isInputIncomplete(owner)) {
                DigitKeypad.pressKey(owner, view);
                if (DigitKeypad.getCurrentLayout(owner) == -6247240307665525874L && !DigitKeypad.isCapsLock(owner) && !(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isRepeating())) {
                    DigitKeypad.setKeyState(owner, 854218771530054135L);
                }
            } else if (DigitKeypad.getCurrentLayout(owner) == -6247240307665525874L && !DigitKeypad.isCapsLock(owner) && !(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isRepeating())) {
                DigitKeypad.setKeyState(owner, 854218771530054135L);
            }
        }
        return false;
    }
}
