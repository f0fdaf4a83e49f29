package net.melvivio.droidx3.notification;

/**
 * Set by the app to hear about the library's notification channels.
 */
public interface DroidXNotificationChannelListener {
}
