/*
 * Writes info-level Android log entries only while the static debug flag is true. When the flag is
 * off, each method returns without logging. Tags and separators come from decoded strings that are
 * joined with the caller's tag, class name and messages.
 */
package com.melvivio.nfilter.util;

import android.util.Log;

import com.melvivio.nfilter.ExtraKeys;
import com.melvivio.nfilter.LogMessageResolver;

public class NFilterLOG
{
    /**
     * Public and static, so any caller can switch logging on globally. It starts off.
     */
    public static boolean debug = false;

    public static void log(String tag, String message)
    {
        if ( debug )
        {
            Log.i( ExtraKeys.decodeString( "" ), LogMessageResolver.decodeString( "" ) +
                    tag +
                    ExtraKeys.decodeString( "" ) +
                    message);
        }
    }

    public static void i(String tag, String message)
    {
        // Same output as log(tag, message).
        log( tag, message );
    }

    public static void i(String message)
    {
        if ( debug )
        {
            // Writes the message alone, with no caller tag, under the fixed decoded tag.
            Log.i( ExtraKeys.decodeString( "" ), message );
        }
    }

    public static void logWithClass(Class<?> className, String message1, String message2)
    {
        if ( debug )
        {
            // Joins the class's simple name, the first message and the second message with decoded
            // separators.
            Log.i( LogMessageResolver.decodeString( "" ), className.getSimpleName() +
                    ExtraKeys.decodeString( "" ) +
                    message1 +
                    LogMessageResolver.decodeString( "" ) +
                    message2);
        }
    }
}
