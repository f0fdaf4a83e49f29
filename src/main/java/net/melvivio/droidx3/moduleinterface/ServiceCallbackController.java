package net.melvivio.droidx3.moduleinterface;

/**
 * Holds the ServiceCallback registered by the running service.
 */
public class ServiceCallbackController {
    private static ServiceCallback serviceCallback;

    public static void setServiceCallback(ServiceCallback callback) {
        serviceCallback = callback;
    }

    public static ServiceCallback getServiceCallback() {
        return serviceCallback;
    }
}
