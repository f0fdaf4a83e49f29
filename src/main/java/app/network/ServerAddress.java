package app.network;

import android.content.Context;

/**
 * Server prefix chosen by the sign-up screen: the carrier server of a live build, or the Wi-Fi
 * test server of a test build (both follow the server-address setting when it is set).
 */
public class ServerAddress {

    public static String getDefaultAddress(Context context) {
        return EndpointUrls.getCarrierDomain(context);
    }

    public static String getTestAddress(Context context) {
        return EndpointUrls.getWifiUrl(context);
    }
}
