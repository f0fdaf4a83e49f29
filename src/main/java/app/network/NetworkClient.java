/*
 * Sends POST requests to the app's server on a worker thread and returns the results on the main
 * thread through a ResponseCallback. The sendRequest variants first run a mobile-data check and
 * build a header, showing a loading dialog in the foreground. They then read the stored session
 * key and start a RequestThread; requestServerCert starts one directly. The thread form-encodes S,
 * H, D and optional F fields, encrypting H and D for encrypted requests, and unpacks and decrypts
 * the H/D reply. It then posts the status code and body as a Message to the main-looper handler,
 * which parses the header and calls that request's callback. The instance-level callback and
 * background flag are shared state, read when a thread is built and while it runs.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import calendar.LoadingDialog;

import app.config.AppConfig;
import app.popup.PopupManager;
import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.LtcUtils;
import app.util.PrefsHelper;

import com.google.gson.Gson;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
    private static final String TAG = "c";
    /**
     * Holds the application context rather than the one passed in, so it outlives any Activity; it
     * is used for prefs, strings, crypto and the network checks.
     */
    private Context context;
    private Activity activity;        //로딩프로그래스 출력을 위한 Activitiy 정보
    private ResponseCallback callback;    //네트워크 결과 콜백
    private LoadingDialog progressDialog;                //로딩프로그래스

    /**
     * When true, network failures go to callback.onError instead of a popup, and the loading
     * dialog and the app finish after a session error are skipped. Only sendRequestInBackground
     * sets it, and no method here sets it back to false, so later calls on the same instance stay
     * in background mode.
     */
    private boolean background;


    /**
     * Runs on the main looper, so callbacks and dialog dismissal happen on the UI thread; each
     * message carries its RequestThread in obj and the bundle from fetchResponse as data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            AppLogger.logDebug(TAG, "-------------------- handleMessage() -------------------- msg : " + msg);

            Bundle bundle = msg.getData();
            RequestThread request = (RequestThread) msg.obj;
            // A bundle left empty by an exception in fetchResponse reads here as code 0 with null
            // data, so the caller gets onError("0").
            int httpCode = bundle.getInt("http_code");
            String httpData = bundle.getString("http_data");

            if(httpCode == 200){
                if(LtcUtils.isNotEmpty(httpData)){
                    try{
                        // The mode and callback are those of the request that produced this
                        // message.
                        if(request.mDoEncrypt){       //복호화
                            JSONObject jsonObject = new JSONObject(httpData);
                            // H is either the header decrypted in fetchResponse or the raw server
                            // header when it began with ZZ^.
                            String header = jsonObject.getString("H");
                            String data = jsonObject.getString("D");

                            // The trimmed header is passed through EndpointUrls.toJsonResponse
                            // with 6, and Gson maps the result onto HeaderResp.
                            HeaderResp headerResp =
                                    new Gson().fromJson(EndpointUrls.toJsonResponse(6, header.trim()),HeaderResp.class);

                            // Replacing null with an empty string means callers receive a non-null
                            // mErrorMsg.
                            if(headerResp.mErrorMsg == null)
                                headerResp.mErrorMsg = "";

                            request.mCallback.onResult(headerResp, data);

                        }else{
                            // The unencrypted requests made by requestServerCert get no parsed
                            // header, only the raw body.
                            request.mCallback.onResult(null, httpData);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A 200 with an empty body becomes an error whose text starts with the code,
                    // e.g. "200" followed by the net_http_no_resp_data string.
                    request.mCallback.onError(httpCode + context.getString(R.string.net_http_no_resp_data));
                }

            }else{
                // Any other status, including 0 after a failed connection, reports just the
                // number, e.g. "404"; the "HTTP Error" text built in fetchResponse is not passed
                // on.
                request.mCallback.onError(httpCode + "");
            }

            // Reached after each branch above, so the dialog opened in buildHeader closes for
            // success and error alike.
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        }
    };

    /**
     * Result contract: for encrypted requests onResult gets a HeaderResp and the decrypted D
     * string, otherwise null and the raw body; onError gets text that begins with the status code.
     */
    public interface ResponseCallback {
        void onResult(HeaderResp headerResp, String mData);
        void onError(String msg);
    }

    // 데이터 네트워크 사용 가능 여부 확인 (사용 불가 시 null 반환)
    private String checkNetwork(){

        // With AppConfig.enabled false the whole check is skipped and "" is returned, so the
        // request proceeds.
        if(AppConfig.enabled) {
            if(DeviceInfo.disableWifi(context)){
                // When DeviceInfo.disableWifi returns true, the calling thread sleeps one second
                // before the mobile check, which blocks the caller, possibly the UI thread.
                SystemClock.sleep(1000);
            }

            if(background){

                if(!DeviceInfo.isMobileConnected(context)){
                    // In background mode the failure reaches the caller through onError, called
                    // directly on the calling thread rather than through the handler.
                    callback.onError("Background NetworkReq : No data network.");
                    return null;
                }

            }else{
                if(!DeviceInfo.isMobileConnected(context)){
                    AppLogger.logError(TAG, "!DeviceInfo.isAvailableDataNetwork(mContext)");
                    // Without an Activity no popup can be shown, so a foreground failure is only
                    // logged and no callback runs.
                    if(activity != null){
                        final PopupManager popupManager = new PopupManager(activity);
                        popupManager.showMessage(context.getString(R.string.popup_msg_enable_mobile_data_network));
                    }
                    return null;
                }
            }
        }

        return "";

    }

    /**
     * Only an Activity context gets a LoadingDialog and popup support; with any other context
     * requests run without either.
     */
    public NetworkClient(Context context) {
        this.context = context.getApplicationContext();

        if(context instanceof Activity){
            this.activity = (Activity) context;
            this.progressDialog = new LoadingDialog(activity);
        }

        this.background = false;

    }

    /**
     *
     * @param bizCode   : 업무코드
     * @param callback  : 응답 콜백
     */

    private String buildHeader(final String bizCode, ResponseCallback callback){

        AppLogger.logDebug(TAG, "-------------------- setRequest() --------------------");
        AppLogger.logDebug(TAG, "----- bizCode : " + bizCode);

        // Must be stored before the RequestThread is built, because its mCallback field copies
        // this value at construction.
        this.callback = callback;

        if(checkNetwork() == null)
            return null;

        // The show call is posted to the main looper, so this method can run off the UI thread;
        // background requests skip the dialog.
        if(progressDialog != null && !background){
            Handler h = new Handler(context.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }


        String header = EndpointUrls.buildDataString(context, bizCode);
        AppLogger.logDebug(TAG,"HEADER : " + header);

        return header;
    }

    /**
     * Same steps as buildHeader, but the real/test and user-type values go to
     * EndpointUrls.buildHeaderString. Here the dialog is shown directly on the calling thread, so
     * that thread has to be the UI thread for Dialog.show.
     */
    private String buildHeaderWithType(final String bizCode, final String dRealType, final String dReqUserType, ResponseCallback callback){

        AppLogger.logDebug(TAG, "-------------------- setRequest() --------------------");
        AppLogger.logDebug(TAG, "----- bizCode : " + bizCode);
        AppLogger.logDebug(TAG, "----- realOrTest : " + dRealType);
        AppLogger.logDebug(TAG, "----- reqUserType : " + dReqUserType);

        this.callback = callback;

        if(checkNetwork() == null)
            return null;

        if(progressDialog != null && !background){
            progressDialog.show();
        }


        String header = EndpointUrls.buildHeaderString(context, bizCode, dRealType, dReqUserType);
        AppLogger.logDebug(TAG,"HEADER : " + header);

        return header;
    }

    /**
     * 사용법 : new NetworkClient(mActivity).sendRequest(
     *     bizCode,          //업무코드
     *     jsonString,       //데이터
     *     new NetworkClient.ResponseCallback() {
     *            @Override
     *            public void onResult(HeaderResp respHeader, String respData) {
     *                     //응답처리
     *            }
     *         }
     *     );
     */
    public void sendRequest(final String bizCode, final String mData, ResponseCallback callback) {

        AppLogger.logDebug(TAG, "-------------------- request() --------------------");
        AppLogger.logDebug(TAG, "----- request() - bizCode : "  + bizCode);
        AppLogger.logDebug(TAG, "----- request() - data : "  + (mData != null ? "****" : null));
        AppLogger.logDebug(TAG, "----- request() - onNetworkResponse : "  + callback.toString());

        // A null header from a failed network check ends the request here; the caller learns of it
        // only through the popup or onError from checkNetwork.
        String header = buildHeader(bizCode, callback);

        if(!LtcUtils.isNotEmpty(header)){
            AppLogger.logError("LTC_NETWORK","Invalid header!");
            return;
        }

        // The session key is read fresh for each request, so a key cleared after a ZZ^ reply is
        // absent from the next request.
        String ltc_session_key = PrefsHelper.getInstance(context, "ltc_spref").getString("ltc_session_key");
        final String url = EndpointConfig.prefix + ApiPaths.sendPath;

        // true marks the request as encrypted; no files are attached.
        RequestThread requestThread = new RequestThread(url, true, ltc_session_key, header, mData, null);
        requestThread.start();
    }

    /**
     * Differs from sendRequest only in how the header is built.
     */
    public void sendRequestWithType(final String bizCode, final String mData,
                                    final String dRealType, final String dReqUserType,
                                    ResponseCallback callback){

        AppLogger.logDebug(TAG, "-------------------- request() --------------------");
        AppLogger.logDebug(TAG, "----- request() - bizCode : "  + bizCode);
        AppLogger.logDebug(TAG, "----- request() - data : "  + mData);
        AppLogger.logDebug(TAG, "----- request() - realOrTest : "  + dRealType);
        AppLogger.logDebug(TAG, "----- request() - reqUserType : "  + dReqUserType);
        AppLogger.logDebug(TAG, "----- request() - onNetworkResponse : "  + callback.toString());

        String header = buildHeaderWithType(bizCode, dRealType, dReqUserType, callback);

        if(!LtcUtils.isNotEmpty(header)){
            AppLogger.logError("LTC_NETWORK","Invalid header!");
            return;
        }

        String ltc_session_key = PrefsHelper.getInstance(context, "ltc_spref").getString("ltc_session_key");
        final String url = EndpointConfig.prefix + ApiPaths.sendPath;

        RequestThread requestThread = new RequestThread(url, true, ltc_session_key, header, mData, null);
        requestThread.start();
    }

    /**
     * 사용법 : new NetworkClient(mActivity).sendRequestWithFiles(
     *     bizCode,          //업무코드
     *     jsonString,       //데이터
     *     arrayFiles,       //파일(Base64) 문자열 배열
     *     new NetworkClient.ResponseCallback() {
     *            @Override
     *            public void onResult(HeaderResp respHeader, String respData) {
     *                     //응답처리
     *            }
     *         }
     *     );
     */
    public void sendRequestWithFiles(final String bizCode, final String mData, final String[] fileArr, ResponseCallback callback){

        AppLogger.logDebug(TAG, "-------------------- request() --------------------");
        AppLogger.logDebug(TAG, "----- request() - bizCode : "  + bizCode);
        AppLogger.logDebug(TAG, "----- request() - data : "  + mData);
        AppLogger.logDebug(TAG, "----- request() - fileArr : "  + fileArr);
        AppLogger.logDebug(TAG, "----- request() - onNetworkResponse : "  + callback.toString());

        String header = buildHeader(bizCode, callback);

        if(!LtcUtils.isNotEmpty(header)){
            AppLogger.logError("LTC_NETWORK","Invalid header!");
            return;
        }

        String ltc_session_key = PrefsHelper.getInstance(context, "ltc_spref").getString("ltc_session_key");
        final String url = EndpointConfig.prefix + ApiPaths.sendPath;

        // Each element of fileArr becomes its own field, F1, F2 and so on, in buildJsonParams.
        RequestThread requestThread = new RequestThread(url, true, ltc_session_key, header, mData,fileArr);
        requestThread.start();
    }

    /**
     * 백그라운드용 요청으로 로띵프로그래스를 보여주지 않으며, 어플리케이션 백그라운드 상태에서 호출하면 문제가 되는 pop 띄우기 등을 하지 않음
     */
    public void sendRequestInBackground(final String bizCode, final String mData, ResponseCallback callback) {

        AppLogger.logDebug(TAG, "--------------- requestBackground() ---------------");
        AppLogger.logDebug(TAG, "----- bizCode : "  + bizCode);
        AppLogger.logDebug(TAG, "----- data : "  + mData);
        AppLogger.logDebug(TAG, "----- onNetworkResponse : "  + callback);

        // Set before sendRequest so that checkNetwork, buildHeader and the thread's session-error
        // branch all see background mode.
        this.background = true;
        sendRequest(bizCode, mData, callback);
    }

    /**
     * 서버 인증서 요청 (암호화하지 않음)
     */
    public void requestServerCert(String host, String ltc_session_key, final String mData, ResponseCallback callback){

        AppLogger.logDebug(TAG,"----- requestE2EServerCert() - url : " + host);

        // The shared callback is set before the thread is built, with no network check and no
        // loading dialog.
        this.callback = callback;

        // false turns off encryption in both directions; the single-space header still goes
        // through the isNotEmpty test in fetchResponse.
        RequestThread requestThread = new RequestThread(host, false, ltc_session_key, " ", mData,null);
        requestThread.start();
    }

    /**
     * One thread per request: run performs the blocking HTTP exchange and hands the outcome to the
     * main-looper handler.
     */
    private class RequestThread extends Thread {

        private String url;
        private String mSessionKey;
        private String mHeader;
        private String mData;
        private String[] mFileArr;
        /**
         * Field initializers run before the constructor body, so this captures the outer callback
         * at the moment the thread is created; later writes to the outer field do not change it.
         */
        private ResponseCallback mCallback = callback;
        private boolean mDoEncrypt;

        /**
         * @param url         : 서버 URL
         * @param fileArr     : 함께 전송할 파일 문자열 배열
         */
        RequestThread(String url, boolean doEncrypt, String ltc_session_key, String header, final String data, final String[] fileArr) {

            this.url = url;
            this.mSessionKey = ltc_session_key;
            this.mHeader = header;
            this.mData = data;
            // Kept per request; both fetchResponse and the handler read it.
            this.mDoEncrypt = doEncrypt;
            this.mFileArr = fileArr;

            AppLogger.logDebug(TAG,"------- NetworkThread() - url : " + url);
            AppLogger.logDebug(TAG,"----- NetworkThread() - mSessionKey : " + (mSessionKey != null ? "****" : null));
            AppLogger.logDebug(TAG,"----- NetworkThread() - mHeader : " + mHeader);
            AppLogger.logDebug(TAG,"----- NetworkThread() - mData : " + (mData != null ? "****" : null));
            AppLogger.logDebug(TAG,"----- NetworkThread() - mDoEncrypt : " + doEncrypt);
            AppLogger.logDebug(TAG,"----- NetworkThread() - mFileArr : " + mFileArr);
        }

        /**
         * Returns a bundle with http_code and http_data; if any exception occurs, both stay unset,
         * which the handler reads as code 0.
         */
        private Bundle fetchResponse(String urlString) {

            Bundle bundle = new Bundle();
            StringBuilder output = new StringBuilder();

            String respData = "";
            int httpRespCode = 0;
            HttpURLConnection conn = null;
            BufferedOutputStream os = null;
            BufferedReader br = null;

            AppLogger.logDebug(TAG, "<<<<< [ TEST ]getNetworkData  urlAddress : " + urlString);

            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();

                if(conn != null) {
                    // 20000 ms gives 20 s to connect; reads may take 10 × 60000 = 600000 ms, ten
                    // minutes.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(10*60000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setDefaultUseCaches(false);

                    // The body is written only when a header is present; with an empty header the
                    // POST goes out with no body.
                    if(LtcUtils.isNotEmpty(mHeader)){
                        os = new BufferedOutputStream(conn.getOutputStream());

                        JSONObject param = buildJsonParams(mSessionKey, mHeader, mData, mFileArr);

                        // After URL encoding the body is pure ASCII, so the default charset of
                        // getBytes does not change it.
                        os.write(buildPostBody(param).getBytes());
                        os.flush();
                        os.close();
                    }

                    httpRespCode = conn.getResponseCode();

                    if(httpRespCode == 200){
                        // Lines are appended without separators, so line breaks in the reply are
                        // dropped.
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;

                        while ((line = br.readLine()) != null) {
                            output.append(line);
                        }
                    }else{
                        // This text is passed on as it is, without the JSON parse below.
                        output.append("HTTP Error : ").append(httpRespCode);
                    }

                    conn.disconnect();
                }

                AppLogger.logDebug(TAG, "<<<<<  [ TEST ] RECEIVE(Orig-DATA) : " +  output.toString());

                // Only an encrypted request with a non-empty 200 body is unpacked; everything else
                // is passed through as read.
                if(mDoEncrypt && httpRespCode == 200 && !output.toString().isEmpty()){

                    AppLogger.logDebug(TAG, "----- 1");

                    JSONObject jsonObject = new JSONObject(output.toString());
                    String header = jsonObject.getString("H");
                    String data = jsonObject.getString("D");

                    if(!header.startsWith("ZZ^")) {  // 서버로 부터 세션 오류가 아닌 응답은 복호화 처리
                        AppLogger.logDebug(TAG, "----- 2");
                        header = new CryptoHelper(context).decrypt(header);
                        data = new CryptoHelper(context).decrypt(data);

                    }else{   // 서버로 부터 세션 오류 응답은 세션키 강제 삭제
                        AppLogger.logDebug(TAG, "----- 3");
                        PrefsHelper.getInstance(context, "ltc_spref").putString("ltc_session_key",null);
                        AppLogger.logError("LTC_NETWORK", "LTC_SESSION_KEY is initialized");
                        // In the foreground the app is finished 1.5 s later on the main looper;
                        // the reply is still returned and posted to the handler as usual.
                        if(!background) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LtcUtils.finishApp(context);
                                }
                            },1500);
                        }
                    }

                    // The parts are packed into a new JSON object so the handler parses the same
                    // H/D shape whether or not they were decrypted.
                    jsonObject = new JSONObject();
                    jsonObject.put("H", header);
                    jsonObject.put("D", data);

                    respData = jsonObject.toString();

                }else{
                    respData = output.toString();
                }

                bundle.putInt("http_code", httpRespCode);
                bundle.putString("http_data", respData);

            } catch (Exception e) {
                // Any failure, including a reply that is not valid JSON, leaves the bundle empty;
                // the dialog is dismissed here from the worker thread.
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

            } finally {

                if(br != null){
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
                if(os != null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // disconnect runs again here so the connection is released even when an exception
                // skipped the earlier call.
                if(conn != null)
                    conn.disconnect();
            }

            AppLogger.logDebug(TAG,"<<<<< RECEIVE(httpRespCode) : " + httpRespCode);
            AppLogger.logDebug(TAG,"<<<<< RECEIVE(DATA) : " + respData);
            AppLogger.logDebug(TAG, "------- getNetworkData() - respData : " +  respData);

            return bundle;
        }

        /**
         * Form-encodes each key of params in the order keys() returns them: e.g. {S=k1, H=a b}
         * becomes S=k1&H=a+b, since URLEncoder turns a space into +.
         */
        private String buildPostBody(JSONObject params) throws Exception {

            AppLogger.logDebug(TAG, "--------------- getPostData() ---------------");

            Iterator<String> itr = params.keys();
            StringBuilder result = new StringBuilder();

            boolean first = true;

            while(itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);

                // The flag places & only between pairs, never before the first one.
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }

            AppLogger.logDebug(TAG, "<<<<< [ TEST ] getPostData(DATA) result : " +  result.toString());
            AppLogger.logDebug(TAG, "result : " + result.toString());
            return result.toString();
        }

        /**
         * In encrypted mode S is sent as stored, H and D are encrypted with CryptoHelper, and any
         * files are added unchanged as F1..Fn. In unencrypted mode S, H and D are sent as given.
         * In org.json, putting a null value removes the key, so a null session key, or null data
         * in unencrypted mode, is left out of the body.
         */
        private JSONObject buildJsonParams(String sessionKey, String header, String data, String[] fileArr) throws Exception {

            AppLogger.logDebug(TAG,">>>>> SEND(Orig-SESSION KEY) : " + (sessionKey != null ? "****" : null));
            AppLogger.logDebug(TAG, ">>>>> SEND(Orig-HEADER) : " + header);
            AppLogger.logDebug(TAG, ">>>>> SEND(Orig-DATA) : " + (data != null ? "****" : null));
            AppLogger.logDebug(TAG, "--------------- setParam() ---------------");

            if(fileArr != null && fileArr.length > 0){
            }

            JSONObject jsonObject = new JSONObject();

            try {
                if(mDoEncrypt){

                    jsonObject.put("S", sessionKey);
                    jsonObject.put("H", new CryptoHelper(context).encrypt(header));
                    // Null or empty data is sent as an empty D instead of being encrypted.
                    jsonObject.put("D", LtcUtils.isNotEmpty(data) ? new CryptoHelper(context).encrypt(data) : "");

                    if(fileArr != null && fileArr.length > 0){
                        for(int i=0; i<fileArr.length; i++){
                            // Numbering starts at 1: a two-element array yields F1 and F2.
                            jsonObject.put("F" + (i+1), fileArr[i]);
                            AppLogger.logDebug(TAG,">>>>> SEND(Orig-F" + (i+1) + " length : " + fileArr[i].length() + ")");
                            AppLogger.logDebug(TAG, "----- F" + (i+1) + " : " + jsonObject.get("F" + (i+1)));
                        }
                    }

                    AppLogger.logDebug(TAG,">>>>> SEND(ENC Json DATA) : " + jsonObject);

                }else{
                    jsonObject.put("S", sessionKey);
                    jsonObject.put("H", header);
                    jsonObject.put("D", data);

                    AppLogger.logVerbose(TAG,">>>>> SEND(No-ENC Json DATA) : " + jsonObject);
                }

            } catch (Exception e) {
                AppLogger.logDebug(TAG, "exception : " + e.getLocalizedMessage());
                // The exception is rethrown, so the catch in fetchResponse leaves the bundle empty
                // and the handler reports code 0.
                throw e;
            }

            AppLogger.logVerbose(TAG,"------- setParam() - jsonParams : " + jsonObject);

            return jsonObject;
        }

        /**
         * The lock is this RequestThread object; each request builds its own thread, so requests
         * are not serialized against one another.
         */
        @Override
        public synchronized void run() {
            // The message is taken from the main-looper handler, and obj set to this lets
            // handleMessage reach this request's fields.
            Message msg = handler.obtainMessage();
            msg.obj = this;
            msg.setData(fetchResponse(url));
            handler.sendMessage(msg);
        }
    }
}
