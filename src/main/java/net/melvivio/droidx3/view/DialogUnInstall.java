/*
 * Walks a snapshot of one store's keys and opens the system uninstall screen for each package that
 * is still installed. It waits for that screen to return before moving to the next key. An entry
 * is removed from the store when its package is not installed, either before the prompt or after
 * it. A package still installed after its prompt clears allRemoved. When the keys run out, the
 * callback receives that flag and the last package handled, and the activity finishes.
 */
package net.melvivio.droidx3.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Asks the system to uninstall each detected app in turn (store 2 for files, 3 for apps), drops the
 * removed ones from the store and reports the end to the service.
 */
public class DialogUnInstall extends Activity {
    private HashMap<String, ScanResult> store;
    private Iterator<String> keys;
    private String currentKey;
    private String currentPackage;
    private boolean allRemoved = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFile = getIntent().getBooleanExtra(Constants.DX_MALWARE_REMOVE_TYPE, false);
        store = GlobalValues.getMalwareStore(isFile ? 2 : 3);
        // Copying the keys lets entries be removed from the store during the walk without
        // ConcurrentModificationException.
        List<String> storeKeys = new ArrayList<>(store.keySet());
        keys = storeKeys.iterator();
        uninstallNext();
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    private void uninstallNext() {
        while (keys.hasNext()) {
            currentKey = keys.next();
            currentPackage = store.get(currentKey).getPackageName();
            // When a package is installed, the method returns and waits; onActivityResult resumes
            // the walk.
            if (isInstalled(currentPackage)) {
                startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", currentPackage, null)), 1);
                return;
            }
            store.remove(currentKey);
        }
        // With an empty store, currentPackage is still null when it is reported here.
        if (ServiceCallbackController.getServiceCallback() != null)
            ServiceCallbackController.getServiceCallback().onDialogUninstallRemoveNextAppFinished(allRemoved, currentPackage);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the code used in uninstallNext, is handled.
        if (requestCode != 1)
            return;
        // The result code is not used. Checking again whether the package is installed tells if
        // the user actually removed it.
        if (isInstalled(currentPackage))
            allRemoved = false;
        else
            store.remove(currentKey);
        uninstallNext();
    }
}
