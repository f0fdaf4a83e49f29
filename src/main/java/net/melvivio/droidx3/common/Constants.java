/*
 * String constants shared between the code that writes a value and the code that reads it: extra
 * keys for Bundles and intents, notification channel and group ids, action prefixes to which a
 * finding is appended, and resource names. Both sides compare these exact strings. Changing one
 * value without its readers, or without the resource of the same name, breaks that link.
 */
package net.melvivio.droidx3.common;

/**
 * Bundle keys, channel ids, notification action prefixes and resource names used by the DroidX library.
 */
public class Constants {
    // bundle / intent keys
    public static final String DX_ACTION = "DX_ACTION";
    public static final String DX_FILE_PATH = "DX_FILE_PATH";
    public static final String DX_PACKAGE_NAME = "DX_PACKAGE_NAME";
    /**
     * Carries a boolean. DialogUnInstall reads true as the file store (2) and false as the app
     * store (3), and NotificationUtil.createIntent always writes it.
     */
    public static final String DX_MALWARE_REMOVE_TYPE = "DX_MALWARE_REMOVE_TYPE";
    public static final String DX_INIT_COMPLETE_RESULT_CODE = "DX_INIT_COMPLETE_RESULT_CODE";
    public static final String DX_NOTIFICATION_PARENT_NAME = "DX_NOTIFICATION_PARENT_NAME";

    // notification channels and groups
    public static final String DX_NOTIFICATION_CHANNEL_ID = "DX_NOTIFICATION_CHANNEL";
    public static final String DX_REALTIME_NOTIFICATION_CHANNEL_ID = "DX_REALTIME_NOTIFICATION_CHANNEL";
    /**
     * NotificationUtil.UnderCountNotification counts the active notifications whose group equals
     * this key.
     */
    public static final String DX_REALTIME_NOTIFICATION_GROUP_KEY = "DX_REALTIME_NOTIFICATION_GROUP";

    // notification action prefixes
    public static final String DX_REALTIME_NOTIFICATION_DELETE_ACTION = "DX_REALTIME_NOTIFICATION_DELETE";
    /**
     * NotificationActionIntentService treats any action without the delete prefix as confirm and
     * cuts off only this prefix's length. The rest of the action must be the package name followed
     * by the path.
     */
    public static final String DX_REALTIME_NOTIFICATION_CONFIRM_ACTION = "DX_REALTIME_NOTIFICATION_CONFIRM";

    // resource names looked up with getIdentifier
    public static final String DX_INTRO_LAYOUT_ID = "dx_intro_layout";
    public static final String DX_NOTIFICATION_ICON_W_RES_ID = "dx_notification_icon_w";
    public static final String NOTIFICATION_MSG = "dx_notification_msg";
    public static final String NOTIFICATION_TILE = "dx_notification_title";
    public static final String REALTIME_NOTIFICATION_CHANNEL_NAME = "dx_realtime_notification_channel_name";
    public static final String REALTIME_NOTIFICATION_DELETE_ACTION_NAME = "dx_realtime_notification_delete_action_name";
    public static final String REALTIME_NOTIFICATION_CONFIRM_ACTION_NAME = "dx_realtime_notification_confirm_action_name";
    public static final String REALTIME_NOTIFICATION_APP_TICKER_NAME = "dx_realtime_notification_app_ticker";
    public static final String REALTIME_NOTIFICATION_FILE_TICKER_NAME = "dx_realtime_notification_file_ticker";
    public static final String REALTIME_NOTIFICATION_CONTENT_APP_TEXT_NAME = "dx_realtime_notification_content_app_text";
    public static final String REALTIME_NOTIFICATION_CONTENT_FILE_TEXT_NAME = "dx_realtime_notification_content_file_text";
}
