/*
 * Static entry point for the agent's two network jobs, with the objects held in static fields
 * shared by every caller. connectSocketRegistrationID builds a RequestRID from the configured
 * server address and port, gives it the app data and starts it with the bytes to send.
 * connectSocketReadMsg starts a RequestReadMsg thread and blocks until it ends or the session
 * timeout passes. The close methods stop whichever object is held and clear the field, so the next
 * connect starts fresh. A local port and an exception count are also kept here for other code to
 * store and read.
 */
package com.cynetix.nhis.pushagent.network;

import android.content.Context;

import com.cynetix.nhis.pushagent.db.data.PushAgentAppData;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.network.listener.INetworkReadMsgListener;
import com.cynetix.nhis.pushagent.network.tcp.RequestRID;
import com.cynetix.nhis.pushagent.network.tcp.RequestReadMsg;
import com.cynetix.nhis.pushagent.util.DebugLog;

public class NetworkRequest {
	private static RequestRID socketRegID;
	private static RequestReadMsg socketReadMsg;
	/**
	 * -1 until setSocketLocalport stores a real port, so -1 means none has been recorded.
	 */
	private static int localPort = -1;
	/**
	 * This class never changes the count itself; only setExceptionCount writes it and
	 * getExceptionCount reads it.
	 */
	private static int exceptoinCount;
	
	// Constructor
	public NetworkRequest() {}
	
	// ================================================================================================================
	// ----------------------------------------- Close RegistrationID Socket ------------------------------------------
	// ================================================================================================================
	public static void closeRegIDSocket(Context context) {
		// Cancels the running request, if there is one. The field is then cleared in either case,
		// so a second call does nothing.
		if (socketRegID != null)
			socketRegID.cancel(true);
		socketRegID = null;
	}
	
	// ================================================================================================================
	// ----------------------------------------- Close ReadMsg Socket -------------------------------------------------
	// ================================================================================================================
	public static void closeReadMsgSocket(Context context) {
		DebugLog.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		DebugLog.d("**- NetworkRequest - closeReadMsgSocket");
		DebugLog.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		
		// Closing and interrupting each have their own try block, so a failure in close() does not
		// stop the interrupt. The field is cleared even if both fail.
		try {
			if (socketReadMsg != null) 
				socketReadMsg.close();
		} catch (Exception e) {
			DebugLog.e("**- NetworkRequest - closeSocketReadMsg ERROR #01");
			DebugLog.e(e);
		}		
		try {
			// isAlive() is checked first so that only a thread that is still running gets
			// interrupted.
			if (socketReadMsg != null && socketReadMsg.isAlive())
				socketReadMsg.interrupt();
		} catch (Exception e) {
			DebugLog.e("**- NetworkRequest - closeSocketReadMsg ERROR #02");
			DebugLog.e(e);
		}
		socketReadMsg = null;
	}
	
	// ================================================================================================================
	// ------------------------------------- Connect Socket to get RegistrationID -------------------------------------
	// ================================================================================================================
	public static void connectSocketRegistrationID(Context context, byte[] sendData, PushAgentAppData pushAgentAppData) {
		DebugLog.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		DebugLog.d("**- NetworkRequest - connectSocketRegistrationID");
		DebugLog.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		
		// The server address is looked up with the "RI" key and the port comes from the
		// registration-ID setting, both read through NetworkConstant on the given context.
		String pushAddress = NetworkConstant.getPushServerAddress(context, "RI");
		int pushPort = NetworkConstant.getPushServerPortForRegID(context);
		// The object is stored in socketRegID before Start runs, so closeRegIDSocket can cancel it
		// while it works. Any exception here is dropped without logging, so the caller gets no
		// sign of failure.
		try {
			socketRegID = new RequestRID(context, pushAddress, pushPort, true);
			socketRegID.setAppData(pushAgentAppData);
			socketRegID.Start(sendData);
		} catch (Exception e) {
			
		}
	}
	
	// ================================================================================================================
	// ---------------------------------------- Connect Socket to read Message ----------------------------------------
	// ================================================================================================================
	public static void connectSocketReadMsg(Context context, byte[] sendData, INetworkReadMsgListener listener, String agentID) {
		DebugLog.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		DebugLog.d("**- NetworkRequest - connectSocketReadMsg");
		DebugLog.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		try {
			// RequestReadMsg is a Thread, since it is started, named, prioritised and joined here.
			// This assignment replaces any earlier reader without stopping it; only
			// closeReadMsgSocket does that.
			socketReadMsg = new RequestReadMsg(context, agentID);
			// Data, listener, name and priority are all set before start(), so the thread sees
			// them from its first step.
			socketReadMsg.setSendData(sendData);
			socketReadMsg.setListener(listener);
			socketReadMsg.setName("socketRegID Thread");
			socketReadMsg.setPriority(Thread.MAX_PRIORITY);
			socketReadMsg.start();
			
			// join() holds the calling thread until the reader finishes or the session timeout, in
			// milliseconds, runs out. With 30000 the caller waits at most 30 seconds, while 0
			// makes join wait with no limit. If the wait ends by timeout, the reader keeps
			// running.
			socketReadMsg.join(NetworkConstant.getSESSION_TIMEOUT(context));
			
		} catch (Exception e) {
			DebugLog.e("**- socketReadMsg : " + e);
		}
	}
	
	// ================================================================================================================
	// ----------------------------------------- Accessors ------------------------------------------------------------
	// ================================================================================================================
	public static int getExceptionCount() {
		return exceptoinCount;
	}
	
	public static int getSocketLocalPort() {
		return localPort;
	}
	
	public static void setExceptionCount(int exceptionCount) {
		exceptoinCount = exceptionCount;
	}
	
	public static void setSocketLocalport(int Localport) {
		localPort = Localport;
	}
}
