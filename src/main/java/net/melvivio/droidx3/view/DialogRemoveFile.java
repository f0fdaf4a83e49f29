/*
 * Walks a list of paths one at a time, asking the user in a non-cancelable AlertDialog either to
 * delete a file or, when the path is a package archive whose package is installed, to uninstall
 * that package. onCreate builds the list and an iterator at a saved position, and processNextFile
 * advances it. Every dialog button, and the return from the uninstall screen, calls
 * processNextFile again, so each item waits for the one before it. The bType flag picks which of
 * two GlobalValues malware stores, 2 or 4, supplies the paths and loses removed entries. When the
 * list runs out, entries for packages no longer installed are pruned, the service callback is
 * told, and the activity finishes.
 */
package net.melvivio.droidx3.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.DroidXState;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

import r8.l_2;

/**
 * Simple Dialog
 */
public class DialogRemoveFile extends Activity {
    private final String TAG = DialogRemoveFile.class.getSimpleName();

    /**
     * Paths to handle in order; saved to the Bundle so a recreated activity resumes the same list.
     */
    private List<String> removeFilePaths = null;
    /**
     * Cursor into removeFilePaths; only processNextFile advances it, and index counts those
     * advances.
     */
    private Iterator<String> iteratorRemoveFilePaths = null;

    /**
     * true selects malware store 2 and false store 4, both for the source keys and for removals;
     * defaults to true when the intent has no extra.
     */
    private boolean bType = true;

    /**
     * Most recently shown dialog, exposed through getDialog; null until the first dialog is
     * created.
     */
    private Dialog popupDlg;

    /**
     * Dialog texts, filled by loadStringsForFile or loadStringsForPackage just before each dialog
     * is built, so they hold the current item's wording.
     */
    private String sTitle = null;
    private String sMessage = null;
    private String sAlertYes = null;
    private String sAlertNo = null;

    /**
     * Number of items taken from the iterator so far. onSaveInstanceState stores index - 1 so the
     * item whose dialog was on screen is shown again after recreation: after the third item is
     * taken index is 3, 2 is saved, and listIterator(2) restarts at the third item.
     */
    private int index = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DXLog.LOGD(l_2.b(""), RootingResult.IIiIiiiIII("") + resultCode + l_2.b("") + requestCode);

        // Request code 1 is the one the uninstall screen is started with; the result code is not
        // checked, since whether the package is gone is settled later by the pruning pass in
        // processNextFile.
        if (requestCode == 1) {
            processNextFile();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity only hosts dialogs, so it has no title bar, a fully transparent background
        // and no dimming of what lies behind it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // An empty layout sized to the full display gives the activity content while the dialog
        // sits on top.
        LinearLayout mainLayout = new LinearLayout(this);
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LinearLayout.LayoutParams PopupCfg = new LinearLayout.LayoutParams(width, height);
        addContentView(mainLayout, PopupCfg);

        removeFilePaths = new ArrayList<>();

        // After recreation the flag, position and list come from the Bundle written by
        // onSaveInstanceState instead of being rebuilt from the stores, which may have changed
        // since.
        if (savedInstanceState != null) {
            bType = savedInstanceState.getBoolean(l_2.b(""));
            index = savedInstanceState.getInt(RootingResult.IIiIiiiIII(""));

            removeFilePaths = savedInstanceState.getStringArrayList(l_2.b(""));
        } else {
            bType = getIntent().getBooleanExtra(RootingResult.IIiIiiiIII(""), true);
            index = 0;

            // An intent action, when present, is treated as a single path and the stores are not
            // read; otherwise every key of the store chosen by bType is queued.
            if (getIntent().getAction() != null) {
                DXLog.LOGD(TAG, l_2.b("") + getIntent().getAction());
                DXLog.LOGD(TAG, RootingResult.IIiIiiiIII("") + bType);
                removeFilePaths.add(getIntent().getAction());
            } else if (bType) {
                for (String key : GlobalValues.getMalwareStore(2).keySet()) {
                    removeFilePaths.add(key);
                }
            } else {
                for (String key : GlobalValues.getMalwareStore(4).keySet()) {
                    removeFilePaths.add(key);
                }
            }
        }

        // listIterator(index) starts at position index: 0 on a fresh start, or the saved value
        // after recreation.
        iteratorRemoveFilePaths = removeFilePaths.listIterator(index);

        // With nothing to process the activity closes at once and no callback is made.
        if (removeFilePaths == null || removeFilePaths.isEmpty()) {
            finishWithoutAnimation();
            return;
        }

        processNextFile();
    }

    /**
     * Takes the next path and shows a dialog for it, or skips it by calling itself again when no
     * dialog applies; when no item is left, runs the pruning pass and finishes.
     */
    private void processNextFile() {
        if (removeFilePaths != null && iteratorRemoveFilePaths.hasNext()) {
            String removeFilePath = iteratorRemoveFilePaths.next();

            index++;

            // Paths starting with the prefix from l_2.b are read as package archives; all others
            // are offered for plain file deletion.
            if (removeFilePath.startsWith(l_2.b(""))) {
                PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(removeFilePath, 0);

                // An archive that cannot be parsed is skipped by calling processNextFile again,
                // which takes the following path.
                if (packageInfo == null) {
                    processNextFile();
                    return;
                }

                try {
                    // getPackageInfo throws NameNotFoundException when the archive's package is
                    // not installed, and such an item is skipped rather than offered for deletion.
                    getPackageManager().getPackageInfo(packageInfo.packageName, 0);

                    showUninstallDialog(packageInfo.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    processNextFile();
                }
            } else {
                showDeleteFileDialog(removeFilePath);
            }
        } else {
            // The two lists stay aligned by position: element i of un_installedPrograms is the
            // package name from the ScanResult stored under element i of deleteKeyPrograms.
            List<String> un_installedPrograms = new ArrayList<>();
            List<String> deleteKeyPrograms = new ArrayList<>();

            // Keys are collected first and removed in a second loop, since removing from a map
            // while a for-each loop walks its entrySet would throw
            // ConcurrentModificationException.
            if (bType) {
                for (Map.Entry<String, ScanResult> entry : GlobalValues.getMalwareStore(2).entrySet()) {
                    ScanResult value = entry.getValue();
                    String key = entry.getKey();
                    if (key.startsWith(RootingResult.IIiIiiiIII(""))) {
                        un_installedPrograms.add(value.getPackageName());
                        deleteKeyPrograms.add(entry.getKey());
                    }
                }

                for (int i = 0; deleteKeyPrograms.size() > i; i++) {
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    try {
                        // A package that is still installed keeps its entry; only a
                        // NameNotFoundException removes the store key.
                        packageManager.getPackageInfo(un_installedPrograms.get(i), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        GlobalValues.getMalwareStore(2).remove(deleteKeyPrograms.get(i));
                    }
                }
            } else {
                // Same pass as above, over store 4 and with the prefix from l_2.b.
                for (Map.Entry<String, ScanResult> entry : GlobalValues.getMalwareStore(4).entrySet()) {
                    ScanResult value = entry.getValue();
                    String key = entry.getKey();
                    if (key.startsWith(l_2.b(""))) {
                        un_installedPrograms.add(value.getPackageName());
                        deleteKeyPrograms.add(entry.getKey());
                    }
                }

                for (int i = 0; deleteKeyPrograms.size() > i; i++) {
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    try {
                        packageManager.getPackageInfo(un_installedPrograms.get(i), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        GlobalValues.getMalwareStore(4).remove(deleteKeyPrograms.get(i));
                    }
                }
            }


            // The callback is optional; when none is registered the activity just finishes.
            if (ServiceCallbackController.getServiceCallback() != null) {
                ServiceCallbackController.getServiceCallback().onDialogRemoveFileRemoveNextFile(bType);
            }

            finishWithoutAnimation();
        }
    }

    private void showDeleteFileDialog(final String sRemoveFilePath) {
        // Strings are loaded before the isFinishing check so the fields always match the current
        // path.
        loadStringsForFile(sRemoveFilePath);

        // No dialog is built once the activity is finishing, and processing then stops at this
        // item.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(sTitle);
            builder.setMessage(sMessage);
            builder.setPositiveButton(sAlertYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    File file = new File(sRemoveFilePath);

                    // The store entry is removed only when the file was actually deleted; on
                    // failure the canonical path, with links and relative parts resolved, is tried
                    // once more, and either way the next item follows.
                    if (file.delete()) {
                        if (isMalwareType(DialogRemoveFile.this)) {
                            GlobalValues.getMalwareStore(2).remove(sRemoveFilePath);
                        } else {
                            GlobalValues.getMalwareStore(4).remove(sRemoveFilePath);
                        }
                    } else {
                        try {
                            if (file.getCanonicalFile().delete()) {
                                if (isMalwareType(DialogRemoveFile.this)) {
                                    GlobalValues.getMalwareStore(2).remove(sRemoveFilePath);
                                } else {
                                    GlobalValues.getMalwareStore(4).remove(sRemoveFilePath);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    proceedToNext(DialogRemoveFile.this);
                }
            });

            builder.setNegativeButton(sAlertNo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    proceedToNext(DialogRemoveFile.this);
                }
            });

            // Not cancelable, so Back or an outside touch cannot close the dialog without
            // advancing the iterator.
            builder.setCancelable(false);

            popupDlg = builder.create();
            popupDlg.show();
        }
    }

    /**
     * Shows the app's label and, on confirmation, opens a system screen for the package URI; the
     * flow resumes in onActivityResult with request code 1.
     */
    private void showUninstallDialog(final String sPackageName) {
        PackageItemInfo applicationInfo = null;
        try {
            // The package can disappear between the check in processNextFile and this call, so a
            // NameNotFoundException here just moves on.
            applicationInfo = getPackageManager().getApplicationInfo(sPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            processNextFile();
            return;
        }

        if (applicationInfo != null) {
            loadStringsForPackage(applicationInfo.loadLabel(getPackageManager()).toString());

            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(sTitle);
                builder.setMessage(sMessage);
                builder.setPositiveButton(sAlertYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Checks that the package is still installed before asking to uninstall it
                        try {
                            getPackageManager().getApplicationInfo(sPackageName, 0).loadLabel(getPackageManager()).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            dialog.dismiss();
                            proceedToNext(DialogRemoveFile.this);
                            return;
                        } catch (Exception e) {
                            dialog.dismiss();
                            proceedToNext(DialogRemoveFile.this);
                        }

                        Intent intent = new Intent(RootingResult.IIiIiiiIII(""));
                        intent.setData(Uri.fromParts(DroidXState.IIiIiiiIII(""), sPackageName, null));
                        startActivityForResult(intent, 1);
                    }
                });

                builder.setNegativeButton(sAlertNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        proceedToNext(DialogRemoveFile.this);
                    }
                });

                builder.setCancelable(false);

                popupDlg = builder.create();
                popupDlg.show();
            }
        } else {
            processNextFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        outState.putBoolean(RootingResult.IIiIiiiIII(""), bType);
        outState.putInt(l_2.b(""), index - 1);
        // A new ArrayList is passed because putStringArrayList takes an ArrayList rather than any
        // List.
        outState.putStringArrayList(RootingResult.IIiIiiiIII(""), new ArrayList<>(removeFilePaths));
    }

    public Dialog getDialog() {
        return this.popupDlg;
    }

    /**
     * Override Method
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Utility Method
     */

    public static void proceedToNext(DialogRemoveFile m) {
        // Continues processing on the given instance; every dialog button goes through here.
        m.processNextFile();
    }

    public static boolean isMalwareType(DialogRemoveFile m) {
        return m.bType;
    }

    /**
     * Zero enter and exit animations make the transparent host vanish without a visible
     * transition.
     */
    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Each text is looked up by resource name; if the name is unknown, getIdentifier returns 0 and
     * getString throws, which the catch turns into an empty string. Blank results then fall back
     * to built-in strings, and a placeholder token in the message is replaced with the path.
     */
    private void loadStringsForFile(String sRemoveFilePath) {
        try {
            sTitle = getString(this.getResources().getIdentifier(l_2.b(""), RootingResult.IIiIiiiIII(""), this.getPackageName()));
        } catch (Exception e) {
            sTitle = "";
        }

        try {
            sMessage = getString(this.getResources().getIdentifier(l_2.b(""), RootingResult.IIiIiiiIII(""), this.getPackageName()));
        } catch (Exception e) {
            sMessage = "";
        }

        try {
            sAlertYes = getString(this.getResources().getIdentifier(l_2.b(""), RootingResult.IIiIiiiIII(""), this.getPackageName()));
        } catch (Exception e) {
            sAlertYes = "";
        }

        try {
            sAlertNo = getString(this.getResources().getIdentifier(l_2.b(""), RootingResult.IIiIiiiIII(""), this.getPackageName()));
        } catch (Exception e) {
            sAlertNo = "";
        }

        if (sTitle == null || sTitle.trim().equals("")) {
            sTitle = l_2.b("");
        }

        if (sMessage == null || sMessage.trim().equals("")) {
            sMessage = RootingResult.IIiIiiiIII("");
        }

        if (sAlertYes == null || sAlertYes.trim().equals("")) {
            sAlertYes = l_2.b("");
        }

        if (sAlertNo == null || sAlertNo.trim().equals("")) {
            sAlertNo = RootingResult.IIiIiiiIII("");
        }

        sMessage = sMessage.replace(l_2.b(""), sRemoveFilePath);
    }

    /**
     * Same lookup and fallbacks as loadStringsForFile with different resource names; the
     * placeholder in the message is replaced by the app label the caller passes in as
     * sPackageName.
     */
    private void loadStringsForPackage(String sPackageName) {
        try {
            sTitle = getString(this.getResources().getIdentifier(RootingResult.IIiIiiiIII(""), l_2.b(""), this.getPackageName()));
        } catch (Exception e) {
            sTitle = "";
        }

        try {
            sMessage = getString(this.getResources().getIdentifier(RootingResult.IIiIiiiIII(""), l_2.b(""), this.getPackageName()));
        } catch (Exception e) {
            sMessage = "";
        }

        try {
            sAlertYes = getString(this.getResources().getIdentifier(RootingResult.IIiIiiiIII(""), l_2.b(""), this.getPackageName()));
        } catch (Exception e) {
            sAlertYes = "";
        }

        try {
            sAlertNo = getString(this.getResources().getIdentifier(RootingResult.IIiIiiiIII(""), l_2.b(""), this.getPackageName()));
        } catch (Exception e) {
            sAlertNo = "";
        }

        if (sTitle == null || sTitle.trim().equals("")) {
            sTitle = RootingResult.IIiIiiiIII("");
        }

        if (sMessage == null || sMessage.trim().equals("")) {
            sMessage = l_2.b("");
        }

        if (sAlertYes == null || sAlertYes.trim().equals("")) {
            sAlertYes = RootingResult.IIiIiiiIII("");
        }

        if (sAlertNo == null || sAlertNo.trim().equals("")) {
            sAlertNo = l_2.b("");
        }

        sMessage = sMessage.replace(RootingResult.IIiIiiiIII(""), sPackageName);
    }
}
