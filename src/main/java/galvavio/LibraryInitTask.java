/*
 * Runs one library start-up step, chosen by the first integer argument, in doInBackground and
 * reports back through the service. Only a weak reference to the service is held, and each phase
 * returns early once it is gone. Step 0 inflates an intro view and publishes it, so
 * onProgressUpdate shows it as a toast. Step 1 starts the scan controller, and step 8 may swap a
 * supplied 0 for the service's status code. Step 144 sets lastCode, so onPostExecute sends action
 * 1 to the service instead of calling the init callback.
 */
package galvavio;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.common.UsableAsyncTask;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;
import net.melvivio.droidx3.view.DialogIntroToast;

/**
 * init module task
 */
public class LibraryInitTask extends UsableAsyncTask<Integer, View, Integer> {
    /**
     * action code recorded by the background step (set for 144 only)
     */
    private int lastCode;
    /**
     * WeakReference of Service
     */
    public WeakReference<DroidXLibraryService> serviceRef;

    /**
     * constructor
     * @param service DroidXLibraryService
     */
    public LibraryInitTask(DroidXLibraryService service) {
        // A weak reference keeps the task from holding the service in memory.
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public Integer doInBackground(Integer... integers) {
        DroidXLibraryService service = serviceRef.get();
        if(service == null) {
            return null;
        }

        // With no arguments param1 stays 0, which takes the intro path. For example, (8, 0) yields
        // the status code, (8, 5) yields 5, and (144) yields null with lastCode set.
        int param1=0;
        Integer result=null;

        if(integers != null && integers.length > 0) {
            param1 = integers[0];

            if(integers.length > 1) {
                result = integers[1];
            }
        }

        switch (param1) {
            case 0:
                DXLog.LOGD(DroidXLibraryService.getTag(), DroidXLibraryManager.decryptString(""));

                // The intro is built only when enabled; otherwise nothing is published.
                if (GlobalValues.getIntroView()) {
                    LayoutInflater myLayout;
                    myLayout = (LayoutInflater) service.getApplicationContext().getSystemService(DroidXLibraryManager.decryptString(""));

                    if(myLayout != null) {
                        // The layout is found by resource name at runtime in the service's own
                        // package rather than through a compiled R id.
                        View content = myLayout.inflate(service.getResources().getIdentifier(Constants.DX_INTRO_LAYOUT_ID, DroidXLibraryManager.decryptString(""), service.getPackageName()), null);

                        // On R and later the intro text is stored as the view's tooltip, and
                        // onProgressUpdate shows it as a plain-text toast; earlier versions show
                        // the whole view.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            int rcode = service.getApplicationContext().getResources().getIdentifier(DroidXLibraryManager.decryptString(""), DroidXLibraryManager.decryptString(""), service.getPackageName());
                            content.setTooltipText(service.getApplicationContext().getString(rcode));
                        }

                        publishProgress(content);
                    }
                }
                // Returning null means onPostExecute calls no init callback for this step.
                return null;
            case 1:
                if (DroidXLibraryService.getScanController(service) != null)
                    DroidXLibraryService.getScanController(service).start();
                return null;
            case 8:
                DXLog.LOGD(DroidXLibraryService.getTag(), DroidXLibraryManager.decryptString(""));
                // Only an explicit 0 triggers the status lookup; a missing second argument leaves
                // the result null.
                if(result != null && result.intValue() == 0) {
                    result = DroidXLibraryService.statusCodeOf(service);
                }
                break;
            case 144:
                DXLog.LOGD(DroidXLibraryService.getTag(), DroidXLibraryManager.decryptString(""));
                // Only this step writes lastCode, which onPostExecute checks before the result.
                lastCode = param1;
                break;
        }

        return result;
    }

    @Override
    public void onProgressUpdate(View... value) {
        super.onProgressUpdate(value);

        // A plain Context is enough here, since only the application context is used.
        Context service = serviceRef.get();
        if(service == null) {
            return;
        }
        // make introduction toast
        if(value[0] != null) {
            // This must match the version branch in doInBackground, because only on R and later is
            // the tooltip text set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Toast.makeText(service.getApplicationContext(), value[0].getTooltipText(), Toast.LENGTH_SHORT).show();
            } else {
                new DialogIntroToast(service.getApplicationContext(), value[0]).show();
            }
        }
    }

    @Override
    public void onPostExecute(Integer param1) {
        DroidXLibraryService service = serviceRef.get();
        if(service != null) {
            // Step 144 wins over any result; otherwise a non-null result goes to callbackInit, and
            // a null one ends the task with no report.
            if(lastCode == 144) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.DX_ACTION, 1);
                service.sendMessage(bundle);
            } else if (param1 != null) {
                if(DroidXLibraryService.getCallbackListener(service) != null)
                    DroidXLibraryService.getCallbackListener(service).callbackInit(Integer.valueOf(param1));
            }
        }

        // super is called last, after the service has been notified.
        super.onPostExecute(param1);
    }
}
