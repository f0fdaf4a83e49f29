/*
 * Runs one exchange with the push server on its own thread. run connects through connectServer,
 * gives the socket to the listener, writes sendData, reads one length-framed reply through
 * receive, and then acts on the reply's message-type byte. For some types it asks the listener for
 * an ack, writes it, and reads until the server closes the connection. Most outcomes end in
 * sendResult, which closes the socket and reports the error field. The fields isRunThread,
 * isConnected and error are shared between run and the close methods, and they decide which path
 * reports. The listener and sendData should be set before start().
 */
package com.cynetix.nhis.pushagent.network.tcp;

import android.content.Context;

import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.network.listener.INetworkEventListener;
import com.cynetix.nhis.pushagent.service.NetworkStateMonitor;
import com.cynetix.nhis.pushagent.service.PushAgentAlarmManager;
import com.cynetix.nhis.pushagent.service.PushAgentService;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.ByteUtil;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.SharedPreference;
import com.cynetix.nhis.pushagent.util.StringUtil;
import com.cynetix.nhis.pushagent.util.WakeLockUtil;
import com.cynetix.nhis.pushagent.util.Wifi3GState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketWorkerNew extends Thread {
	/**
	 * Selects the port, TLS use and reply handling: "RA", "RI" and "RMR" have their own branches
	 * in connectServer, and any other value takes the message branch; RA and RM are also checked
	 * by name in run and processException.
	 */
	protected String svcType = null;
	/**
	 * connStartTime is stamped once the socket is ready; connEndTime is taken on failure, so their
	 * difference is the session length that picks between error codes.
	 */
	protected long connStartTime = 0l, connEndTime = 0l;
	/**
	 * Bytes written right after connecting; run may later replace them with the ack built from the
	 * reply.
	 */
	protected byte[] sendData = null;
	public boolean isConnected = false;
	/**
	 * isRunThread is cleared by close and preClose, after which the receive loops stop and
	 * sendResult does nothing. isWIFIConnection becomes true only when connectServer takes the TLS
	 * path.
	 */
	protected boolean isRunThread = false, isConnecting = false, isWIFIConnection = false;

	protected INetworkEventListener networkEventListener = null;

	/**
	 * The last code given to setErrorCode. Later calls overwrite earlier ones, so the final
	 * assignment is what gets reported.
	 */
	private int error;
	/**
	 * Reset to 0 in receive and passed along with every read-timeout alarm in recvData.
	 */
	private int exceptoinCount;

	private boolean isSecure;
	protected Context context;
	/**
	 * Local port of the last connected socket, handed to the alarm manager by
	 * registNetworkDromantState.
	 */
	protected int localPort;

	/**
	 * Marks the thread as runnable, records 311 as the starting error code, and sets the
	 * NetworkRequest exception count to zero before any connection is made.
	 */
	public SocketWorkerNew(Context context, String type) {
		DebugLog.d("**- SocketWorker > SocketWorker > create");

		this.context = context;
		svcType = type;

		isRunThread  = true;
		isSecure = false;
		isConnecting = false;

		setErrorCode(311);
		NetworkRequest.setExceptionCount(0);
		NetworkConstant.setDelayConnectionInitialize();
	}

	/**
	 * Reads and discards single bytes until read returns -1, so it returns only after the peer
	 * closes the stream, or it throws, for example on the socket timeout. It returns true only for
	 * a null socket. Callers treat a thrown exception as the real outcome.
	 */
	private boolean PushMsgReceive(Socket socket) throws SocketTimeoutException, SocketException, IOException, Exception {
		if(socket == null) return true;
		
		DataInputStream inputStream = new DataInputStream(socket.getInputStream());
		int recvLength = 0;
		while(true) {
			recvLength = inputStream.read();
			if(recvLength < 0) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * Fills a buffer of exactly hSize bytes by repeated reads, because one read may return fewer
	 * bytes than asked for. For example, with hSize 4, reads of 3 and then 1 move offset to 3 and
	 * then 4, and the full buffer is returned. End of stream before the buffer is full throws
	 * IOException. It returns null for a null socket or when isRunThread is already false. If the
	 * flag drops between reads, the partly filled buffer is returned.
	 */
	private byte[] recvData(int hSize, Socket socket) throws SocketTimeoutException, SocketException, IOException, InterruptedException, Exception {
		int ret 			= 0;
		int offset			= 0;
		DataInputStream dataInputStream = null;
		Socket sock			= null;
		
		byte recvData[] = new byte[hSize];
		
		DebugLog.d("======================================================");
		DebugLog.d("**- SocketWorker > recvData(int hsize) - INIT");
		DebugLog.d("======================================================");
				
		sock = socket;
		if(sock != null) 
			dataInputStream = new DataInputStream(sock.getInputStream());
		
		while(isRunThread) {
			ret = 0;
			offset = 0;

			try {
				if(sock != null) {
					// Each read sets a 1,260,000 ms timeout on the socket, which replaces the
					// 60,000 ms that run set after connecting, and registers an alarm with the
					// same period.
					sock.setSoTimeout(1260000);
					PushAgentAlarmManager.registPusAlarmBySocket(context, 1260000, 
							exceptoinCount);
					PushAgentAlarmManager.setNowTime(System.currentTimeMillis());
					
					while(offset < hSize && isRunThread) {
						ret = dataInputStream.read(recvData, offset, hSize - offset);
						if(ret == -1) {
							throw new IOException("Connection closed before message was complete");
						}
						offset += ret;
						
						DebugLog.d("recv data size:" + offset + " / count : 0 / hsize : " + hSize);
						if(ret == -1 || offset == hSize) {
							DebugLog.d(" $$$$ recvData(int) > ret null $$$$");
							break;
						}
					}
					
					return recvData;
				}
				else {
					DebugLog.e("------------------------ recvData[] socket is null is here???");
					return null;
				}
			} catch(SocketTimeoutException e) {
				throw e;
			} catch(SocketException e) {
				DebugLog.e("------------------------ recvData[] SocketException ERROR 1");
				if(e != null) {
					if(e.getMessage() != null && e.getMessage().length() > 0) {
						if(e.getMessage().indexOf("Connection timed out") > -1) {
							if(e.toString() != null) {
								throw new IOException(e.toString());
							}
						}
						else {
							throw e;
						}
					}
				}
			} catch(IOException e) {
				DebugLog.e("------------------------ recvData[] IOException ERROR ");
				throw e;
			} catch(Exception e) {
				DebugLog.e("------------------------ recvData[] Exception ERROR ");
				throw e;
			}
		}
		return null;
	}

	/**
	 * Clears the running and connecting flags before closing the socket, so read loops and
	 * sendResult on this worker stop acting. Close errors are only logged, and it always returns
	 * true.
	 */
	public boolean close(Socket socket) {
		isRunThread  = false;
		isConnecting = false;

		DebugLog.deco();
		DebugLog.d("# [Thread Close / Socket Close]");
		if(socket != null) {
			try {
				DebugLog.d("# SocketWorker > close() ==========================");
				DebugLog.d("socket.getLocalPort() : " + socket.getLocalPort());
				DebugLog.d("socket.hashCode() : " + socket.hashCode());
				DebugLog.d("socket.getClass() : " + socket.getClass());
				DebugLog.d("socket.toString() : " + socket.toString());
				DebugLog.d("# SocketWorker > close() ==========================");

				socket.close();
			} catch (Exception e) {
				DebugLog.d("# SocketWorker > close() > ERROR $3");
				DebugLog.e(e);
			}
		}
		
		DebugLog.deco();
		return true;
	}

	/**
	 * Chooses address, port and timeout from svcType, and every branch uses a 10,000 ms timeout.
	 * RA and RI use their own ports and force the TLS path. RMR uses the read-message port and
	 * stays plain because isSecure is not set there. Other types may take the server address from
	 * a stored, encrypted preference and use the SSL port on Wi-Fi. The stored SSL-helper flag
	 * overrides this for RM.
	 */
	protected Socket connectServer() throws SocketTimeoutException, SocketException, IOException, InterruptedException, Exception {

		isConnecting = true;

		int port = 0;
		int connectTimeout = 0;
		String szServerIP = null;
		Socket sock = null;
		
		InetSocketAddress isa = null;
		szServerIP = NetworkConstant.getPushServerAddress(context, svcType);
		
		// detail info
		int portForRA = NetworkConstant.getPushServerPortForRA(context);
		int portForRM = NetworkConstant.getPushServerPortForRM(context);
		int portForRMWithSSL = NetworkConstant.getPushServerPortForRMWithSSL(context);
		int portForRegID = NetworkConstant.getPushServerPortForRegID(context);
		int portMsgRead = NetworkConstant.getPushServerPortForReadMsg(context);

		// Decides the port and TLS use in the default branch; RA and RI overwrite it with true.
		boolean tempWifiCheck = Wifi3GState.getIsUseWifiConnection(context);
		
		if(svcType.equals("RA")) {// RA
			isSecure = true;
			port = portForRA;
			connectTimeout = 10000;
			isa = new InetSocketAddress(InetAddress.getByName(szServerIP), portForRA);
			
			tempWifiCheck = true;
		}
		else if(svcType.equals("RI")) {// RegID
			isSecure = true;
			port = portForRegID;
			isa = new InetSocketAddress(InetAddress.getByName(szServerIP), portForRegID);
			
			connectTimeout = 10000;
			tempWifiCheck = true;
		}
		else if(svcType.equals("RMR")) {
			port = portMsgRead;
			isa = new InetSocketAddress(InetAddress.getByName(szServerIP), portMsgRead);

			connectTimeout = 10000;		
		}
		else {
			isSecure = true;
			
			// Network 정보 변경
			String tempIpValue = SharedPreference.getSharedPreference(context, "PUSHCODE_08");

			// If decryption fails, the error is logged and the address from NetworkConstant is
			// kept.
			if(tempIpValue != null && tempIpValue.length() != 0) {
				try {
					szServerIP = AESCrypto.decrypt("AES_KEY_PLACEHOLDER_0000", tempIpValue);
				} catch (Exception e) {
					DebugLog.e("**- Session connectSocket, \ubcf5\ud638\ud654 \uc624\ub958");
					DebugLog.e(e);
				}
			}

			port = tempWifiCheck ? portForRMWithSSL : portForRM;

			//Socket 정보 변경
			isa = new InetSocketAddress(InetAddress.getByName(szServerIP), port);
			
			// This flag is written by run when a reply header carries flag 32. For RM it forces
			// the plain port and a plain connect, even on Wi-Fi.
			if(SharedPreference.getBooleanSharedPreference(context, "PUSHCODE_SSL")
					&& svcType.equals("RM")) {
				DebugLog.d("SSL Helper Connect");
				DebugLog.d("SSL Helper Connect");
				DebugLog.d("SSL Helper Connect");
				
				tempWifiCheck = false;
			}

			// Port and address are recomputed here because the SSL-helper check above may have
			// changed tempWifiCheck.
			port = tempWifiCheck ? portForRMWithSSL : portForRM;
			isa = new InetSocketAddress(InetAddress.getByName(szServerIP), port);
			connectTimeout = 10000;
		}				
			
		DebugLog.deco();
		DebugLog.d("Connect Server IP : " + szServerIP);
		DebugLog.d("Connect Server port : " + port);
		DebugLog.deco();
		
		// SSLTrustHostSocket receives the address, port and timeout, so no connect call follows
		// for this path. The plain path creates an unconnected Socket that is connected below.
		if(isSecure && tempWifiCheck) {
			isWIFIConnection = true;
			sock = SSLTrustHostSocket.trustSSLSocket(null, szServerIP, port, connectTimeout);
		}
		else {
			sock = new Socket();
		}

		// Linger on with 0 seconds makes close drop the connection at once instead of finishing a
		// graceful shutdown; RMR keeps the default.
		if(!svcType.equals("RMR")) {
			sock.setSoLinger(true, 0);
		}

		if(svcType.equals("RA")) {
			sock.setSoTimeout(connectTimeout);
		}
		else {
			sock.setSoTimeout(connectTimeout);
		}

		// Only plain sockets are connected here, and the same 10 s value bounds both the connect
		// and reads until run changes the timeout.
		if(!isSecure || !tempWifiCheck) {
			sock.setSoTimeout(connectTimeout);
			sock.connect(isa, connectTimeout);
		}
		
		// Start of the session-length measurement that run uses to classify resets and timeouts.
		connStartTime = System.currentTimeMillis();		
		DebugLog.d("**- Session SocketConnectThread Class SocketConnectThread(), connectTimeout : " + connectTimeout);
		
		localPort = sock.getLocalPort();
		return sock;
	}

	/**
	 * Reports whether the last connectServer used the TLS socket, which is not the same as
	 * isSecure.
	 */
	public boolean getSocketIsSecure()
	{
		try{
			return isWIFIConnection;
		} catch (Exception e) {
			DebugLog.e("**- Session getSocketIsSecure, \ufffd\ufffd\ufffd\ufffd \ufffd\u07fb\ufffd !!");
			DebugLog.e(e);
			return false;
		}
	}
	
	/**
	 * Stops the loops and interrupts the thread if it is alive; it does not close the socket
	 * itself.
	 */
	public synchronized void preClose() {
		isRunThread  = false;	
		isConnecting = false;
		try {
			if(isAlive()) {
				interrupt();
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Always reports failure with the error field to the listener after marking the network as
	 * unused. With no listener, or if reporting throws, it forces an alarm instead.
	 */
	protected void processClose() {
		DebugLog.e("**- closeSocketAndThread > processClose > OUT");
		try {			
			PushAgentService.isUseNetwork = false;
			if(networkEventListener != null) {
				DebugLog.e("**- SocketWorker > closeSocketAndThread > processClose > Type 1");
				networkEventListener.NetworkResultRecvMsg(false, error, svcType);
			}
			else {
				DebugLog.e("**- SocketWorker > closeSocketAndThread > processClose > Type 2 / networkEventListener = null");
				PushAgentAlarmManager.registPusAlarmByForce(context);
			}
		}
		catch(Exception ex1) {
			DebugLog.e("**- Session Class sendResult() # 102 , \uc608\uc678 \ubc1c\uc0dd");
			DebugLog.e(ex1);
			PushAgentService.isUseNetwork = false;
			PushAgentAlarmManager.registPusAlarmByForce(context);
		}	
	}
	
	/**
	 * Interrupts and closes first, and close already clears isRunThread. With a listener, only RA
	 * and RM types are reported; without one, the network is marked unused and an alarm is forced.
	 */
	public void processException(Socket socket) {
		DebugLog.e("**- SocketWorker > processException, \uc608\uc678 \ubc1c\uc0dd : \uc5d0\ub7ec \ucf54\ub4dc =  " + getErrorcode());
		
		try {
			interrupt();
			close(socket);
		} catch (Exception e) {
			DebugLog.e(e);
		}

		if(networkEventListener != null) {
			DebugLog.e("**- SocketWorker > processException > Type 1");
			if(svcType.equals("RA") || svcType.equals("RM")) {
				networkEventListener.NetworkResultRecvMsg(false, getErrorcode(), svcType);
			}
			isRunThread = false;
		}
		else {
			DebugLog.e("**- SocketWorker > processException > Type 2 / networkEventListener = null");
            PushAgentService.isUseNetwork = false;
			PushAgentAlarmManager.registPusAlarmByForce(context);
		}
	}

	/**
	 * Reads a 4-byte header and then len - 4 body bytes, and returns header and body joined. For
	 * example, a length of 20 gives a 16-byte body and a 20-byte result. A length of 4 or less
	 * returns null, which run treats as a failed receive. It also resets both exception counters
	 * to 0 before reading.
	 */
	protected byte[] receive(Socket socket) throws SocketTimeoutException, SocketException, IOException, InterruptedException, Exception {
		byte[] header 		= null;
		byte[] body   		= null;
		byte[] recvData 	= null;

		int len 			= 0;
		int bodyLen 		= 0;

		DebugLog.d("======================================================");
		DebugLog.d("**- SocketWorker > receive > INIT");
		DebugLog.d("======================================================");		

		exceptoinCount = 0;
		NetworkRequest.setExceptionCount(0);

		try{		
			isRunThread = true;
			DebugLog.d("**- SocketWorker > receive > Step 1");
			header = recvData(4, socket);
			DebugLog.d("**- SocketWorker > receive > Step 2");
		}
		catch(Exception e){ 
			throw e;
		}

		// bytes 1-2 of the header carry the total message length
		len = ByteUtil.getInt(new byte[]{header[1], header[2]});
		if(len > 4) {
			DebugLog.d("receive() > header OK");

			bodyLen = len - 4;
			body 	= new byte[bodyLen];
			body	= recvData(bodyLen, socket);			
			recvData = new byte[len];

			DebugLog.d("receive() > bodyLen : " + bodyLen);
			System.arraycopy(header, 0, recvData, 0, 4);

			if(bodyLen > 0){
				System.arraycopy(body, 0, recvData, 4, body.length);			
				// Keeps the running flag up after a full message, so run goes on to the reply
				// handling.
				isRunThread = true;
			}

			DebugLog.deco();
			return recvData;
		}
		return null;
	}

	public int getErrorcode() {
		return error;
	}

	/**
	 * Every change is logged; there is no check on the value.
	 */
	protected void setErrorCode(int code) {
		error = code;
		DebugLog.d("SocketworkerNew > setErrorCode > error : " + error);
	}
	
	public Context getContext() {
		return context;
	}
	
	public boolean isConnectingServer() {
		return isConnecting;
	}

	public void setNetworkEventListener(INetworkEventListener networkEventListener) {
		this.networkEventListener = networkEventListener;
	}

	public void setSendData(byte[] data) {
		sendData = data;
	}
	
	/**
	 * Lets outside code override the flag that isConnectingServer reports.
	 */
	public void setSocketWorkerConnecting(boolean check) {
		isConnecting = check;
	}
	
	/**
	 * Runs connect, first send, receive, reply handling and ack send, checking isConnected after
	 * each phase. Connect failures map to 307 for an unknown host, 303 for a timeout, 304 for a
	 * socket error (305 if the message says "unreachable") and 310 for anything else. An
	 * InterruptedException leaves isConnected true, so run goes on to send; with no socket, that
	 * write fails and reports 308.
	 */
	@Override
	public void run() {
		DebugLog.e("**- SocketWorker > run > INIT");
		
		byte[] retData 					= null;
		Socket sock 					= null;
		String tempWifiCheck = "true";

		WakeLockUtil.AwakeCPU(context, 5000L);
		
		isRunThread  					= true;
		// Starts true; each catch that counts as a failure clears it, and the check after each
		// phase decides whether to report and end.
		isConnected = true;
		
		try {
			sock = connectServer();

			// The listener gets the live socket here; sendResult later passes it null.
			if(networkEventListener != null) networkEventListener.NetworkSocketDelegate(sock);

			if(sock != null) {
				// A 60 s read timeout that stays in force until recvData raises it.
				sock.setSoTimeout(60000);
				NetworkRequest.setSocketLocalport(sock.getLocalPort());
			}
		}
		catch(UnknownHostException e)
		{
			isConnected = false;
			setErrorCode(307);

			if(e.getMessage() != null && e.getMessage().length() > 0){
				DebugLog.e("**- SocketWorker > connectServer > run - UnknownHostException ; " + e.getMessage());	

				// An "unreachable" message also clears the stored previous network state.
				if(e.getMessage().indexOf("unreachable") > -1){
					DebugLog.e("**- SocketWorker > connectServer > run() - Netwowrk set null");	
					NetworkStateMonitor.setPreviousNetworkState(null);	
				}
			}
			DebugLog.e(e);
		}
		catch (SocketTimeoutException e) {
			isConnected = false;
			setErrorCode(303);

			if(e.getMessage() != null && e.getMessage().length() > 0){
				DebugLog.e("**- SocketWorker > connectServer > run  - SocketTimeoutException : " + e.getMessage());	
			}
			DebugLog.e(e);
		}			

		catch (SocketException e) {
			isConnected = false;
			setErrorCode(304);

			if(e.getMessage() != null && e.getMessage().length() > 0){
				if(e.getMessage().indexOf("unreachable") > -1) {
					DebugLog.e("**- SocketWorker > connectServer > run() - CLIENT_CONNECTION_ERROR");

					DebugLog.e("**- SocketWorker > connectServer > run() - Netwowrk set null");
					setErrorCode(305);
					NetworkStateMonitor.setPreviousNetworkState(null);
				}
				else {
					DebugLog.e("**- SocketConnectThread run() - SocketException : " + e.getMessage());
				}
			}
			DebugLog.e(e);
		}				
		catch (InterruptedException e) {
			DebugLog.e("**- SocketConnectThread run() - connectServer() : InterruptedException ");
			DebugLog.e(e);	
		}
		catch (Exception e) {
			isConnected = false;
			setErrorCode(310);

			if(e.getMessage() != null && e.getMessage().length() > 0){
				DebugLog.e("**- SocketWorker > connectServer > run() - Exception : " + e.getMessage());
			}
			DebugLog.e(e);
		}

		if(!isConnected) {
			DebugLog.d("**- processException Call Type 1");
			sendResult(false, getErrorcode(), sock);
			return;
		}
		else {
			// Removes all pending alarms, then registers fresh ones for this socket before the
			// first write.
			isConnecting = false;
			PushAgentAlarmManager.removeAllAlarm(context);

			registNetworkDromantState(sock);

			try {
				// Any send failure except an interruption maps to 308.
				sendExecute(sendData, sock);
			}
			catch (SocketException e) {
				isConnected = false;
				setErrorCode(308);
			}	
			catch (IOException e) {			
				isConnected = false;
				setErrorCode(308);
			}
			catch (InterruptedException e) {
				DebugLog.e("**- SocketConnectThread run() - sendExecute() : InterruptedException ");
				DebugLog.e(e);	
			}	
			catch(Exception e) {
				isConnected = false;
				setErrorCode(308);
			}		
			
			if(!isConnected) {
				DebugLog.d("**- processException Call Type 2");
				sendResult(false, getErrorcode(), sock);
				return;
			}	
		}
		
		DebugLog.d("======================================================");
		DebugLog.d("**- SocketWorker > sendExecute > run() - OK");
		DebugLog.d("======================================================");

		// Maps receive failures to codes: 302 for a timeout, 310 for a SocketException or any
		// other exception, and 308 for an IOException. On "Broken pipe" or "Connection reset", the
		// socket is closed and the code may become 200, depending on the time since connect.
		try {			
			retData = receive(sock);
		}
		catch (SocketTimeoutException e) {
			isConnected = false;

			if(e.getMessage() != null && e.getMessage().length() > 0){
				DebugLog.e("**- SocketWorker Class run() - SocketTimeoutException, Client Session Timeout");
			}
			setErrorCode(302);
			DebugLog.e(e);
		}
		catch (SocketException e) { 
			isConnected = false;
			DebugLog.e("**- SocketWorker Class run() - SocketException");	
			setErrorCode(310);
			DebugLog.e(e);

			if(e.getMessage() != null && e.getMessage().length() > 0){
				if((e.getMessage().indexOf("Broken pipe") > -1) || (e.getMessage().indexOf("Connection reset") > -1))	{
					DebugLog.e("**- SocketWorker Class run() - Connection Reset");
					DebugLog.e("**- receive Reset From Network");
					
					connEndTime  = System.currentTimeMillis();
					long intevalTimeother = connEndTime - connStartTime;	
					
					if(sock != null){
						try {
							sock.close();
						} catch (Exception e2) {}
					}

					// A SocketException reset counts as 200 only if it came more than 200 ms after
					// connect. For example, a reset after 150 ms keeps 310.
					if(intevalTimeother > 200) {
						setErrorCode(200);
					}						
				}
			}
		}
		catch (IOException e) {

			isConnected = false;
			DebugLog.e("**- SocketWorker Class run() - IOException");	
			if(e.getMessage() != null && e.getMessage().length() > 0){
				DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				DebugLog.e(e.toString());
				DebugLog.e(e.getMessage());
				DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				if(e.getMessage().indexOf("SSLException") > -1) {
					DebugLog.e("**- SocketWorker Class run() - IOException > SSL IO Exception \ufffd\u07fb\ufffd..");	
					setErrorCode(308);
				}
				else {
					DebugLog.e("**- SocketWorker Class run() - IOException \ubc1c\uc0dd..");	
					setErrorCode(308);
					
					if(e.getMessage() != null && e.getMessage().length() > 0){
						if((e.getMessage().indexOf("Broken pipe") > -1) || (e.getMessage().indexOf("Connection reset") > -1))	{
							DebugLog.e("**- SocketWorker Class run() - Connection Reset");
							DebugLog.e("**- receive Reset From Network");
							
							connEndTime  = System.currentTimeMillis();
							long intevalTimeother = connEndTime - connStartTime;	
							
							if(sock != null){
								try {
									sock.close();
								} catch (Exception e2) {}
							}

							if(intevalTimeother > 200) {
								setErrorCode(200);
							}						
						}
					}
				}
			}
			DebugLog.e(e);
		}
		catch (InterruptedException e) {
			DebugLog.e("**- SocketConnectThread run() - receive() : InterruptedException ");
			DebugLog.e(e);	
		}
		catch(Exception e) {
			isConnected = false;
			
			DebugLog.e("**- SocketWorkerNew Class run() - Exception 001");
			DebugLog.e("**- SocketWorkerNew Class run() - isRunThread state : " + (isRunThread ? "true" : "false"));
			
			setErrorCode(310);
			
			DebugLog.e("**- SocketWorkerNew Class run() - Exception 002");
			
			DebugLog.e("**- SocketWorkerNew Class run() - Exception 003");

			if(e.getMessage() != null && e.getMessage().length() > 0){
				DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				DebugLog.e(e.toString());
				DebugLog.e(e.getMessage());
				DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				if((e.getMessage().indexOf("Broken pipe") > -1) || (e.getMessage().indexOf("Connection reset") > -1))	{
					DebugLog.e("**- SocketWorker Class run() - Connection Reset");
					DebugLog.e("**- receive Reset From Network");
					
					connEndTime  = System.currentTimeMillis();
					long intevalTimeother = connEndTime - connStartTime;	
					
					if(sock != null){
						try {
							sock.close();
						} catch (Exception e2) {}
					}

					// This branch uses the opposite test: a reset less than 80,000 ms after
					// connect becomes 200.
					if(intevalTimeother < 80000) {
						setErrorCode(200);
					}						
				}
			}
			DebugLog.e(e);
		}

		try {
			DebugLog.e("**- SocketWorkerNew Class run() - Exception 004");
			
			// A null reply while isRunThread is false means a close already ran, so it returns
			// quietly. If still connected, receive returned a short frame and the code is 311.
			// Otherwise RA gets 301. RM compares the session length with the session timeout minus
			// 80,000 ms: with a timeout of 1,300,000 ms, a failure after 600,000 ms gives 309
			// (unless it is already 200), and one after 1,250,000 ms gives 301.
			if(retData == null) {				
				DebugLog.e("**- SocketWorkerNew Class run() - Exception 005 isRunThread : " + (isRunThread ? "true" : "false"));
				
				if(isRunThread) {
					if(isConnected) setErrorCode(311);

					if(!isConnected) {
						long intervaltime = 0l;

						connEndTime  = System.currentTimeMillis();					
						intervaltime = connEndTime - connStartTime;
						DebugLog.e("**- Session Class run(), interval Time : " + intervaltime);

						if(svcType.equals("RA")) {
							DebugLog.e("**- Session Class run(), \uc608\uc678\ubc1c\uc0dd - Server Session Timeout");
							setErrorCode(301);
						}				
						else if(svcType.equals("RM")){
							if(intervaltime < NetworkConstant.getSESSION_TIMEOUT_FOR_MSGSOCKET(context) - 80000) {

								if(getErrorcode() != 200) {
									DebugLog.e("**- Session Class run(), \uc608\uc678\ubc1c\uc0dd - \ub124\ud2b8\uc6cc\ud06c \uc0c1\ud0dc \ud655\uc778 \ud544\uc694.");
									setErrorCode(309);
								}
							}
							else {
								DebugLog.e("**- Session Class run(), \uc608\uc678\ubc1c\uc0dd - Server Session Timeout");
								setErrorCode(301);
							}
						}
					}
				}
				else {
					return;
				}
				
				DebugLog.d("**- processException Call Type 3");
				sendResult(false, getErrorcode(), sock);
				return;
			}
			else{		
				// Byte 0 of the reply holds a header flag and byte 3 the message type.
				byte headerFlage = retData[0];
				byte msgType = retData[3];

				// For types 0x01 and 0x03, flag 32 turns on the SSL-helper preference that
				// connectServer reads next time. Flags 48 and 49 set the polling preference to
				// true and false and leave the SSL flag as it is. Any other flag turns the SSL
				// helper off.
				if(msgType == 0x01 || msgType == 0x03) {
					if(headerFlage == 32) {
						DebugLog.d("SSL Helper Mode INIT");
						SharedPreference.putSharedPreference(context, "PUSHCODE_SSL", true);							
					}
					else if(headerFlage == 48) {
						DebugLog.d("polling time no Set");
						SharedPreference.putSharedPreference(context, "PUSH_POLLING_TIME_SET", true);						
					}
					else if (headerFlage == 49) {
						DebugLog.d("polling time no Set");
						SharedPreference.putSharedPreference(context, "PUSH_POLLING_TIME_SET", false);						
					}
					else {
						DebugLog.d("SSL Helper Mode NOT");
						SharedPreference.putSharedPreference(context, "PUSHCODE_SSL", false);							
					}
				}

				// If the listener's agent-id parse does not return 4096, it reports 501 as RA and
				// closes the socket. Either way the thread returns without calling sendResult.
				if(msgType == 0x01) {
					if(networkEventListener.getAgentIdParse(retData) != 4096) {
						networkEventListener.NetworkResultRecvMsg(false, 501, "RA");
						sock.close();
					}
					return;
				}
				else if(msgType == 0x03) {
					sendData = null;
					sendData = networkEventListener.getMsgRecvParse(retData);

					if(sendData == null || sendData.length <= 0) {
						DebugLog.e("**- Session Class run(), \uc608\uc678 \ubc1c\uc0dd ackData is NULL !!");
						sendResult(true, 200, sock);
						return;
					}
				}
				else if(msgType == 0x05) {
					// A parse result of 28673 reports 200, and any other result reports 601; the
					// socket is closed and the thread returns in both cases.
					if(networkEventListener.getRedirectParse(retData, svcType) == 28673) {

						networkEventListener.NetworkResultRecvMsg(false, 200, svcType);
						sock.close();						
					}
					else {
						networkEventListener.NetworkResultRecvMsg(false, 601, svcType);
						sock.close();
					}
					return;
				} else if(msgType == 0x08) {
					// Handled like 0x03, using the listener's cancel parser to build the ack. Any
					// other message type leaves sendData unchanged, so the original request bytes
					// are written again below.
					sendData = null;
					sendData = networkEventListener.geCancelMsgRecvParse(retData);

					if(sendData == null || sendData.length <= 0) {
						DebugLog.e("**- Session Class run(), \uc608\uc678 \ubc1c\uc0dd ackData is NULL !!");
						sendResult(true, 200, sock);
						return;
					}
				}
			}
		}
		catch(Exception e) {
			// A failure while handling the reply, such as a listener call throwing, reports 310
			// only while the thread is still running.
			DebugLog.e("**- Session Class run(), \uc608\uc678 \ubc1c\uc0dd EXTRA AREA !!");
			DebugLog.e(e);

			if(isRunThread) {
				setErrorCode(310);
				sendResult(false, getErrorcode(), sock);
				return;
			}
		}

		if(!isRunThread) {
			return;
		}		
			// Set before the ack is written; a failed write overwrites it with 308.
			setErrorCode(200);
			
			DebugLog.d("======================================================");
			DebugLog.d("**- SocketWorker > receive() > run() - OK");
			DebugLog.d("======================================================");		
			
			try{
				sendExecute(sendData, sock);
			}
			catch (SocketException | SocketTimeoutException e) {
				isConnected = false;
				setErrorCode(308);	
			}
			catch (IOException e) {
				isConnected = false;
				setErrorCode(308);	
			}
			catch (InterruptedException e) {
				DebugLog.e("**- SocketConnectThread run() - sendExecute()2 : InterruptedException ");
				DebugLog.e(e);	
			}
			catch(Exception e){
				isConnected = false;
				setErrorCode(308);	
			}
			
			// after the ack is sent, read until the server closes the connection
			if(isConnected && isRunThread){				
				try {						
					DebugLog.e("**- Push Msg \uc5d0 \ub300\ud55c Ack \uc804\uc1a1 > \uc131\uacf5!!!");

					boolean isOK = PushMsgReceive(sock);
					// Logs "true" only when PushMsgReceive returned true, which happens only for a
					// null socket.
					DebugLog.e("************************************** " + (isOK ? tempWifiCheck : "false"));						
				} 
				catch (SocketTimeoutException e) {
					DebugLog.e("************************************** 2");	
					DebugLog.e("**- PushMsgResponse Class run() - SocketTimeoutException, Client Session Timeout");
					setErrorCode(302);
					DebugLog.e(e);
				}
				catch (SocketException e) {
					DebugLog.e("************************************** 3");					
					DebugLog.e("**- PushMsgResponse Class run() - SocketException");	
					setErrorCode(310);

					if(e.getMessage() != null && e.getMessage().length() > 0){
						if((e.getMessage().indexOf("Broken pipe") > -1) || (e.getMessage().indexOf("Connection reset") > -1))	{
							DebugLog.e("**- PushMsgResponse Class run() - Connection Reset");
							setErrorCode(200);
						}
					}
					DebugLog.e(e);
				}
				catch (IOException e) {
					DebugLog.e("************************************** 4");
					DebugLog.e("**- PushMsgResponse Class run() - IOException");	
					setErrorCode(308);

					if(e.getMessage() != null && e.getMessage().length() > 0){
						if((e.getMessage().indexOf("Broken pipe") > -1) || (e.getMessage().indexOf("Connection reset") > -1))	{
							DebugLog.e("**- PushMsgResponse Class run() - Connection Reset");
							setErrorCode(200);
						}
					}
					DebugLog.e(e);
				}
				catch(Exception e){
					DebugLog.e("************************************** 5");
					DebugLog.e("**- PushMsgResponse Class run() - Exception");
					setErrorCode(310);

					if(e.getMessage() != null && e.getMessage().length() > 0){
						if((e.getMessage().indexOf("Broken pipe") > -1) || (e.getMessage().indexOf("Connection reset") > -1))	{
							DebugLog.e("**- PushMsgResponse Class run() - Connection Reset");
							setErrorCode(200);
						}
					}
					DebugLog.e(e);
				}
				DebugLog.e("************************************** 6");
				sendResult(false, getErrorcode(), sock);
				return;
			}
			else {
				DebugLog.d("**- processException Call Type 4");
				// Reports the current code; sendResult itself does nothing if a close has already
				// cleared isRunThread.
				sendResult(false, getErrorcode(), sock);
			}
	}
	
	/**
	 * Writes the whole array and flushes without closing the stream, so the socket stays open for
	 * the reply. A null array throws before anything is written.
	 */
	protected void sendExecute(byte[] sendData, Socket socket) throws IOException, SocketException, InterruptedException, Exception {
		DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
		dataOutputStream.write(sendData, 0, sendData.length);		
		dataOutputStream.flush();	

		DebugLog.d("**- Session sendExecute OK");
	}


	/**
	 * The flag and errCode1 are only logged: processClose reports the error field. Returning early
	 * when isRunThread is false stops a second report after close or preClose. The socket is
	 * closed and the listener's socket cleared before reporting.
	 */
	public void sendResult(boolean flag, int errCode1, Socket sock) {
		DebugLog.e("**- SocketWorker > sendResult, errCode1 =  " + errCode1);

		if(!isRunThread) return;
		
		try {
			if(sock != null) {
				sock.close();
			}
			
			if(networkEventListener != null) {
				networkEventListener.NetworkSocketDelegate(null);
			}
			
			processClose();
		}

		catch(Exception ex1) {
			DebugLog.e("**- Session Class sendResult() # 101 , \uc608\uc678 \ubc1c\uc0dd");
			DebugLog.e(ex1);
			try{
				if(networkEventListener != null) {
					DebugLog.e("**- SocketWorker > sendResult > Type 1");
					networkEventListener.NetworkResultRecvMsg(false, getErrorcode(), svcType);
				}
				else {
					DebugLog.e("**- SocketWorker > sendResult > Type 2 / networkEventListener = null");
                    PushAgentService.isUseNetwork = false;
                    PushAgentAlarmManager.registPusAlarmByForce(context);
				}
			}
			catch(Exception ex2) {
				DebugLog.e("**- Session Class sendResult() # 102 , \ufffd\ufffd\ufffd\ufffd \ufffd\u07fb\ufffd");
				DebugLog.e(ex2);
                PushAgentService.isUseNetwork = false;
                PushAgentAlarmManager.registPusAlarmByForce(context);
			}	
		}
	}
	
	/**
	 * With a non-empty type, it adopts the type as svcType and closes the given socket, which also
	 * clears the run flags. An empty type does nothing. The flag and errCode are unused.
	 */
	public void sendResultFromService(boolean flag, int errCode, String type, Socket sock) {
		if(!StringUtil.isEmpty(type)){
			svcType = type;
			
			if(sock != null) {		
				try {
					close(sock);
				} catch (Exception e) {}
			}
		}

	}
	
	/**
	 * Stores the socket and local port in the alarm manager. For types other than RA, it registers
	 * an alarm at 1,290,000 ms and a socket alarm at 1,260,000 ms with count 0, matching the read
	 * timeout that recvData sets.
	 */
	protected void registNetworkDromantState(Socket socket) {
		PushAgentAlarmManager.setSocketObject(socket);

		if(!svcType.equals("RA")) {
			PushAgentAlarmManager.registPushAlarm(context, 1290000L, true);
	
			PushAgentAlarmManager.registPusAlarmBySocket(context, 1260000, 0);
		}
		
		PushAgentAlarmManager.setSocketLocalPort(localPort);
	}	
}
