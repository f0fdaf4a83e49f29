/*
 * Wraps another WindowManager and forwards each overridden call to it unchanged, so views added,
 * updated or removed through it behave as with the wrapped manager. Only the methods written here
 * forward; any other WindowManager default method keeps its interface behaviour and does not reach
 * base.
 */
package com.melvivio.nfilter;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

// Window manager handed out by SecurityHelper in place of the system one: passes every call on.
public class WindowManagerWrapper implements WindowManager {
    private final WindowManager base;

    public WindowManagerWrapper(WindowManager base) {
        this.base = base;
    }

    @Override
    public Display getDefaultDisplay() {
        return base.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
        // removeViewImmediate detaches the view synchronously, unlike removeView, so the two are
        // forwarded separately.
        base.removeViewImmediate(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        base.addView(view, params);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        base.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
        base.removeView(view);
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return base.getCurrentImeTouchRegion();
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        // Forwarded as well, so keyboard shortcut requests reach the wrapped manager's receiver.
        base.requestAppKeyboardShortcuts(receiver, deviceId);
    }
}
