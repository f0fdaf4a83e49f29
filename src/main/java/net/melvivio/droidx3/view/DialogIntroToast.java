package net.melvivio.droidx3.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The intro toast shown when the library starts (before Android 11).
 */
public class DialogIntroToast extends Toast {
    public DialogIntroToast(Context context, View view) {
        super(context);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
    }
}
