package galvavio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.moduleinterface.ServiceCallback;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Stand-in for the DroidX pattern update. Message 0 arrives when the update time is up. The stand-in
 * downloads nothing: with no update server given by the client glue the update fails (result 1),
 * otherwise the installed patterns are kept (result 0). The result goes to callbackUpdate.
 */
public class UpdateHandler extends Handler {
    public static final int UPDATE_OK = 0, UPDATE_NO_SERVER = 1;
    private final DroidXLibraryService service;

    public UpdateHandler(DroidXLibraryService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0)
            return;
        ServiceCallback callback = ServiceCallbackController.getServiceCallback();
        String[] urls = callback != null ? callback.onBEngineHelperInitializeSetUrl() : null;
        int result = urls == null || urls.length == 0 ? UPDATE_NO_SERVER : UPDATE_OK;
        GlobalValues.setUpdateResult(result);
        DroidXCallbackListenerV2 listener = DroidXLibraryService.getCallbackListener(service);
        if (listener != null) {
            listener.callbackEngineVersion(new String[]{GlobalValues.getEngineVersion()},
                    new String[]{GlobalValues.getInstalledPatternVersion()});
            listener.callbackUpdate(result);
        }
    }
}
