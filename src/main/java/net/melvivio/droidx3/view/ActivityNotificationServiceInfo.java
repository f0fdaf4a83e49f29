/*
 * Builds its screen in code as a vertical column of title, app icon, version text and close
 * button. The title and icon come from the app's own label and icon. The views are then handed to
 * the registered ServiceCallback, which can restyle them and write the version text. Without a
 * callback, the version text stays empty. The close button finishes the activity.
 */
package net.melvivio.droidx3.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melvivio.droidx3.moduleinterface.ServiceCallback;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Opened from the ongoing DroidX notification: shows the app and the library versions.
 */
public class ActivityNotificationServiceInfo extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of the addView calls below sets the order on screen: title, icon, version
        // text, then close.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        ImageView icon = new ImageView(this);
        ImageButton close = new ImageButton(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        TextView versionInfo = new TextView(this);
        CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
        title.setText(appName);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(title);
        layout.addView(icon);
        layout.addView(versionInfo);
        layout.addView(close);
        setContentView(layout);

        // This runs after setContentView, so the callback changes views that are already attached
        // to the layout.
        ServiceCallback callback = ServiceCallbackController.getServiceCallback();
        if (callback != null) {
            callback.onActivityNotificationInfoOnCreate(this, title, icon, close);
            // The app label is passed as a plain String, and the version label argument is empty.
            callback.onActivityNotificationInfoGetInfo(this, appName.toString(), "", versionInfo);
        }
    }
}
