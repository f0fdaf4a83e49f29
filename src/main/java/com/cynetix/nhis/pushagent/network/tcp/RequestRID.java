/*
 * Sends one registration request over a TLS socket in the background and turns the server's reply
 * into a registration ID result for a client app. doInBackground connects, writes the caller's
 * bytes and reads one length-prefixed reply, then closes the socket when bCloseSet is true.
 * onPostExecute then branches on the reply. A reply longer than six bytes is parsed for an ID,
 * which is stored in the local database, sent to the app, and may start PushAgentService. A null
 * or short reply becomes an error code sent to the app. setAppData must be called before the
 * result arrives, or onPostExecute drops it.
 */
package com.cynetix.nhis.pushagent.network.tcp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cynetix.nhis.pushagent.db.LocalDBManager;
import com.cynetix.nhis.pushagent.db.data.PushAgentAppData;
import com.cynetix.nhis.pushagent.dto.RegIDInfomation;
import com.cynetix.nhis.pushagent.service.NativeManager;
import com.cynetix.nhis.pushagent.service.PushAgentAlarmManager;
import com.cynetix.nhis.pushagent.service.PushAgentService;
import com.cynetix.nhis.pushagent.service.PushAgentSeviceSender;
import com.cynetix.nhis.pushagent.util.ByteUtil;
import com.cynetix.nhis.pushagent.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;

/**
 * One instance serves one request, because AsyncTask allows execute only once per object.
 */
public class RequestRID extends AsyncTask<Object, byte[], byte[]>{
	/**
	 * The header is four bytes long, and its bytes at index 1 and 2 hold the full message length,
	 * header included.
	 */
	private static final int HEADER_SIZE = 4;
	private Context context;
	private Socket socket;
	private PushAgentAppData pushAgentAppData;

	private String serverIP;
	private int    serverPort;
	/**
	 * When true, the socket is closed after the request whether it succeeded or failed; when
	 * false, it stays open in the socket field.
	 */
	private boolean bCloseSet;

	public RequestRID(Context context, String serverIP, int serverPort, boolean bCloseSet){
		this.serverIP 		= serverIP;
		this.serverPort 	= serverPort;
		this.bCloseSet		= bCloseSet;
		this.context 		= context;
	}
	
	

	@Override
	protected byte[] doInBackground(Object... params) {
		// The first parameter must be the complete request bytes, and Start passes exactly that
		// array.
		byte[] data = (byte[])params[0];

		byte[] buf = null;
		try {
			// Each step returns null on failure so that onPostExecute reports an error, and the
			// finally block still closes the socket.
			if(Connet()==false) return null;
			else DebugLog.d("**- RequestRID:Connet Success!!");
			
			if(Send(data)==false) return null;
			else DebugLog.d("**- RequestRID:Send Success!!");
			
			if((buf = Recive())==null) return null;
			else DebugLog.d("**- RequestRID:Recive Success!!");
			
		} catch (Exception e) {
			ErrorLog(e, "Excute Error");
			buf = null;
		}
		finally {
			if(bCloseSet==true){
				if(Disconnet()==true){
					DebugLog.d("**- RequestRID:Disconnet Success!!");					
				}
			}
		}
		
		return buf;
	}
	
	@Override
	protected void onPostExecute(byte[] result) {
		DebugLog.d("Result length" + (result==null?0:result.length));

		// Without app data there is no package or host name to report to, so the result is dropped
		// with only a log line.
		if(pushAgentAppData==null){
			DebugLog.d("RequestRID pushAgentAppData is null..");
			return;
		}
		
		if(result==null) RegistrationIDFail(result);
		else {
			// A reply of six bytes or fewer cannot hold an ID and goes to the failure path, which
			// reads an error code after the header.
			if(result.length>6){
				getRegistrationID(result);
			}
			else RegistrationIDFail(result);
		}
		super.onPostExecute(result);
	}



	/**
	 * SocketServer 연결을 시도 한다.
	 * */
	public boolean Connet(){
		try {
			KeyStore keyStore = KeyStore.getInstance("BKS");
			socket = SSLTrustHostSocket.trustSSLSocket(keyStore, serverIP, serverPort, 3000);

			return true;
		} catch (Exception e) {
			ErrorLog(e, "Connet Error");
		}

		return false;
	}

	/**
	 * SocketServer 와 접속을 종료 한다.
	 * */
	public boolean Disconnet(){
		try {
			// If Connet failed, socket is null, so the resulting exception is logged and false is
			// returned.
			socket.close();
			return true;
		} catch (Exception e) {
			ErrorLog(e, "Disconnet");
		}
		return false;
	}

	/**
	 * 서버로 부터 데이터 수신
	 * @return
	 */
	public byte[] Recive(){
		byte[] headerBuf = null;
		byte[] bodybuf = null;
		byte[] buf = null;

		try {

			BufferedInputStream reader = new BufferedInputStream(socket.getInputStream());
			headerBuf = Recive(HEADER_SIZE, reader);

			// Header bytes 1 and 2 give the total length including the header; for example, a
			// value of 20 means 16 more body bytes are read and both parts are joined into a
			// 20-byte array.
			int dataLen = ByteUtil.getInt(new byte[]{headerBuf[HEADER_SIZE-3], headerBuf[HEADER_SIZE-2]});
			bodybuf = Recive(dataLen - HEADER_SIZE, reader);
			if(bodybuf==null) return null;

			buf = new byte[dataLen];
			System.arraycopy(headerBuf, 0, buf, 0, headerBuf.length);
			System.arraycopy(bodybuf, 0, buf, headerBuf.length, bodybuf.length);
		} catch (Exception e) {
			buf = null;
		}
		return buf;
	}

	/**
	 * 지정한 크기만큼 데이터 수신, 오류 시 null
	 * @param size
	 * @param reader
	 */
	private byte[] Recive(int size, BufferedInputStream reader){
		int read 	= 0;
		int to 		= 0;
		byte[] buf 	= new byte[size];
		try {
			// The 3000 ms read timeout makes a stalled server throw, which returns null here
			// instead of blocking the task.
			socket.setSoTimeout(3000);
			while((to < size) && !isCancelled()){
				// read may return fewer bytes than asked, so the offset advances until size bytes
				// have arrived, and -1 means the server closed early and yields null.
				read = reader.read(buf, to, size-to);
				if(read==-1) return null;
				to += read;
				if(read==-1 || to == size) break;
			}
		} catch (Exception e) {
			ErrorLog(e, "Recive Error");
			return null;
		}
		return buf;
	}

	/**
	 * 서버로 데이터 전송
	 * @param data
	 * @return
	 */
	public boolean Send(byte[] data){
		try {
			BufferedOutputStream writer = new BufferedOutputStream(socket.getOutputStream());
			// Flushing writes the whole request at once, and the socket stays open so the reply
			// can be read from it next.
			writer.write(data, 0, data.length);
			writer.flush();

			return true;
		} catch (Exception e) {
			ErrorLog(e, "Send Error");
		}
		return false;
	}

	/**
	 * 서버 응답에서 RegID 추출
	 */
	public void getRegistrationID(byte[] data){
		RegIDInfomation regInfo = NativeManager.ParseRegID(data);

		try{
			// Only resCode 4096 with a non-null ID counts as success; anything else, including a
			// null regInfo that throws, is reported as 996.
			if(regInfo.resCode == 4096 && regInfo.regID != null){
				RegIDProcessSucess(regInfo.resCode, regInfo.regID);
			} else {
				RegIDProcessError("996");
			}
		} catch(Exception e){
			RegIDProcessError("996");
		}
	}

	/**
	 * 등록 성공시 호출
	 */
	public void RegIDProcessSucess(int resCode, String regID){

		/*
		 * 3rd Party App의 RegID 발급 성공시 수행할 내용
		 * 1. DB 작업 
		 * 2. Push Agent Service 시작 유무 확인 
		 */
		//local DB에 삽입한다.
				
		LocalDBManager dbManager = new LocalDBManager(context);
		boolean statusInsertData = false;
		
		// DB에 저장된 List가 없는 경우
		if(dbManager.isDataList(pushAgentAppData.getPackageName(), "package") == false ){
			statusInsertData =
					dbManager.insertData(pushAgentAppData.getPackageName(), pushAgentAppData.getHostName(), regID, "on", "on");
			DebugLog.i("**- RequestRID NetworkRegIDEvent, LocalDB에 App insert 성공 유무 : "+statusInsertData);
		// DB에 기존에 등록된 정보가 있는 경우, 
		} else{
			statusInsertData =
					dbManager.updateRegID(pushAgentAppData.getPackageName(), regID);
			DebugLog.i("**- RequestRID NetworkRegIDEvent, LocalDB에 App update 성공 유무 : "+statusInsertData);				
		}
		
		/* 3rd Party App에게 Reg ID 발급 결과 전송 처리 */
		if(statusInsertData){
			try {
				PushAgentSeviceSender.SendRegIDTo3rdPartyApp(context, pushAgentAppData.getPackageName(), pushAgentAppData.getHostName(), regID);
			} catch (UnsupportedEncodingException e) {
				DebugLog.e(e);
			}
		} else {
			RegIDProcessError("996");
		}
		
		
		/* Push Agent Service 시작 유무 확인 */
		boolean isStartPushAgentService = false;
		String reason = null;

		// 3rd Party App의 Reg ID 발급의 결과가 1건이고, 
		if(dbManager.getCount() < 2 && statusInsertData == true ){
			// PushAgentService가 기동 안된 경우 
			isStartPushAgentService = true;
			reason = "3rd Party App의 Reg ID 발급 성공으로 인한 서비스 재기동";
		// Reg ID 발급 결과가 1건 이상이면서
		} else if(dbManager.getCount() > 0){
			// Agent 가 동작이 안되어 있으면
			if(!PushAgentAlarmManager.isRegistAlarm()){
				// PushAgentService가 기동 안된 경우
				isStartPushAgentService = true;
				reason = "3rd Party App의 Reg ID 발급한 상황, Agent 미구동 상태.";
			}
		}
		
		if(isStartPushAgentService){
			Intent pushAgentServie = new Intent();
			// The explicit component targets PushAgentService inside this app's own package, and
			// the reason travels as an extra.
			pushAgentServie.setComponent(new ComponentName(context.getPackageName(), PushAgentService.class.getName()));
			pushAgentServie.putExtra("reason", reason);
			context.startService(pushAgentServie);
		}

	}

	/**
	 * 등록 실패시 호출
	 * @param data
	 */
	public void RegistrationIDFail(byte[] data){

		try {
			if(data!=null){
				// The error code is read just past the four-byte header: 12297 maps to 999, 12296
				// to 998, and any other code, a null reply or an exception maps to 996.
				int ecode = ByteUtil.EByteToInt(data, HEADER_SIZE);
				if(ecode == 12297){
					RegIDProcessError("999");
				} else if(ecode == 12296){
					RegIDProcessError("998");
				} else {
					RegIDProcessError("996");
				}
				return;
			}
			RegIDProcessError("996");
		} catch (Exception e) {
			RegIDProcessError("996");
		}
	}

	/**
	 * RegID발급 에러 처리
	 */
	public void RegIDProcessError(String errorCodeToThirdPartyApp){
		/*
		 * 3rd Party App의 RegID 발급 실패시 수행할 내용
		 * 1. 3rd Party App로 결과 전송
		 */
		try {
			DebugLog.d("**- RequestRID > App Reg ID발급 실패 이므로 error 처리 ");
			// The error goes to the app with its package and host name, and only an encoding
			// exception is caught and logged.
			PushAgentSeviceSender.SendRegResultErrorTo3rdPartyApp(
					context, pushAgentAppData.getPackageName(), pushAgentAppData.getHostName(), errorCodeToThirdPartyApp);
		} catch (UnsupportedEncodingException e) {
			DebugLog.e(e);
		}

	}


	/**
	 * Error 로그 출력
	 * @param e
	 * @param errName
	 */
	public void ErrorLog(Exception e, String errName){
		DebugLog.e("**- RequestRID: "+errName+":: " +e.getMessage());
	}

	/**
	 * Runs the request on AsyncTask's default executor, and a second call on the same instance is
	 * rejected by AsyncTask.
	 */
	public void Start(byte[] data){
		this.execute(data);
	}
	
	public void setAppData(PushAgentAppData pushAgentAppData) {
		this.pushAgentAppData = pushAgentAppData;
	}
}
