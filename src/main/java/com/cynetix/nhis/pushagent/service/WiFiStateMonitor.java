/*
 * Listens for connectivity and Wi-Fi broadcasts and only logs them. It keeps no state and sends
 * nothing out. The constructor ignores its Context.
 */
package com.cynetix.nhis.pushagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cynetix.nhis.pushagent.util.DebugLog;

public class WiFiStateMonitor extends BroadcastReceiver
{
	public WiFiStateMonitor(Context context)
	{
		
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{	
		String action = null;
		
		try 
		{
			action =  intent.getAction();
			
			// If the intent has no action, this line throws and the exception is swallowed, which
			// leaves action null.
			DebugLog.e("WifiStateMonitor > onReceive > action : " + action.toString());
		} 
		catch (Exception e)
		{
		}
		
		// This is the ConnectivityManager.CONNECTIVITY_ACTION broadcast.
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// getActiveNetworkInfo returns null when no network is active. The try below catches
			// the resulting exception.
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			
			try 
			{
				
				if(activeNetInfo.getTypeName() != null)
				{
					if (activeNetInfo.getTypeName().equals("WIFI"))
					{
						//Wi-Fi Connected
						
					}
				}
			} 
			catch (Exception e)
			{
			}
		}
		else if ("android.net.wifi.RSSI_CHANGED".equals(action))
		{
			// RSSI 변화는 처리하지 않음
		}
		else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE"))
		{
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = networkInfo.getState();
			
            // state holds a single enum value, so at most one of these independent checks matches.
            // Each match only logs.
            if (state == NetworkInfo.State.DISCONNECTED)
            {
				DebugLog.e("WifiStateMonitor > NETWORK_STATE_CHANGED_ACTION > State.DISCONNECTED");
            }
            if (state == NetworkInfo.State.CONNECTING)
            {
            	DebugLog.e("WifiStateMonitor > NETWORK_STATE_CHANGED_ACTION > State.CONNECTING");
            }
            if (state == NetworkInfo.State.DISCONNECTING)
			{
				DebugLog.e("WifiStateMonitor > NETWORK_STATE_CHANGED_ACTION > State.DISCONNECTING");
            }
			if (state == NetworkInfo.State.CONNECTED)
			{
				DebugLog.e("WifiStateMonitor > NETWORK_STATE_CHANGED_ACTION > State.CONNECTED");
			}
			if (state == NetworkInfo.State.SUSPENDED)
			{
				DebugLog.e("WifiStateMonitor > NETWORK_STATE_CHANGED_ACTION > State.SUSPENDED");
            }
			if (state == NetworkInfo.State.UNKNOWN)
			{
				DebugLog.e("WifiStateMonitor > NETWORK_STATE_CHANGED_ACTION > State.UNKNOWN");
            }
		}
	}
}
