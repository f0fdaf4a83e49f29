/*
 * Builds and shows alert dialogs whose texts come from a map of strings: one with a title, a
 * message and two buttons, and one whose body is an inflated layout holding a toggle. Both dialogs
 * give the positive button a DialogClickListener and the negative button a
 * FinishActivityClickListener, each built with this object so it can reach the shared state
 * through the static accessors. The checked flag is that shared state: bindToggle sets it from
 * ExtraKeys, and ToggleClickListener can change it later through setChecked.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;

import java.util.Map;

public class ConfirmDialog {
    private Activity activity = null;
    private String packageName = null;
    private View dialogView = null;
    private boolean checked = false;
    private Context context;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise; the
     * layout dialog uses it to inflate its view.
     */
    public ConfirmDialog(Context context2, String packageName2) {
        context = context2;
        activity = (Activity) context;
        packageName = packageName2;
    }

    public static Activity getActivity(ConfirmDialog confirmDialog) {
        return confirmDialog.activity;
    }

    public static Context getContext(ConfirmDialog confirmDialog) {
        return confirmDialog.context;
    }

    public static boolean isChecked(ConfirmDialog confirmDialog) {
        return confirmDialog.checked;
    }

    /**
     * Returns the value it stores, so a caller can set the flag and use it in one expression.
     */
    public static boolean setChecked(ConfirmDialog confirmDialog, boolean z) {
        confirmDialog.checked = z;
        return z;
    }

    /**
     * The dialog is shown at once, and the method returns without waiting for either button.
     */
    public void showConfirmDialog(Map<String, String> map) {
        String str = map.get(NFilterTO.decode(""));
        String str2 = map.get(NFilterTO.decode(""));
        String str3 = map.get(NFilterTO.decode(""));
        String str4 = map.get(NFilterTO.decode(""));
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(str).setMessage(str4)
                .setPositiveButton(str2, new DialogClickListener(this)).setNegativeButton(str3, new FinishActivityClickListener(this)).show();
    }

    public void showLayoutDialog(Map<String, String> map) {
        // The layout id arrives as a decimal string; a missing entry gives null, and parseInt then
        // throws NumberFormatException before any dialog appears.
        int parseInt = Integer.parseInt(map.get(NFilterTO.decode("")));
        Integer.parseInt(map.get(NFilterTO.decode("")));
        String str = map.get(NFilterTO.decode(""));
        String str2 = map.get(NFilterTO.decode(""));
        String str3 = map.get(NFilterTO.decode(""));
        String str4 = map.get(NFilterTO.decode(""));
        // Inflated with no parent view, so the layout gets its place only when the builder
        // attaches it through setView.
        dialogView = activity.getLayoutInflater().inflate(parseInt, null);
        // Has to run after the inflate above, because bindToggle looks up the toggle inside
        // dialogView, which is null until then.
        bindToggle();
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(str)
                .setPositiveButton(str2, new DialogClickListener(this)).setNegativeButton(str3, new FinishActivityClickListener(this)).setView(dialogView).show();
    }

    private void bindToggle() {
        try {
            // If reading the stored state throws, the error is logged and checked keeps whatever
            // value it had before.
            checked = new ExtraKeys(context).isEnabled();
        } catch (Exception e) {
            NFilterLOG.log(NFilterTO.decode(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(e).toString());
        }
        // The toggle id is looked up by name in the given package at run time; when the name is
        // not found, no view matches and the next line throws NullPointerException.
        ToggleButton toggleButton = (ToggleButton) dialogView.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), NFilterTO.decode(""), packageName));
        toggleButton.setChecked(checked);
        toggleButton.setOnClickListener(new ToggleClickListener(this));
    }
}
