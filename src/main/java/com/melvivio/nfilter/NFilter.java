package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;

import kr.or.valsatec.longtermcare.R;

/**
 * Facade of the secure keypad: the host screen sets the keypad up and opens it by type.
 * The in-screen keypad is built by KeypadLayoutManager inside the keypad container of the
 * host's layout; the full-screen keypads are the NFilterChar, NFilterNum and NFilterSerialNum
 * activities.
 */
public class NFilter {
    private static NFilter instance = null;

    private final Activity activity;
    private final KeypadConfig settings = new KeypadConfig();
    private final View keypadView;
    private KeypadLayoutManager manager = null;
    private boolean flag = false;
    private boolean busy = false;

    public NFilter(Activity activity) {
        this.activity = activity;
        this.keypadView = activity.findViewById(R.id.keypad_container);
        this.settings.setKeyData(new byte[0]);
    }

    public void setParentViewClickable(boolean clickable) {
        settings.setCapsLock(clickable);
    }

    public void setBackgroundClickClose(boolean close) {
        settings.setFlagged(close);
    }

    public void setPublicKey(String publicKey) {
        settings.setTitle(publicKey);
    }

    public void setPlainDataEnable(boolean enable) {
        settings.setPressed(enable);
    }

    public void setMaxLength(int maxLength) {
        settings.setMaxLength(maxLength);
    }

    public void setViewTopLayoutable(boolean visible) {
        settings.setVibrate(visible);
    }

    public void setNumPadHeight(float height) {
        settings.setScale(height);
    }

    public void setBottomDoneButtonVisible(boolean visible) {
        settings.setSoundOn(visible);
    }

    public void setBottomDeleteButtonVisible(boolean visible) {
        settings.setHighlight(visible);
    }

    public void setFieldName(String fieldName) {
        settings.setKeyData(fieldName.getBytes());
    }

    public void setOnClickListener(NFilterOnClickListener listener) {
        settings.setClickListener(listener);
    }

    // opens the in-screen keypad of the given type
    public void onViewNFilter(long keypadType) {
        settings.setTimestamp(keypadType);
        settings.setAnchorView(keypadView);
        manager = new KeypadLayoutManager(activity, settings);
    }

    public int isNFilterViewVisibility() {
        return keypadView == null ? View.GONE : keypadView.getVisibility();
    }

    public void nFilterClose(int visibility) {
        if (keypadView != null) {
            keypadView.setVisibility(visibility);
        }
        if (manager != null) {
            manager.pause();
        }
    }

    public void nFilterClear() {
        if (manager != null) {
            manager.release();
        }
        manager = null;
    }

    // opens the full-screen keypad activity of the given type
    public static void show(NFilter filter, View view, long keypadType, String label, String count, String extra,
                            String tag, int requestCode, boolean first, boolean second, int rows, int mode) {
        Class<?> screen;
        if (keypadType == 6868156910171058480L) {
            screen = NFilterChar.class;
        } else if (keypadType == -2515736638855147762L) {
            screen = NFilterSerialNum.class;
        } else {
            screen = NFilterNum.class;
        }
        instance = filter;
        filter.busy = true;
        filter.activity.startActivityForResult(new Intent(filter.activity, screen), requestCode);
    }

    // opens the full-screen character keypad for an input field
    public static void showInput(NFilter filter, View view, int fieldId, String tag, String value, String label,
                                 String hint, int maxLength, boolean first, boolean second, int rows, int inputType) {
        show(filter, view, 6868156910171058480L, label, value, hint, tag, fieldId, first, second, rows, inputType);
    }

    public static Context getContext(NFilter filter) {
        return filter.activity;
    }

    public static void setFlag(NFilter filter, boolean value) {
        filter.flag = value;
    }

    public static boolean isBusy(NFilter filter) {
        return filter.busy;
    }

    public static void setBusy(NFilter filter, boolean value) {
        filter.busy = value;
    }

    // the full-screen keypad has closed
    public static void onKeypadFinished() {
        if (instance != null) {
            instance.busy = false;
        }
        instance = null;
    }

    public static void clearInstance() {
        onKeypadFinished();
    }

    public static void release() {
        onKeypadFinished();
    }
}
