/*
 * On click, builds a string map holding the position and length given at construction, plus
 * entries whose keys and values come from the decoders, and hands it to a ConfirmDialog made for
 * the activity's package.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

// The image key of a full-screen keypad: shows the notice dialog, as SendRequestClickListener does on the number keypad.
public class ImageClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int position;
    public final int length;

    public ImageClickListener(Activity activity, int position, int length) {
        this.activity = activity;
        this.position = position;
        this.length = length;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is created on every click.
        ConfirmDialog confirm = new ConfirmDialog(activity, activity.getPackageName());
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns the int into its decimal text, e.g. 3 gives "3".
        params.put(SecurityHelper.unscramble(""), position + "");
        params.put(DeviceUtils.xorDecode(""), length + "");
        params.put(SecurityHelper.unscramble(""), DeviceUtils.xorDecode(""));
        params.put(SecurityHelper.unscramble(""), DeviceUtils.xorDecode(""));
        params.put(SecurityHelper.unscramble(""), DeviceUtils.xorDecode(""));
        confirm.showConfirmDialog(params);
    }
}
