/*
 * Takes the push payload JSON from the launching intent, hands it to PushMgr for landing, then
 * tells the push server the message was read. The read check depends on the payload's server type:
 * IPNS types send an HTTP POST on a worker thread, which posts its result to a main-looper
 * handler, and every other type sends a read flag to the push agent using the separate
 * "flk_push_data" extra. onCreate ends by finishing the activity on every path. The worker thread
 * and the handler share loadingDialog and dismiss it only when it is showing.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import calendar.LoadingDialog;

import kr.or.valsatec.longtermcare.push.FLKPushAgentSender;
import kr.or.valsatec.longtermcare.push.FLKPushMessage;
import kr.or.valsatec.longtermcare.push.PushData;
import kr.or.valsatec.longtermcare.push.PushMgr;

import app.network.EndpointUrls;

import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;

import json.GsonParser;

/**
 * 푸시 랜딩을 처리하고 서버에 읽음 확인을 보낸 뒤 바로 종료하는 액티비티
 * - 실제로 푸시 데이터를 받아 보여주는 액티비티는 팝업 액티비티이다. -- PopupActivity.java
 */
public class PushHubActivity extends AppCompatActivity {
	private static final String TAG = "PushHubActivity";
	private String pushDataJson;
	/**
	 * Holds the read-check URL last built by sendIpnsReadCheck, and stays empty until that runs.
	 */
	private String ipnsUrl = "";
	private LoadingDialog loadingDialog;

	/**
	 * Bound to the main looper, so the worker thread's result bundle is handled on the UI thread;
	 * the keys match those written by sendReadCheckRequest.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle result = msg.getData();
			int resultCode = result.getInt("http_code");
			String sendDone = result.getString("http_data");
			// 읽음 확인 응답을 받으면 로딩 다이얼로그를 닫는다.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

	};

	/**
	 * 읽음 확인을 POST 로 요청하고 응답 코드와 데이터를 번들로 돌려준다.
	 */
	private Bundle sendReadCheckRequest(String accessURI, String serverId) {
		String readCheckResponse = "";
		URL url = null;
		HttpURLConnection httpURLConnection = null;
		// Stays 0 if opening the connection or sending the request throws, so the returned bundle
		// then carries 0 instead of an HTTP status.
		int responseCode = 0;
		Bundle bundle = new Bundle();
		StringBuilder stringBuilder = new StringBuilder();

		BufferedReader br = null;
		AppLogger.logDebug("LTC_NETWORK", "<<<<< [ TEST ] callPINSReadCheck  urlAddress : " + accessURI);

		try {
			url = new URL(accessURI);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			if (httpURLConnection != null) {
				httpURLConnection.setConnectTimeout(20000);
				httpURLConnection.setReadTimeout(20000);
				// No request body is written; the push id reaches the server only through the
				// query string that the thread builds.
				httpURLConnection.setRequestMethod("POST");

				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);

				httpURLConnection.setUseCaches(false);
				httpURLConnection.setDefaultUseCaches(false);

				AppLogger.logDebug("LTC_NETWORK", "<<<<< [ TEST ] callPINSReadCheck  urlAddress  pushId : " + serverId);
				// getResponseCode sends the request; only 200 has its body read, and any other
				// code such as 404 puts the text "HTTP Error : 404" in the returned data.
				responseCode = httpURLConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					//정상 응답 일때
					br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						stringBuilder.append(line);
					}
				} else {
					// 응답 실패시 에러 코드를 담는다.
					stringBuilder.append("HTTP Error : ").append(responseCode);
				}
				httpURLConnection.disconnect();
			}
			readCheckResponse = stringBuilder.toString();

			AppLogger.logDebug("LTC_NETWORK", "<<<<<  [ TEST ] RECEIVE(Orig-DATA) : " + readCheckResponse);
		} catch (Exception e) {
			// Failures are only logged and the dialog closed; execution continues below, so the
			// caller always gets a bundle.
			e.printStackTrace();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		// Built from stringBuilder rather than readCheckResponse, so any lines read before an
		// exception are still returned.
		String resultData = stringBuilder.toString();
		bundle.putInt("http_code", responseCode);
		bundle.putString("http_data", resultData);

		AppLogger.logDebug("LTC_NETWORK", "<<<<< RECEIVE(httpRespCode) : " + responseCode);
		AppLogger.logDebug("LTC_NETWORK", "<<<<< RECEIVE(DATA) : " + resultData);

		return bundle;
	}

	/**
	 * READ CHECK 전송
	 */
	private class LandingReadCheckThread extends Thread {
		String url;
		String pushId;
		public LandingReadCheckThread(String url, String pushId) {
			this.url = url;
			this.pushId = pushId;
		}

		@Override
		public synchronized void run() {
			Message message;
			message = handler.obtainMessage();
			Bundle receiveData = null;

			// The push id is appended as-is: a url U and an id abc give U?pushId=abc.
			receiveData = sendReadCheckRequest(url + "?pushId=" + pushId, pushId);
			message.setData(receiveData);
			handler.sendMessage(message);
		}
	}

	/**
	 * A null or empty string is logged and ignored; otherwise the message is parsed, marked read,
	 * and sent with the id stored under "flk_reg_id". An encoding failure is only logged.
	 */
	private void sendFlkReadCheck(String flkPushDataStr) {
		AppLogger.logDebug(TAG, "callPushReadCheckFLK mServerType :" + flkPushDataStr);
		if(LtcUtils.isNotEmpty(flkPushDataStr) == false){
			AppLogger.logError(TAG, "sendToReadMsgPushAgent() fail, flkPushDataStr :  " + flkPushDataStr);
			return;
		}
		GsonParser gson = new GsonParser();
		FLKPushMessage flkPushMessage = gson.parse(flkPushDataStr, FLKPushMessage.class);
		flkPushMessage.mIsRead = true;
		PrefsHelper spref = PrefsHelper.getInstance(this, "ltc_spref");
		String loginId = spref.getString("flk_reg_id");

		try {
			FLKPushAgentSender.sendToReadMsgPushAgent(this, getPackageName(), "nhis_pushagent_uri", loginId, flkPushMessage);
			AppLogger.logDebug(TAG, "sendToReadMsgPushAgent() success.");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read check request to PINS
	 * @param pushData   parsed data
	 */
	private void sendIpnsReadCheck(PushData pushData) {
		AppLogger.logDebug(TAG, "callPushReadCheckIPNS mServerType :" + pushData.mServerType);

		// The URL is derived from the push data, and the request runs on its own thread so
		// onCreate is not blocked.
		ipnsUrl = EndpointUrls.getCarrierUrlForIPNSPushReadCheck(this, pushData);
		LandingReadCheckThread readChecklandingReadCheckThread = new LandingReadCheckThread(ipnsUrl, pushData.mPushId);
		readChecklandingReadCheckThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logDebug(TAG, "onCreate");

		// Created before any branch so that the handler and the failure paths can check it.
		loadingDialog = new LoadingDialog(PushHubActivity.this);
		// retrieve push data
		Intent intent = getIntent();
		if(intent != null){
			pushDataJson = intent.getStringExtra("push_data");
			if(LtcUtils.isNotEmpty(pushDataJson)){
				// 푸시 랜딩 처리
				PushMgr pushMgr = new PushMgr(this, pushDataJson);
				// Landing is dispatched from the same JSON before the read check is sent.
				pushMgr.dispatchPushLanding(true);

				GsonParser gsonParser = new GsonParser();
				PushData pushData = gsonParser.parse(pushDataJson, PushData.class);
				if(pushData != null){
					AppLogger.logDebug(TAG, "mServerType :" + pushData.mServerType);
					// 푸시를 읽었다고 서버에 알린다.
					if ("IPNS".equals(pushData.mServerType) || "IPNSTEST".equals(pushData.mServerType)) {
						sendIpnsReadCheck(pushData);
					} else {
						String flkPushDataStr = intent.getStringExtra("flk_push_data");
						sendFlkReadCheck(flkPushDataStr);
					}
				}
			}
		}
		// Reached whether or not the intent or payload existed; a started read-check thread keeps
		// running after this and still posts to the handler.
		finish();
	}

	@Override
	protected void onDestroy() {
		AppLogger.logDebug(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
