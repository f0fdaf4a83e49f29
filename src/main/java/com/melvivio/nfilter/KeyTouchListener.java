/*
 * Handles touches on one key of the keyboard view, the key whose index is fixed at construction,
 * and drives the pressed look, previews and key entry. On press (ACTION_DOWN, 0) in multi-line
 * mode, it unpresses the previously focused button, stores randomExcept(37, index) as the new
 * focused index, and presses that button; then, if previews are allowed, it opens a tooltip or
 * popups. On release (ACTION_UP, 1), it unpresses the focused button, closes whatever the press
 * opened, enters the key while input is incomplete, and may switch the layout quietly. Later
 * events for the same key rely on the focused index that the press branch stored on the owner.
 */
package com.melvivio.nfilter;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

public class KeyTouchListener implements View.OnTouchListener {
    public final SecureKeyboardView owner;
    public final int index;

    public KeyTouchListener(SecureKeyboardView instance, int index2) {
        owner = instance;
        index = index2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // An orientation of 2 is Configuration.ORIENTATION_LANDSCAPE, and previews are skipped
        // below when it holds.
        int i = ((KeypadActivity) owner).context.getResources().getConfiguration().orientation;
        // A mapped value of 3 also turns previews off in both branches.
        int releaseVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        if (motionEvent.getAction() == 0) {
            // A null settings object counts as single-line mode, so focus handling is skipped
            // entirely.
            if (!(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isMultiLine())) {
                // Skips the unpress when the focused index is -1, since indexing buttons with -1
                // would throw.
                if (SecureKeyboardView.getFocusedIndex(owner) != -1) {
                    ((KeypadActivity) owner).buttons[SecureKeyboardView.getFocusedIndex(owner)].setPressed(false);
                }
                // The result is used straight away as an index into buttons, both here and on
                // release, so it has to fall within that array.
                SecureKeyboardView.setFocusedIndex(owner, owner.randomExcept(37, index));
                ((KeypadActivity) owner).buttons[SecureKeyboardView.getFocusedIndex(owner)].setPressed(true);
            }
            // Previews run only when the mapped version is not 3, the screen is not landscape, and
            // settings exist and report enabled.
            if (!(releaseVersion == 3 || i == 2 || ((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isEnabled())) {
                int[] buttonBounds;
                int[] computeKeyLocation;
                int[] computeKeyLocation2;
                if (SecureKeyboardView.isToolTipEnabled(owner)) {
                    SecureKeyboardView.getToolTipView(owner).invalidate();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    options.inDither = true;
                    // In multi-line mode the tooltip covers two buttons, this key and the focused
                    // one, and computeKeyInfoOf is called for each with its own index.
                    if (((KeypadActivity) owner).settings.isMultiLine()) {
                        buttonBounds = SecureKeyboardView.computeToolTipInfoOf(owner, view, ((KeypadActivity) owner).buttons[SecureKeyboardView.getFocusedIndex(owner)]);
                        computeKeyLocation = SecureKeyboardView.computeKeyInfoOf(owner, view, index);
                        computeKeyLocation2 = SecureKeyboardView.computeKeyInfoOf(owner, ((KeypadActivity) owner).buttons[SecureKeyboardView.getFocusedIndex(owner)], SecureKeyboardView.getFocusedIndex(owner));
                        SecureKeyboardView.showToolTipOf(owner, computeKeyLocation, computeKeyLocation2, buttonBounds);
                    } else {
                        // Single-line mode places the tooltip from this key's own button bounds,
                        // with no second key.
                        buttonBounds = SecureKeyboardView.getButtonPositionOf(owner, view);
                        computeKeyLocation = SecureKeyboardView.computeKeyInfoOf(owner, view, index);
                        SecureKeyboardView.showToolTipNoSecondaryOf(owner, computeKeyLocation, buttonBounds);
                    }
                } else if (((KeypadActivity) owner).settings.isMultiLine()) {
                    SecureKeyboardView.showPopupOf(owner, view, index, false);
                    SecureKeyboardView.showPopupOf(owner, ((KeypadActivity) owner).buttons[SecureKeyboardView.getFocusedIndex(owner)], SecureKeyboardView.getFocusedIndex(owner), true);
                } else if (index > 10) {
                    SecureKeyboardView.showPopupOf(owner, view, index, false);
                }
            }
        } else if (motionEvent.getAction() == 1) {
            // Uses the focused index that the press branch stored, clearing the pressed look it
            // set.
            if (!(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isMultiLine())) {
                ((KeypadActivity) owner).buttons[SecureKeyboardView.getFocusedIndex(owner)].setPressed(false);
            }
            // Uses the same condition as the press branch, so the kind of preview it opened
            // (tooltip or popups) is the one closed here.
            if (!(releaseVersion == 3 || i == 2 || ((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isEnabled())) {
                if (SecureKeyboardView.isToolTipEnabled(owner)) {
                    SecureKeyboardView.closeToolTip(owner);
                } else {
                    SecureKeyboardView.dismissPopupsOf(owner);
                }
            }
            // The key is entered on release rather than on press, and only while isInputIncomplete
            // holds.
            if (SecureKeyboardView.isInputIncomplete(owner)) {
                SecureKeyboardView.onKeyPressedOf(owner, view);
                // If the current layout equals this fixed id, caps lock is off and settings report
                // repeating, the layout is switched quietly to another fixed mode.
                if (SecureKeyboardView.getCurrentLayout(owner) == -6247240307665525874L && !SecureKeyboardView.isCapsLock(owner) && !(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isRepeating())) {
                    SecureKeyboardView.changeModeQuietOf(owner, 854218771530054135L);
                }
            } else if (SecureKeyboardView.getCurrentLayout(owner) == -6247240307665525874L && !SecureKeyboardView.isCapsLock(owner) && !(((KeypadActivity) owner).settings == null || !((KeypadActivity) owner).settings.isRepeating())) {
                SecureKeyboardView.changeModeQuietOf(owner, 854218771530054135L);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still runs after this listener.
        return false;
    }
}
