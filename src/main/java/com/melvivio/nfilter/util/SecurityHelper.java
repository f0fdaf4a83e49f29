/*
 * Decides whether a system service object is replaced by a wrapper. If the service name matches
 * one decoded name, the object is cast to WindowManager and wrapped in a WindowManagerWrapper,
 * unless a class on the current call stack is a Dialog subclass. If it matches another decoded
 * name and the flag is true, the LayoutInflater is cloned with an InflaterContextWrapper context.
 * Other names are returned unchanged. unscramble decodes the names by XOR.
 */
package com.melvivio.nfilter.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.melvivio.nfilter.InflaterContextWrapper;
import com.melvivio.nfilter.WindowManagerWrapper;
import com.melvivio.nfilter.command.view.NFilterTO;

public class SecurityHelper
{
    public SecurityHelper()
    {

    }

    public static Object getWrappedSystemService(Object originObject, String serviceName)
    {
        // Passes false, so the two-argument form never takes the inflater branch.
        return getWrappedSystemService( originObject, serviceName, false );
    }

    public static Object getWrappedSystemService(Object originObject, String serviceName, boolean flag)
    {
        boolean flag1 = false;

        if ( NFilterTO.decode( "" ).equals( serviceName ) )
        {
            NFilterLOG.log( unscramble( "" ), NFilterTO.decode( "" ) );

            flag1 = true;

            // no wrapping when requested from within a Dialog
            for ( StackTraceElement element : Thread.currentThread().getStackTrace() )
            {
                try
                {
                    // Frames whose class cannot be loaded are skipped. Any one Dialog subclass on
                    // the stack prevents wrapping.
                    if ( Dialog.class.isAssignableFrom( Class.forName( element.getClassName() ) ) )
                    {
                        flag1 = false;
                        break;
                    }
                }
                catch ( ClassNotFoundException classnotfoundexception )
                {
                }
            }

            if ( flag1 )
                originObject = new WindowManagerWrapper( (WindowManager) originObject );
        }
        else if ( unscramble( "" ).equals( serviceName ) && flag )
        {
            NFilterLOG.log( NFilterTO.decode( "" ), unscramble( "" ) );
            LayoutInflater layoutinflater = (LayoutInflater) originObject;
            // Clones rather than changes the inflater, so the original object is left as it was.
            originObject = layoutinflater.cloneInContext( new InflaterContextWrapper( layoutinflater.getContext(), true, true ) );
        }
        return originObject;
    }

    // XORs characters from the end, alternating 0x01 and 0x3E
    public static String unscramble(String input)
    {
        int c = 0;
        // For a 4-character input, indices 3 and 1 are XORed with 0x01 and indices 2 and 0 with
        // 0x3E. Applying it twice returns the input.
        int i = input.length();
        char[] output = new char[i];
        i--;

        while ( i >= 0 )
        {
            output[i] = (char) ( input.charAt( i ) ^ 0x1 );
            if ( --i < 0 )
                break;
            c = i--;
            output[c] = (char) ( input.charAt( c ) ^ 0x3E );
        }
        return new String( output );
    }
}
