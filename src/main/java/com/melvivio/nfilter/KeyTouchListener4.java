/*
 * In multi-line mode, a press also marks a second button, chosen by randomExcept, as pressed. When
 * popups are allowed, the press shows either the tool tip or popup windows for one or both keys. A
 * release clears that second button and closes the tip or popups. It then enters the key if there
 * is room and may pass on a focus change. Returning false keeps the button's own press and click
 * handling.
 */
package com.melvivio.nfilter;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

// A key of the character keypad: shows its popup or tool tip while pressed and enters it on release.
public class KeyTouchListener4 implements View.OnTouchListener {
    public final QwertyKeypad owner;
    public final int index;

    public KeyTouchListener4(QwertyKeypad owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KeypadActivity keypad = owner;
        int orientation = keypad.context.getResources().getConfiguration().orientation;
        int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        boolean multiLine = keypad.settings != null && keypad.settings.isMultiLine();
        // Popups are off on release version 3, in landscape (orientation 2), without settings, or
        // when settings are disabled.
        boolean popups = !(releaseVersion == 3 || orientation == 2 || keypad.settings == null || !keypad.settings.isEnabled());
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (multiLine) {
                // -1 means no second button yet; the guard avoids indexing with -1.
                if (QwertyKeypad.getSelectedIndex(owner) != -1) {
                    keypad.buttons[QwertyKeypad.getSelectedIndex(owner)].setPressed(false);
                }
                QwertyKeypad.setSelectedIndex(owner, owner.randomExcept(keypad.buttons.length, index));
                keypad.buttons[QwertyKeypad.getSelectedIndex(owner)].setPressed(true);
            }
            if (popups) {
                View other = multiLine ? keypad.buttons[QwertyKeypad.getSelectedIndex(owner)] : null;
                // With the tool tip view initialized, a tip is laid out; multi-line mode passes it
                // the rectangles of both keys and the area between them.
                if (QwertyKeypad.isInitialized(owner)) {
                    QwertyKeypad.getToolTipView(owner).invalidate();
                    if (multiLine) {
                        QwertyKeypad.layoutToolTip(owner, QwertyKeypad.getRectAtIndex(owner, view, index),
                                QwertyKeypad.getRectAtIndex(owner, other, QwertyKeypad.getSelectedIndex(owner)),
                                QwertyKeypad.getRectBetween(owner, view, other));
                    } else {
                        QwertyKeypad.layoutTip(owner, QwertyKeypad.getRectAtIndex(owner, view, index), QwertyKeypad.getViewRect(owner, view));
                    }
                } else if (multiLine) {
                    QwertyKeypad.showPopupWindow(owner, view, index, false);
                    QwertyKeypad.showPopupWindow(owner, other, QwertyKeypad.getSelectedIndex(owner), true);
                } else if (index > 10) {
                    QwertyKeypad.showPopupWindow(owner, view, index, false);
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (multiLine) {
                // Clears the button chosen on the last press in multi-line mode.
                keypad.buttons[QwertyKeypad.getSelectedIndex(owner)].setPressed(false);
            }
            if (popups) {
                if (QwertyKeypad.isInitialized(owner)) {
                    QwertyKeypad.removeTipView(owner);
                } else {
                    QwertyKeypad.dismissPopups(owner);
                }
            }
            // The key is entered only while there is room, so a full input ignores the release.
            if (QwertyKeypad.hasRoomForInput(owner)) {
                QwertyKeypad.handleKeyPress(owner, view);
            }
            // After the key press, a focus change with a fixed code follows only when the focus
            // value equals another fixed code, the flag is unset and the settings repeat.
            if (QwertyKeypad.getFocusValue(owner) == -6247240307665525874L && !QwertyKeypad.isGFlag(owner)
                    && keypad.settings != null && keypad.settings.isRepeating()) {
                QwertyKeypad.notifyFocusChange(owner, 854218771530054135L);
            }
        }
        return false;
    }
}
