/*
 * Operations a client calls on the library: post an action Bundle, start the service, and register
 * a listener.
 */
package galvavio;

import android.os.Bundle;

import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;

/**
 * Interface calling methods in Library
 */
public interface ServiceController {
    void sendMessage(Bundle dataBundle);

    void initializeDroidXService();

    void setDXCallbackListener(DroidXCallbackListenerV2 dxCallbackListenerV2);
}
