/*
 * Runs on the main looper and routes each message by the int stored under Constants.DX_ACTION to
 * static DroidXLibraryService calls, ScanController scans and GlobalValues stores. A missing
 * action reads as -1 and is logged as unknown. Actions 17 and 18 clear and refill stores 1 and 2
 * before reporting and completing the scan. Actions 19, 65 and 64 report a single result, while 48
 * and 49 report the size of store 3, or of store 2 or 4. The scan cases do nothing when no scan
 * controller is set.
 */
package galvavio;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;

/**
 * Stand-in for the DroidX engine's message loop: runs each DX_ACTION bundle the service queues and
 * reports through the service's static accessors and its callback listener.
 */
public class MessageHandler extends Handler {
    private final DroidXLibraryService service;

    public MessageHandler(DroidXLibraryService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int action = data.getInt(Constants.DX_ACTION, -1);
        ScanController scanner = DroidXLibraryService.getScanController(service);
        DroidXCallbackListenerV2 listener = DroidXLibraryService.getCallbackListener(service);
        switch (action) {
            case 0: // intro
            case 1: // init task done: start the engine
                new LibraryInitTask(service).execute(action);
                break;
            case 8: // engine init result
                new LibraryInitTask(service).execute(8, data.getInt(Constants.DX_INIT_COMPLETE_RESULT_CODE));
                break;
            case 2: // update, answered by the UpdateHandler
                DroidXLibraryService.requestUpdate(service);
                break;
            case 3: // policy loaded
                DroidXLibraryService.startReceivers(service);
                break;
            case 16: // rooting check
            case 26: // rooting scan
                if (listener != null && scanner != null)
                    listener.callbackRoot(scanner.checkRooting());
                break;
            case 17: { // installed apps
                if (scanner == null)
                    break;
                List<ScanResult> found = new ArrayList<>();
                int scanned = scanner.scanApps(found);
                GlobalValues.getMalwareStore(1).clear();
                for (ScanResult result : found)
                    GlobalValues.setMalwareStore(result, 1);
                DroidXLibraryService.reportMalwareResult(service, true, 17, scanned);
                ScanController.completeScan(scanner);
                break;
            }
            case 18: { // external storage
                if (scanner == null)
                    break;
                List<ScanResult> found = new ArrayList<>();
                int scanned = GlobalValues.getUseStorage()
                        ? scanner.scanFiles(Environment.getExternalStorageDirectory(), found) : 0;
                GlobalValues.getMalwareStore(2).clear();
                for (ScanResult result : found)
                    GlobalValues.setMalwareStore(result, 2);
                DroidXLibraryService.reportMalwareResult(service, true, 18, scanned);
                ScanController.completeScan(scanner);
                break;
            }
            case 19: // one path
            case 65: // mounted storage
                if (scanner != null)
                    DroidXLibraryService.onScanResult(service, 19, false, scanner.scanFile(data.getString(Constants.DX_FILE_PATH)));
                break;
            case 64: // installed package (realtime)
                if (scanner != null)
                    DroidXLibraryService.onScanResult(service, 64, false, scanner.scanPackage(data.getString(Constants.DX_PACKAGE_NAME)));
                break;
            case 32: // app findings stored (store 3): uninstall them
                DroidXLibraryService.showUninstallDialog(service, false);
                break;
            case 33: // file findings stored (store 2): remove them
                DroidXLibraryService.showRemoveDialog(service, true);
                break;
            case 48: // uninstall dialog finished
                DroidXLibraryService.reportMalwareResult(service, false, 17, GlobalValues.getMalwareStore(3).size());
                ScanController.completeScan(scanner);
                break;
            case 49: { // remove dialog finished
                boolean fileStore = data.getBoolean(Constants.DX_MALWARE_REMOVE_TYPE);
                DroidXLibraryService.reportMalwareResult(service, fileStore, 19,
                        GlobalValues.getMalwareStore(fileStore ? 2 : 4).size());
                ScanController.completeScan(scanner);
                break;
            }
            default:
                DXLog.LOGW(DroidXLibraryService.getTag(), "unknown action " + action);
        }
    }
}
