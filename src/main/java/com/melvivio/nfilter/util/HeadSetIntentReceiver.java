/*
 * Keeps a flag, read through isPlugged, that tracks the integer state carried by broadcasts for
 * one decoded action. A state of 0 clears the flag and a state of 1 sets it. A single lazily
 * created instance holds the context that register and unregister use. unregister clears the flag,
 * the static instance and the context, so the next getInstance builds a fresh receiver. The
 * enabled flag is only stored for callers.
 */
package com.melvivio.nfilter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvivio.nfilter.KeypadConfig;
import com.melvivio.nfilter.SelectDialog;

public class HeadSetIntentReceiver extends BroadcastReceiver
{
    /**
     * Shared instance. While it exists, the context passed to later getInstance calls is ignored.
     */
    private static HeadSetIntentReceiver instance;
    /**
     * Only set and returned by the accessors. onReceive never reads it.
     */
    private boolean enabled = false;
    private boolean plugged = false;
    private Context context;

    private HeadSetIntentReceiver(Context context)
    {
        this.context = context;
    }

    private HeadSetIntentReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ( action.equals( KeypadConfig.decodeString( "" ) ) )
        {
            // Any state other than 0 or 1, including the -1 default when the extra is absent,
            // leaves plugged unchanged.
            int state = intent.getIntExtra( SelectDialog.xorDecode( "" ), -1 );

            if ( state == 0 )
            {
                plugged = false;
            }
            else if ( state == 1 )
            {
                plugged = true;
            }
        }
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public boolean isPlugged()
    {
        return this.plugged;
    }

    public void register()
    {
        IntentFilter filter = new IntentFilter( KeypadConfig.decodeString( "" ) );

        // Uses the context captured at construction, so register must not be called on an object
        // after its unregister, which nulls that context.
        context.registerReceiver( this, filter);
    }

    public void unregister()
    {
        try
        {
            // Exceptions from unregistering, such as a receiver that was never registered, are
            // swallowed so the reset below always runs.
            if ( context != null )
                context.unregisterReceiver( this );
        }
        catch ( Exception e )
        {
        }

        this.plugged = false;
        // Dropping the static reference makes the next getInstance create a new receiver bound to
        // the caller's context.
        HeadSetIntentReceiver.instance = null;
        this.context = null;
    }

    public static synchronized HeadSetIntentReceiver getInstance(Context context)
    {
        if ( instance == null )
            instance = new HeadSetIntentReceiver(context);

        return instance;
    }
}
