/*
 * A thread that opens one connection to a push server for the service type given at construction,
 * writes a prepared request, reads one length-framed reply and acts on its command byte. For a
 * delivered message it writes the acknowledgement the listener builds, then waits for the server
 * to close. run drives the sequence: connectServer picks host, port and socket kind from
 * NetworkConstant and shared preferences, sendExecute writes bytes, and receive rebuilds a 4-byte
 * header plus body through recvData. Each failure stores a code in the error field, and the ending
 * paths report through sendResult, which posts a CloseSocketAndThread task to the main looper;
 * that task closes the socket in the background and then hands the code to the
 * INetworkEventListener or forces an alarm. setSendData and setNetworkEventListener should be
 * called before start, since run sends sendData right after connecting and the reply handling
 * calls the listener without a null check.
 */
package com.cynetix.nhis.pushagent.network.tcp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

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

public class SocketWorker extends Thread {

    /**
     * Last code stored by setErrorCode; it starts at 311 in the constructor and is what
     * getErrorcode returns when results are reported.
     */
    private int         error;                              /** 소켓 처리 과정 중 발생 할 수 있는 모든 에러를 정의한 변수 */
    /**
     * Counts consecutive 60-second read timeouts inside recvData; receive resets it to 0 before
     * each packet, and every change is mirrored to NetworkRequest.setExceptionCount.
     */
    private int         exceptoinCount = 0;                 // Socket Timeout 시 타임 아웃횟수
    protected Socket    socket;                             /** 소켓 객체 */
    /**
     * Set only after connectServer returns; the reset and timeout classification in run measures
     * elapsed session time from this value.
     */
    protected long      connStartTime = 0;                  /** 소켓 연결 완료 시간 */
    protected long      connEndTime = 0;                    /** 수신 종료 시간 */
    /**
     * Holds the request before the connection; for command 3 run replaces it with the
     * acknowledgement from getMsgRecvParse, and run writes whatever it holds at each of its two
     * send steps.
     */
    protected byte[]    sendData = null;                    /** 서버로 전송할 데이터 */
    /**
     * run sets this true at start and false on any connect, send or receive failure; later steps
     * run only while it stays true.
     */
    public boolean      isConnected = false;                /** 소켓의 연결 상태 변수 */
    /**
     * Cleared by close and preClose so the loops in recvData and the checks in run stop; this is
     * how another thread can make a running worker end without reporting.
     */
    protected boolean   isRunThread = false;                /** 쓰레드 실행 상태 변수 */
    /**
     * connectServer sets this true for every type except RMR; together with useWifi it chooses the
     * TLS socket over a plain one.
     */
    private boolean     isSecure;                           /** 연결된 소켓의 보안 연결 상태 변수 */
    /**
     * True from the start of connectServer until run finishes the connect step, or until close or
     * preClose clears it; isConnectingServer exposes it.
     */
    protected boolean   isConnecting = false;               /** 접속 진행중 변수   */

    /**
     * The latest task made by sendResult; the task sets this back to null once it has reported or
     * been cancelled.
     */
    CloseSocketAndThread closeSocketAndThread = null;       /** 에러 발생 처리 thread */
    /**
     * Receives parsed replies and the final result; when it is null, the failure paths mark the
     * network unused and force an alarm instead.
     */
    protected INetworkEventListener networkEventListener = null;        /** 네트워크 정보 파서 */

    /**
     * Selects port, socket kind and timeout rules; the three-argument sendResult can overwrite it.
     */
    protected String svcType;       /** RA, RM.. */
    protected Context   context;    /** 컨텍스트 변수 */

    /**
     * Marks the thread runnable and not secure, sets the default code 311, and resets the shared
     * exception count and NetworkConstant's connection delay, so creating a worker changes global
     * state even before start.
     */
    public SocketWorker(Context context, String svcType) {
        DebugLog.d("**- SocketWorker > SocketWorker > create");
        this.context = context;
        this.svcType = svcType;
        isRunThread = true;
        isSecure = false;
        isConnecting = false;
        setErrorCode(311);
        NetworkRequest.setExceptionCount(0);
        NetworkConstant.setDelayConnectionInitialize();
    }

    /**
     * 서버가 연결을 종료할 때까지 수신 데이터를 읽는다.
     * @return
     * @throws SocketTimeoutException
     * @throws SocketException
     * @throws IOException
     * @throws Exception
     */
    private boolean PushMsgReceive() throws SocketTimeoutException, SocketException, IOException, Exception {
        // Reads and discards single bytes until read returns -1, so it returns false only when the
        // server closes the stream; with no socket it returns true at once. Timeouts and I/O
        // errors propagate, using the read timeout last set on the socket (60 seconds from run or
        // recvData).
        if( socket == null ) {
            return true;
        }
        DataInputStream is = new DataInputStream( socket.getInputStream() );

        while(true) {
            if( is.read() < 0 ) return false;
        }
    }

    /**
     * @param size
     * @return
     * @throws SocketTimeoutException
     * @throws IOException
     * @throws Exception
     */
    private byte[] recvData(int size) throws SocketTimeoutException, SocketException, IOException, InterruptedException, Exception {
        // Fills a buffer of exactly size bytes, looping because one read may return fewer; for
        // example size 4 served by reads of 1 and 3 bytes ends after two reads with recvDataSize
        // 4. If isRunThread turns false mid-read, the inner loop stops and the partly filled
        // buffer is returned.
        DataInputStream is = null;
        byte[] buf = new byte[size];

        //SOCKET이 NULL인 시점에 일부 수신이 안되는 부분이 만들어질수도 있다..
        if (socket !=null)is = new DataInputStream(socket.getInputStream());

        int recvDataSize = 0;
        while (this.isRunThread) {
            try {
                if (socket != null) {
                    // Each attempt uses a 60-second read timeout. recvDataSize lives outside the
                    // retry loop, so bytes read before a timeout stay counted and a retry
                    // continues filling from where it stopped.
                    socket.setSoTimeout(60000);
                    while (recvDataSize < size && isRunThread) {
                        int count = is.read(buf, recvDataSize, size - recvDataSize);
                        // A stream end before the buffer is full becomes an IOException, which the
                        // IOException handler below rethrows to the caller.
                        if (count == -1) {
                            throw new IOException("end of stream before full packet");
                        }
                        recvDataSize += count;
                        DebugLog.d("recv data size:" + recvDataSize + " / count : 0 / hsize : " + size);
                        // count cannot be -1 here because that case already threw; the loop exits
                        // as soon as exactly size bytes are in.
                        if (count == -1 || recvDataSize == size) {
                            DebugLog.d(" $$$$ recvData(int) > ret null $$$$");
                            break;
                        }
                    }
                } else {
                    DebugLog.e("------------------------ recvData[] socket is null is here???");
                    return null;
                }
                return buf;
            } catch (SocketTimeoutException ste) {
                // Each timeout raises the count shared with NetworkRequest before deciding whether
                // to retry.
                NetworkRequest.setExceptionCount(++exceptoinCount);
                try {
                    // On exactly the 13th consecutive timeout the penalty, connection-failure and
                    // registration-failure counters are reset to 0 and the push alarm is
                    // unregistered; any failure there is ignored so timeout handling still goes
                    // on.
                    if( exceptoinCount == 13 ) {
                        NetworkConstant.PENALTY_COUNT = 0;
                        PushAgentService.CONN_FAIL_COUNT = 0;
                        NetworkConstant.setREGI_FAIL_COUNT(context, 0);

                        DebugLog.e("-- Socket port observer release -- ");
                        PushAgentAlarmManager.unregistPushAlarm(context);
                    }
                } catch(Exception ignore) {
                }
                DebugLog.d("------------------------ recvData[] NetworkConstant.getSESSION_TIMEOUT(context) : " + NetworkConstant.getSESSION_TIMEOUT(context) );
                DebugLog.d("------------------------ recvData[] NetworkConstant.SESSION_RECEIVE_TIMEOUT : 60000");
                DebugLog.d("------------------------ recvData[] exceptoinCount : " + exceptoinCount );
                // RA sessions give up on the first read timeout.
                if (this.svcType.equals("RA")) {
                    throw ste;
                } else {//RM, RI
                    // Other types keep waiting while both the accumulated timeout time and the
                    // time since connect stay within the message-socket session timeout. If that
                    // timeout were 300000 ms, the fifth timeout gives 5*60000 = 300000, not
                    // greater, so it retries; the sixth gives 360000 and rethrows.
                    long checkTime = System.currentTimeMillis() - connStartTime;
                    DebugLog.d("------------------------ recvData[] checkTime : " + checkTime );
                    DebugLog.d("------------------------ recvData[] sessionTime : " + NetworkConstant.getSESSION_TIMEOUT_FOR_MSGSOCKET(context)  );
                    if (exceptoinCount * 60000 > NetworkConstant.getSESSION_TIMEOUT_FOR_MSGSOCKET(context)
                            || (checkTime > NetworkConstant.getSESSION_TIMEOUT_FOR_MSGSOCKET(context))) {
                        throw ste;
                    } else {
                        // Before retrying, a socket alarm is registered with the 60-second
                        // interval and the current timeout count.
                        PushAgentAlarmManager.registPusAlarmBySocket( context, 60000, exceptoinCount );
                        continue;
                    }
                }
            } catch (SocketException se) {
                DebugLog.e("------------------------ recvData[] SocketException ERROR 1");
                if (se.getMessage() != null && se.getMessage().length() > 0) {
                    if (se.getMessage().indexOf("Connection timed out") > -1) {
                        if (se.toString() != null) {
                            throw new IOException(se.toString());
                        } else {
                            continue;
                        }
                    } else {
                        throw se;
                    }
                } else {
                    continue;
                }
            } catch (IOException ce) {
                DebugLog.e("------------------------ recvData[] IOException ERROR ");
                throw ce;
            } catch (Exception ex) {
                DebugLog.e("------------------------ recvData[] Exception ERROR ");
                throw ex;
            }
        }

        // Reached when isRunThread is false at the top of the retry loop, including after a
        // retried timeout.
        return null;
    }

    /**
     *  소켓 사용 완료 후 스레드를 종료한다.
     * @return
     */
    public boolean close() {
        // Clears the run and connecting flags before closing so recvData's loops and run's checks
        // stop. A null socket throws inside the try and is only logged, so close always returns
        // true and may be called more than once.
        this.isRunThread = false;
        this.isConnecting = false;
        DebugLog.deco();
        DebugLog.d("# [Thread Close / Socket Close]");
        try {
            socket.close();
            socket = null;
        } catch(Exception e) {
            DebugLog.d("# SocketWorker > close() > ERROR $3");
            DebugLog.e(e);
        }

        socket = null;
        DebugLog.deco();
        return true;
    }

    /**
     * push서버에 소켓을 연결한다.
     * @throws SocketException
     * @throws Exception
     */
    protected void connectServer() throws SocketTimeoutException, SocketException, IOException, InterruptedException, Exception {
        // isConnecting is set before any host lookup, so isConnectingServer reports true during
        // DNS resolution and the handshake.
        InetSocketAddress inetsocketAddress = null;
        String server = null;
        int port = 0, connectTimeout = 0;

        this.isConnecting = true;

        /* SERVER INFO */
        server = NetworkConstant.getPushServerAddress(context, svcType);
        // All candidate ports are read up front; port starts as the RA port and the branches below
        // replace it for other types.
        port = NetworkConstant.getPushServerPortForRA(context);
        int rmPort = NetworkConstant.getPushServerPortForRM(context);
        int sslRmPort = NetworkConstant.getPushServerPortForRMWithSSL(context);
        int riPort = NetworkConstant.getPushServerPortForRegID(context);
        int rmrPort = NetworkConstant.getPushServerPortForReadMsg(context);
        // useWifi is forced true for RA and RI and may be forced false for RM by the PUSHCODE_SSL
        // preference; combined with isSecure it decides between the TLS and plain socket paths.
        boolean useWifi = Wifi3GState.getIsUseWifiConnection(context);
        // Push Request 서비스를 위한 접속
        if (svcType.equals("RA")) {
            // RA uses the secure path on the RA port with the connect timeout from
            // NetworkConstant.
            isSecure = true;
            inetsocketAddress = new InetSocketAddress(InetAddress.getByName(server), port);
            // 접속시 소켓 타임아웃 설정
            connectTimeout = NetworkConstant.getConnectSesstionTimeOut(context);
            useWifi = true;
        } else if (svcType.equals("RI")) {
            // RI uses the secure path on the registration port.
            isSecure = true;
            port = riPort;
            inetsocketAddress = new InetSocketAddress(InetAddress.getByName(server), port);
            // 접속시 소켓 타임아웃 설정
            connectTimeout = NetworkConstant.getConnectSesstionTimeOut(context);
            useWifi = true;
        } else if (svcType.equals("RMR")) {
            // RMR does not set isSecure, which the constructor left false, so a fresh worker of
            // this type takes the plain socket path.
            port = rmrPort;
            inetsocketAddress = new InetSocketAddress(InetAddress.getByName(server), port);
            // 접속시 소켓 타임아웃 설정
            connectTimeout = NetworkConstant.getConnectSesstionTimeOut(context);
        } else {    // 그 외 (RM 등)
            // Any other type, RM included, uses the secure flag and may get its host from a
            // stored, encrypted preference.
            connectTimeout = NetworkConstant.getConnectSesstionTimeOut(context);
            isSecure = true;

            // When PUSHCODE_08 holds a value, its decrypted text replaces the server host; a
            // decryption failure is logged and the address from NetworkConstant is kept.
            String t_encPushCode = SharedPreference.getSharedPreference(context, "PUSHCODE_08");
            if (t_encPushCode != null && t_encPushCode.length() != 0) {
                try {
                    server = AESCrypto.decrypt("AES_KEY_PLACEHOLDER_0000", t_encPushCode);
                } catch (Exception e) {
                    DebugLog.e("**- Session connectSocket, 복호화 오류");
                    DebugLog.e(e);
                }
            }
            boolean sslHelper = false;
            // SSL 헬퍼 모드에서 RM 접속이면 SSL 소켓을 사용하지 않는다.
            sslHelper = SharedPreference.getBooleanSharedPreference(context, "PUSHCODE_SSL");
            // When the PUSHCODE_SSL preference, written by run from a reply's mode byte, is true
            // and the type is RM, useWifi is cleared so a plain socket on the RM port is used
            // instead of TLS.
            if (sslHelper && svcType.equals("RM")) {
                useWifi = false;
                DebugLog.d("SSL Helper Connect");
            }
            // For example, Wi-Fi in use without helper mode picks the SSL RM port; helper mode or
            // no Wi-Fi picks the plain RM port.
            port = useWifi ? sslRmPort : rmPort;
            // InetAddress.getByName may throw UnknownHostException, which run maps to code 307.
            inetsocketAddress = new InetSocketAddress(InetAddress.getByName(server), port);
        }
        DebugLog.deco();
        DebugLog.d("Connect Server IP : " + server);
        DebugLog.d("Connect Server port : " + port);
        DebugLog.deco();

        // The TLS socket comes from SSLTrustHostSocket with host, port and connect timeout, and
        // the address built above is not passed to it. The plain path creates an unconnected
        // Socket that is connected further down.
        if( isSecure && useWifi ) {
            socket = SSLTrustHostSocket.trustSSLSocket(null, server, port, connectTimeout );
        }
        else {
            socket = new Socket();
        }

        // Disabling Nagle's algorithm sends the small request and acknowledgement packets at once.
        socket.setTcpNoDelay( true );
        // Both branches apply connectTimeout as the read timeout.
        if (svcType.equals("RA")) {
            socket.setSoTimeout(connectTimeout);
        } else {
            socket.setSoTimeout(connectTimeout);
        }

        // Plain sockets are connected here with a fixed 10-second connect and read timeout that
        // replaces connectTimeout; a connect timeout surfaces as SocketTimeoutException, which run
        // maps to 303.
        if( !isSecure || !useWifi ) {
            socket.setSoTimeout(10000);
            socket.connect(inetsocketAddress, 10000);
        }
        // Recorded only after a successful connect; the interval checks in run measure from here.
        connStartTime = System.currentTimeMillis();     // 시간체크

        DebugLog.d("**- Session SocketConnectThread Class SocketConnectThread(), connectTimeout : " + connectTimeout);
    }

    public boolean getSocketIsSecure() {
        // Reports isSecure only while a socket exists, so after close it returns false.
        boolean ret = false;
        try {

            if( socket == null ) {
                ret = false;
            }
            else {
                ret = isSecure;
            }
        }
        catch(Exception e) {
            DebugLog.e("**- Session getSocketIsSecure, 예외 발생 !!");
            DebugLog.e(e);
            ret = false;
        }

        return ret;
    }

    public int getSocketLocalPort() {
        // Returns -1 when there is no socket or when getLocalPort throws; Socket.getLocalPort also
        // gives -1 for an unbound socket.
        int ret = -1;
        try {
            if( socket == null ) {
                ret = -1;
            }
            else {
                ret = socket.getLocalPort();
            }
        }
        catch(Exception e) {
            DebugLog.e("**- Session getSocketLocalPort, 예외 발생 !!");
            DebugLog.e(e);
            ret = -1;
        }

        return ret;
    }

    /**
     * 스레드 실행 및 접속 진행 상태를 해제한다.
     */
    public void preClose() {
        // Only clears the flags and leaves the socket open; running loops notice at their next
        // check, but a read already blocked waits for its timeout.
        isRunThread = false;
        isConnecting = false;
    }

    /**
     * 예외 발생 시 전체 처리 과정을 정리한다.
     */
    public void processException() {

        // Interrupts this thread and closes the socket from the caller's thread, then reports
        // straight to the listener only for RA and RM, so other types with a listener get no
        // callback here. With no listener it marks the network unused and forces an alarm. Unlike
        // sendResult, this runs synchronously on the calling thread.
        DebugLog.e("**- SocketWorker > processException, 예외 발생 : 에러 코드 =  " + getErrorcode());

        try {
            this.interrupt();
            close();
        } catch(Exception e) {
            DebugLog.e(e);
        }

        if (networkEventListener != null) {
            DebugLog.e("**- SocketWorker > processException > Type 1");
            if (svcType.equals("RA") || svcType.equals("RM")) {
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
     * 정의된 패킷 규격에 따라 헤더와 바디로 나누어 데이터를 수신하는 method
     * @return
     * @throws SocketTimeoutException
     *             소켓 소유 SocketException 발생 및 혹은 통신이 되지 않을 경우, IOException 발생 시 예외 넘겨줌
     * @throws SocketException
     *             소켓 소유 SocketException 발생 및 혹은 통신이 되지 않을 경우, IOException 발생 시 예외 넘겨줌
     * @throws InterruptedException
     *             소켓 소유 SocketException 발생 및 혹은 통신이 되지 않을 경우, IOException 발생 시 예외 넘겨줌
     * @throws IOException
     *             소켓 소유 SocketException 발생 및 혹은 통신이 되지 않을 경우, IOException 발생 시 예외 넘겨줌
     * @throws Exception
     *             소켓 소유 SocketException 발생 및 혹은 통신이 되지 않을 경우, IOException 발생 시 예외 넘겨줌
     */
    protected byte[] receive() throws SocketTimeoutException, SocketException, IOException, InterruptedException, Exception {
        // Resetting the timeout count per packet makes the 13-timeout threshold and the
        // session-time check in recvData count from the start of this packet.
        DebugLog.d("======================================================");
        DebugLog.d("**- SocketWorker > receive > INIT");
        DebugLog.d("======================================================");
        exceptoinCount = 0;
        NetworkRequest.setExceptionCount(0);
        byte[] bodyData = null;
        try {
            // The header is 4 bytes. recvData returns null when the socket is null or the thread
            // was stopped, and the indexing below then throws; run records that as code 310.
            bodyData = recvData(4);
        } catch (Exception e) {
            throw e;
        }
        byte[] packetLength = new byte[2];
        /* 1번째 byte 와 2번째 byte 가 길이 값임. */
        packetLength[0] = bodyData[1];
        packetLength[1] = bodyData[2];

        int bodyLength = ByteUtil.getInt(packetLength);

        // A length of 4 or less means no body and returns null, which run treats as an empty
        // reply. For example, length 10 leads to a 6-byte body read and a 10-byte result.
        if (bodyLength <= 4){
            return null;
        }
        DebugLog.d("receive() > header OK");
        byte[] header = bodyData;

        byte[] tempData = null;
        bodyLength -= 4;
        bodyData = new byte[bodyLength];
        tempData = recvData(bodyLength);
        // The result is the header followed by the body, so run can index header bytes directly in
        // it.
        byte[] RecvData = new byte[((header.length + tempData.length))];

        DebugLog.d("receive() > bodyLen : " + bodyLength);

        System.arraycopy(header, 0, RecvData, 0, header.length);
        if (bodyLength > 0) {
            System.arraycopy(tempData, 0, RecvData, header.length, tempData.length);
        }

        DebugLog.deco();
        return RecvData;
    }

    /**
     * RA 이외의 접속이면 워치독 및 소켓 알람을 등록하고 로컬 포트를 저장한다.
     */
    protected void registNetworkDromantState() {
        // For every type except RA, a watchdog alarm is registered with 1290000 ms and a socket
        // alarm with 60000 ms and count 0. For all types the local port is stored, which is -1
        // when no socket exists.
        if (!svcType.equals("RA")) {   // RA 제외
            long dormant = 1290000L;

                /* 웨치독 알람 등록 및 예약 */
                PushAgentAlarmManager.registPushAlarm(context, dormant, true);

                /* 소켓 등록 */
                PushAgentAlarmManager.registPusAlarmBySocket(context, 60000, 0);
        }

        // 포트 저장
        PushAgentAlarmManager.setSocketLocalPort( getSocketLocalPort() );
    }

    /**
     * Runs one full exchange: connect, send the request, receive one reply, handle it, send the
     * acknowledgement, wait for the server to close, and report through sendResult. Any path that
     * returns early while isRunThread is false ends without reporting.
     */
    @Override
    public void run() {
        // isConnected starts true so each failure branch can clear it.
        this.isRunThread = true;
        this.isConnected = true;

        // 1. Server Connection
        try{
            // After connecting, the read timeout becomes 60 seconds and the local port is
            // published to NetworkRequest.
            connectServer();
            if(socket != null) {
                socket.setSoTimeout(60000);
                NetworkRequest.setSocketLocalport( socket.getLocalPort() );
            }
        }
        catch(UnknownHostException e) {
            // Connect failures map to codes: unknown host 307, timeout 303, socket error 304 (305
            // when the message contains "unreachable"), and anything else 310. An "unreachable"
            // message also clears the previous network state in NetworkStateMonitor.
            this.isConnected = false;
            this.setErrorCode(307);
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                DebugLog.e("**- SocketWorker > connectServer > run - UnknownHostException ; " + e.getMessage());
                if (e.getMessage().indexOf("unreachable") > -1) {
                    DebugLog.e("**- SocketWorker > connectServer > run() - Netwowrk set null");
                    NetworkStateMonitor.setPreviousNetworkState(null);
                }
            }
            DebugLog.e(e);
        } catch (SocketTimeoutException e) {
            this.isConnected = false;
            this.setErrorCode(303);
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                DebugLog.e("**- SocketWorker > connectServer > run  - SocketTimeoutException : " + e.getMessage());
            }
            DebugLog.e(e);
        } catch(SocketException e) {
            this.isConnected = false;
            this.setErrorCode(304);
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                if (e.getMessage().indexOf("unreachable") > -1) {
                    DebugLog.e("**- SocketWorker > connectServer > run() - CLIENT_CONNECTION_ERROR");
                    DebugLog.e("**- SocketWorker > connectServer > run() - Netwowrk set null");
                    this.setErrorCode(305);
                    NetworkStateMonitor.setPreviousNetworkState(null);
                } else {
                    DebugLog.e("**- SocketConnectThread run() - SocketException : " + e.getMessage());
                }
            }
            DebugLog.e(e);
        } catch(InterruptedException e) {
            // An interrupt here leaves isConnected true, so run goes on to the send step.
            DebugLog.e("**- SocketConnectThread run() - connectServer() : InterruptedException ");
            DebugLog.e(e);
        } catch(Exception e) {
            this.isConnected = false;
            this.setErrorCode(310);
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                DebugLog.e("**- SocketWorker > connectServer > run() - Exception : " + e.getMessage());
            }
            DebugLog.e(e);
        }

        // A failed connect is reported through sendResult and the thread ends without sending.
        if(!this.isConnected) {
            DebugLog.d("**- processException Call Type 1");
            sendResult(false, getErrorcode());
            return;
        }
        // The connecting flag is cleared only after a successful connect.
        this.isConnecting = false;
        // 3. Registration 등록 || 삭제 Send Execute
        try { Thread.sleep(100L); } catch(Exception ignore){}

        //Alarm 초기화
        PushAgentAlarmManager.removeAllAlarm(context);
        // All alarms are removed and then the alarms for this connection are registered before the
        // request is written.
        registNetworkDromantState();
        try {
            // The first send writes the data given to setSendData; a null value throws inside
            // sendExecute and is recorded as 308, like any write failure.
            sendExecute(sendData);
        } catch(SocketException e) {
            isConnected = false;
            setErrorCode(308);
        } catch(IOException e) {
            isConnected = false;
            setErrorCode(308);
        } catch(InterruptedException e) {
            DebugLog.e("**- SocketConnectThread run() - sendExecute() : InterruptedException ");
            DebugLog.e(e);
        } catch (Exception e) {
            isConnected = false;
            setErrorCode(308);
        }

        if (!isConnected) {
            DebugLog.d("**- processException Call Type 2");
            sendResult(false, getErrorcode());
            return;
        } else {
            DebugLog.d("======================================================");
            DebugLog.d("**- SocketWorker > sendExecute > run() - OK");
            DebugLog.d("======================================================");
        }
        // 4. RECEIVE
        byte[] rcv = null;
        try {
            rcv = receive();
        } catch(SocketTimeoutException se) {
            // A read timeout that recvData gave up on is recorded as 302.
            isConnected = false;
            if (se.getMessage() != null && se.getMessage().length() > 0) {
                DebugLog.e("**- SocketWorker Class run() - SocketTimeoutException, Client Session Timeout");
            }
            setErrorCode(302);
            DebugLog.e(se);
        } catch(SocketException se) {
            // A SocketException records 310, but "Broken pipe" or "Connection reset" more than 200
            // ms after connect becomes 200; for example, a reset 150 ms after connect stays 310.
            isConnected = false;
            DebugLog.e("**- SocketWorker Class run() - SocketException");
            setErrorCode(310);
            DebugLog.e(se);
            if (se.getMessage() != null && se.getMessage().length() > 0) {
                if (se.getMessage().indexOf("Broken pipe") > -1 || se.getMessage().indexOf("Connection reset") > -1) {
                    DebugLog.e("**- SocketWorker Class run() - Connection Reset");
                    DebugLog.e("**- receive Reset From Network");
                    connEndTime = System.currentTimeMillis();
                    long interval = connEndTime - connStartTime;
                    if (interval > 200L) {
                        setErrorCode(200);
                    }
                }
            }
        } catch(IOException ce) {
            // An IOException records 308, including when the message contains "SSLException"; a
            // reset or broken pipe more than 200 ms after connect becomes 200. With a null or
            // empty message no code is set here, and the classification below may replace the
            // earlier one.
            isConnected = false;
            DebugLog.e("**- SocketWorker Class run() - IOException");
            if (ce.getMessage() != null && ce.getMessage().length() > 0) {

                DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                DebugLog.e(ce.toString());
                DebugLog.e(ce.getMessage());
                DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                if (ce.getMessage().indexOf("SSLException") > -1) {
                    DebugLog.e("**- SocketWorker Class run() - IOException > SSL IO Exception 발생..");
                    setErrorCode(308);
                } else {
                    DebugLog.e("**- SocketWorker Class run() - IOException 발생..");
                    setErrorCode(308);
                    if (ce.getMessage() != null && ce.getMessage().length() > 0) {
                        if (ce.getMessage().indexOf("Broken pipe") > -1 || ce.getMessage().indexOf("Connection reset") > -1) {
                            DebugLog.e("**- SocketWorker Class run() - Connection Reset");
                            DebugLog.e("**- receive Reset From Network");
                            connEndTime = System.currentTimeMillis();
                            long interval = connEndTime - connStartTime;
                            if (interval > 200L) {
                                setErrorCode(200);
                            }
                        }
                    }
                }
            }
            DebugLog.e(ce);
        } catch(InterruptedException e) {
            // An interrupt leaves isConnected true and rcv null, so the empty-reply handling below
            // records 311.
            DebugLog.e("**- SocketConnectThread run() - receive() : InterruptedException ");
            DebugLog.e(e);
        } catch(Exception e) {
            // Other exceptions record 310. A reset or broken pipe becomes 200 only when less than
            // 80000 ms have passed since connect; for example, 90000 ms stays 310.
            isConnected = false;
            DebugLog.e("**- SocketWorker Class run() - Exception 002");
            setErrorCode(310);
            if ( e.getMessage() != null && e.getMessage().length() > 0 ) {
                DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                DebugLog.e(e.toString());
                DebugLog.e(e.getMessage());
                DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                if (e.getMessage().indexOf("Broken pipe") > -1 || e.getMessage().indexOf("Connection reset") > -1) {
                    DebugLog.e("**- SocketWorker Class run() - Connection Reset");
                    DebugLog.e("**- receive Reset From Network");
                    connEndTime = System.currentTimeMillis();
                    long interval = connEndTime - connStartTime;
                    if (interval < 80000L) {
                        setErrorCode(200);
                    }
                }
            }
            DebugLog.e(e);
        }

        try {
            // 5. Response 처리
            if (rcv == null) {
                if(!this.isRunThread) {
                    return;
                }

                // I/O worked but no body came back (length 4 or less, or an interrupt), which is
                // reported as 311.
                if (isConnected) {
                    this.setErrorCode(311);
                }
                if(!isConnected) {
                    long interval;
                    connEndTime = System.currentTimeMillis();
                    interval = connEndTime-connStartTime;
                    DebugLog.e("**- Session Class run(), interval Time : " + interval);
                    if (svcType.equals("RA")) {
                        DebugLog.e("**- Session Class run(), 예외발생 - Server Session Timeout");
                        this.setErrorCode(301);
                    } else if(svcType.equals("RM")) {
                        // For failed receives, RA always reports 301. For RM, if the session
                        // lasted less than the message-socket session timeout minus 80000 ms and
                        // the code is not already 200, it becomes 309; otherwise 301. For example,
                        // with a 1200000 ms timeout an interval of 300000 is below 1120000, giving
                        // 309. Other types keep the code set by the catch above.
                        if (interval < NetworkConstant.getSESSION_TIMEOUT_FOR_MSGSOCKET(context) - 80000) { // 수신타임 아웃이 아닐 경우
                            if (getErrorcode() != 200) {
                                DebugLog.e("**- Session Class run(), \ufffd\ufffd\ufffd\u0739\u07fb\ufffd - \ufffd\ufffd\u01ae\ufffd\ufffd\u0169 \ufffd\ufffd\ufffd\ufffd \u022e\ufffd\ufffd \ufffd\u02bf\ufffd.");
                                this.setErrorCode(309);
                            }
                        } else {
                            DebugLog.e("**- Session Class run(), \ufffd\ufffd\ufffd\u0739\u07fb\ufffd - Server Session Timeout");
                            this.setErrorCode(301);
                        }
                    }
                }
                DebugLog.d("**- processException Call Type 3");
                sendResult(false, getErrorcode());
                return;
            }
            // mode and command come from header bytes 0 and 3.
            byte mode = rcv[0]; // SSL Helper 관련문자
            byte command = rcv[3]; // 명령어
            // For commands 1 and 3, mode 32 sets PUSHCODE_SSL true, and 48 or 49 set
            // PUSH_POLLING_TIME_SET to true or false while leaving PUSHCODE_SSL as it was. Any
            // other mode sets PUSHCODE_SSL false; connectServer reads that preference on the next
            // RM connection.
            if (command == 1 || command == 3) {
                // SSL Helper 메시지별 보관(접속 후 처리)
                if (mode == 32) {
                    // SSL 헬퍼 모드 설정
                    DebugLog.d("SSL Helper Mode INIT");
                    SharedPreference.putSharedPreference(context, "PUSHCODE_SSL", true);
                } else if (mode == 48){
                    DebugLog.d("polling time no Set");
                    SharedPreference.putSharedPreference(context, "PUSH_POLLING_TIME_SET", true);
                } else if (mode == 49){
                    DebugLog.d("polling time no Set");
                    SharedPreference.putSharedPreference(context,  "PUSH_POLLING_TIME_SET", false);
                } else {
                    DebugLog.d("SSL Helper Mode NOT");
                    SharedPreference.putSharedPreference(context, "PUSHCODE_SSL", false);
                }
            }
            // Push Request
            if (command == 1) {
                // For command 1 the listener parses the reply. A result of 4096 ends the thread
                // with no close or report from this class; any other value reports 501 as RA and
                // closes.
                int ret = networkEventListener.getAgentIdParse(rcv);
                if (ret == 4096) {
                } else {
                    networkEventListener.NetworkResultRecvMsg(false, 501, "RA");
                    close();
                }
                return;
            }
            // Push 메시지 수신
            else if(command == 3) {
                // For command 3 the acknowledgement built by the listener replaces sendData. A
                // null or empty acknowledgement is reported as 200 through sendResult and the
                // thread ends.
                this.sendData = null;
                this.sendData = networkEventListener.getMsgRecvParse(rcv);
                if(this.sendData == null || this.sendData.length <= 0) {
                    DebugLog.e("**- Session Class run(), 예외 발생 ackData is NULL !!");
                    sendResult(true, 200);
                    return;
                }
            }
            // Redirect 메시지 수신
            else if(command == 5) {
                // For command 5 a redirect result of 28673 reports 200 and anything else reports
                // 601; both close the socket and end the thread. Any other command byte falls
                // through with sendData unchanged, so the original request is written again below.
                int ret = networkEventListener.getRedirectParse(rcv, svcType);
                if(ret == 28673) {
                    networkEventListener.NetworkResultRecvMsg(false, 200, svcType);
                    close();
                } else {
                    networkEventListener.NetworkResultRecvMsg(false, 601, svcType);
                    close();
                }
                return;
            }
        } catch (Exception e) {
            // An exception while handling the reply, such as from a null listener, is reported as
            // 310 when the thread is still running.
            DebugLog.e("**- Session Class run(), 예외 발생 EXTRA AREA !!");
            DebugLog.e(e);
            if(this.isRunThread) {
                this.setErrorCode(310);
                sendResult(false, getErrorcode());
                return;
            }
        }

        if(!this.isRunThread) {
            return;
        }

        // The code is set to 200 before the acknowledgement so that a normal close by the server
        // reports 200.
        this.setErrorCode(200);

        DebugLog.d("======================================================");
        DebugLog.d("**- SocketWorker > receive() > run() - OK");
        DebugLog.d("======================================================");

        // 6. Ack Send Execute
        try {
            // Write failures of the acknowledgement are recorded as 308.
            sendExecute(this.sendData);
        }catch(SocketException| SocketTimeoutException e) {
            isConnected = false;
            setErrorCode(308);
        } catch(IOException e) {
            isConnected = false;
            setErrorCode(308);
        } catch(InterruptedException e) {
            DebugLog.e("**- SocketConnectThread run() - sendExecute()2 : InterruptedException ");
            DebugLog.e(e);
        } catch (Exception e) {
            isConnected = false;
            setErrorCode(308);
        }

        // After the acknowledgement the thread waits for the server to close. A normal end keeps
        // 200; a timeout gives 302; socket errors give 310, I/O errors 308 and other exceptions
        // 310, each turning into 200 when the message shows a reset or broken pipe, with no time
        // check here. Every path then reports through sendResult.
        if( isConnected && isRunThread ) {
            try {
                DebugLog.e("**- Push Msg 에 대한 Ack 전송 > 성공!!!");
                boolean ret = PushMsgReceive();
                String tmpStr = ret?"true":"false";
                DebugLog.e("************************************** " + tmpStr );
            }  catch(SocketTimeoutException se) {
                DebugLog.e("************************************** 2");
                DebugLog.e("**- PushMsgResponse Class run() - SocketTimeoutException, Client Session Timeout");
                this.setErrorCode(302);

                DebugLog.e(se);
            } catch(SocketException se) {
                DebugLog.e("************************************** 3");
                DebugLog.e("**- PushMsgResponse Class run() - SocketException");
                this.setErrorCode(310);

                if (se.getMessage() != null && se.getMessage().length() > 0) {
                    if (se.getMessage().indexOf("Broken pipe") > -1 || se.getMessage().indexOf("Connection reset") > -1) {
                        DebugLog.e("**- PushMsgResponse Class run() - Connection Reset");

                        this.setErrorCode(200);
                    }
                }
                DebugLog.e(se);
            } catch(IOException ce) {
                DebugLog.e("************************************** 4");
                DebugLog.e("**- PushMsgResponse Class run() - IOException");
                this.setErrorCode(308);

                if(ce.getMessage()!=null && ce.getMessage().length()>0) {
                    if(ce.getMessage().indexOf("Broken pipe")>-1||ce.getMessage().indexOf("Connection reset")>-1) {
                        DebugLog.e("**- PushMsgResponse Class run() - Connection Reset");

                        this.setErrorCode(200);
                    }
                }
                DebugLog.e(ce);
            } catch(Exception e) {
                DebugLog.e("************************************** 5");
                DebugLog.e("**- PushMsgResponse Class run() - Exception");
                this.setErrorCode(310);

                if (e.getMessage() != null && e.getMessage().length() > 0) {
                    if (e.getMessage().indexOf("Broken pipe") > -1 || e.getMessage().indexOf("Connection reset") > -1) {
                        DebugLog.e("**- PushMsgResponse Class run() - Connection Reset");

                        this.setErrorCode(200);
                    }
                }
                DebugLog.e(e);
            }
            DebugLog.e("************************************** 6");
            sendResult(false, getErrorcode());
        }
        else {
            // Reached when the acknowledgement failed or the thread was stopped; the stored code
            // is reported.
            DebugLog.d("**- processException Call Type 4");
            sendResult(false, getErrorcode());
        }
    }

    /**
     * 전송 데이터 전송.
     * @param sendData
     *            전송할 Byte 데이터값.
     * @throws IOException
     *             네트워크 통신 간 문재 발생 시 예외 처리 넘겨줌
     * @throws SocketException
     *             네트워크 통신 간 문재 발생 시 예외 처리 넘겨줌
     * @throws InterruptedException
     *             네트워크 통신 간 문재 발생 시 예외 처리 넘겨줌
     * @throws Exception
     *             네트워크 통신 간 문재 발생 시 예외 처리 넘겨줌
     */
    protected void sendExecute(byte[] sendData) throws IOException, SocketException, InterruptedException, Exception {
        // Writes the whole array and flushes. The stream wrapper is not closed, because closing a
        // socket's output stream closes the socket. A null socket or array throws, which the
        // callers in run record as 308.
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.write(sendData, 0, sendData.length);
        out.flush();
        DebugLog.d("**- Session sendExecute OK");
    }

    /**
     * 예외 발생 시 정리 메서드를 호출한다.
     * @param isOk
     *            정상적으로 수행되었는지 유무
     * @param msg
     *            에러 코드
     */
    public void sendResult(boolean isOk, int msg, String sType) {
        // When StringUtil.isEmpty reports sType empty, nothing is reported at all. Otherwise
        // svcType is overwritten before delegating, which also affects every later use in this
        // worker.
        if(StringUtil.isEmpty(sType)) {
        } else {
            this.svcType = sType;
            sendResult( isOk, msg );
        }
    }

    /**
     * 예외 발생 시 정리 메서드를 호출한다.
     * @param isOk
     *            정상적으로 수행되었는지 유무
     * @param msg
     *            에러 코드
     */
    public void sendResult(boolean isOk, final int msg) {
        // Posts to the main looper because AsyncTask.execute must be called on the main thread.
        // The task is created when the post runs, reading svcType at that moment but using msg as
        // captured now. If posting throws, the fallback reports getErrorcode() rather than msg, or
        // forces an alarm when there is no listener or the listener call fails.
        DebugLog.e("**- SocketWorker > sendResult, errCode1 =  " + msg);

        try {
            // 메인 스레드에서 종료 처리를 실행한다.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    closeSocketAndThread = new CloseSocketAndThread( svcType, msg );
                    closeSocketAndThread.startProcess("");
                }
            });
            DebugLog.e("**- SocketWorker > sendResult, errCode2 =  " + msg);
        }
        catch(Exception e) {
            DebugLog.e("**- Session Class sendResult() # 101 , \ufffd\ufffd\ufffd\ufffd \ufffd\u07fb\ufffd");
            DebugLog.e(e);

            try {
                if (networkEventListener != null) {
                    DebugLog.e("**- SocketWorker > sendResult > Type 1");
                    networkEventListener.NetworkResultRecvMsg(false, getErrorcode(), svcType);
                } else {
                    DebugLog.e("**- SocketWorker > sendResult > Type 2 / networkEventListener = null");
                    PushAgentService.isUseNetwork = false;
                    PushAgentAlarmManager.registPusAlarmByForce(context);
                }
            }
            catch(Exception e2) {
                DebugLog.e("**- Session Class sendResult() # 102 , 예외 발생");
                DebugLog.e(e2);

                PushAgentService.isUseNetwork = false;
                PushAgentAlarmManager.registPusAlarmByForce(context);

            }
        }
    }

    /**
     * One-shot task: doInBackground closes the socket and sleeps 1 second off the main thread,
     * then onPostExecute reports the code captured at creation. An AsyncTask instance can be
     * executed only once, so sendResult builds a new one each time.
     */
    public class CloseSocketAndThread extends AsyncTask<Object,Void,Object> {
        boolean ret;
        private int errorCode;
        private Context context;
        String svcType;

        public CloseSocketAndThread(String svcType, int errorCode) {
            this.svcType = svcType;
            this.errorCode = errorCode;
            this.context = SocketWorker.this.context;
        }

        @Override
        protected String doInBackground(Object... params) {
            DebugLog.e("**- closeSocketAndThread > doInBackground > INIT");
            try {
                // close always returns true, so the 1-second pause always runs before reporting.
                if(SocketWorker.this.close()) {
                    try{Thread.sleep(1000L);}catch(Exception ignore){}
                }
            } catch (Exception e) {
                DebugLog.d("--------- ERROR");
                // Cancelling routes completion to onCancelled instead of onPostExecute, so the
                // listener gets no report on that path.
                cancel(true);
            }

            DebugLog.e("**- closeSocketAndThread > doInBackground > OUT");
            return null;
        }

        @Override
        protected void onPreExecute() {
            DebugLog.e("**- closeSocketAndThread > onPreExecute > INIT");
        }

        @Override
        protected void onPostExecute(Object result) {
            DebugLog.e("**- closeSocketAndThread onPostExecute, Success");
            processClose();
        }

        @Override
        protected void onCancelled() {
            // On cancellation only a forced alarm is registered and the task reference is cleared.
            DebugLog.e("**- closeSocketAndThread onPostExecute, Cancel");

            PushAgentAlarmManager.registPusAlarmByForce(context);
            closeSocketAndThread = null;
        }

        /**
         * Marks the network unused and then reports the captured code to the listener, or forces
         * an alarm without a listener. If the listener throws, the network is marked unused and an
         * alarm is forced; each path clears the shared task reference.
         */
        protected void processClose() {
            DebugLog.e("**- closeSocketAndThread > processClose > OUT");

            try {
                PushAgentService.isUseNetwork = false;
                if (networkEventListener != null) {
                    DebugLog.e("**- SocketWorker > closeSocketAndThread > processClose > Type 1");
                    networkEventListener.NetworkResultRecvMsg(false, errorCode, svcType);
                } else {
                    DebugLog.e("**- SocketWorker > closeSocketAndThread > processClose > Type 2 / networkEventListener = null");

                    PushAgentAlarmManager.registPusAlarmByForce(context);
                }

                closeSocketAndThread = null;
            }
            catch(Exception e) {
                DebugLog.e("**- Session Class sendResult() # 102 , 예외 발생");
                DebugLog.e(e);

                PushAgentService.isUseNetwork = false;
                PushAgentAlarmManager.registPusAlarmByForce(context);
                closeSocketAndThread = null;
            }
        }

        public void startProcess(Object ... params){
            // A freshly created task is in PENDING status, so the call from sendResult goes
            // straight to execute; execute throws IllegalStateException if the same instance is
            // started twice.
            if(this.getStatus() == Status.RUNNING ) {
                this.cancel(true);
            }
            this.execute(params);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getErrorcode() {
        return error;
    }

    public boolean isConnectingServer() {
        return  isConnecting;
    }

    protected void setErrorCode(int error) {
        this.error = error;
    }

    public void setNetworkEventListener(INetworkEventListener networkEventListener) {
        this.networkEventListener = networkEventListener;
    }

    /**
     * Must be set before start; run writes this data right after connecting.
     */
    public void setSendData(byte[] sendData) {
        this.sendData = sendData;
    }

    /**
     * Lets callers mark the worker as connecting before start, so isConnectingServer is true
     * before connectServer runs.
     */
    public void setSocketWorkerConnecting(boolean _connecting) {
        this.isConnecting = _connecting;
    }
}
