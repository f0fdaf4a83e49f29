/*
 * Holds process-wide app state as the Android Application object: session values set through
 * setters, a codes string read two characters per user code to derive role flags, an activity
 * count for foreground checks, and a beacon JSON list. onCreate starts a background thread that
 * stores the device's public IP text in the static ipAddress, initializes Firebase and installs an
 * uncaught-exception handler. The role helpers read codes and userCode, so setCodes and
 * setUserCode must run before getUserType or hasSecondFlag give meaningful results.
 */
package kr.or.valsatec.longtermcare.application;

import android.app.Application;
import android.content.Context;

import app.config.AppConfig;
import app.config.CrashReportConfig;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;

import app.util.AppLogger;
import app.util.LtcUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtcApplication extends Application {
    private static final String TAG = LtcApplication.class.getSimpleName();
    /**
     * Null until onCreate assigns it, so static readers that run before application start see
     * null.
     */
    public static FirebaseCrashlytics crashlytics = null;

    private Context context;
    /**
     * The float literals widen to double; the pair stays zero until setLocation replaces the whole
     * array, and getLocation returns that same array object.
     */
    private double[] location = {0.0f, 0.0f};
    private String deviceId;
    private String accessToken;
    private int count;
    @Deprecated
    private String legacyCode;
    private JSONArray beaconList = new JSONArray();
    private boolean locked;
    private boolean verified;
    private CrashHandler crashHandler;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private boolean firstRun;

    /**
     * Stays empty until ipAddressThread finishes; each response line is stored with a trailing
     * newline, and on any failure the value is left as it was.
     */
    public static String ipAddress                         = ""; //현재 ip주소
    /**
     * Raised and lowered by updateActivityCount; isAppRunning treats any positive value as
     * running.
     */
    private   int activityCount = 0;
    private   String userCode;
    private  boolean foreground;
    private  boolean mainActivity;
    private  String codes;


    private String occupation;

    /**
     * A null codes gives a single space; otherwise the second character of the current userCode's
     * segment decides: "1" gives "T", anything else gives "R".
     */
    public String getUserType() {
        if(codes == null){
            return " ";
        }
        if("1".equals(getCodeSegment(userCode).substring(1,2))){
            return "T";
        }
        return "R";
    }

    /**
     * Has no null check of its own and relies on getCodeSegment's emptiness check of codes.
     */
    public boolean hasSecondFlag(){
        return "1".equals(getCodeSegment(userCode).substring(1,2));
    }

    /**
     * Reads the first character of the segment for the given code, with the opposite mapping to
     * getUserType: "1" gives "R", else "T". Example: codes "0110110000" with userCode "02" takes
     * segment "10", so this returns "R" while hasSecondFlag is false.
     */
    public String getCodeType(String userCode) {
        if("1".equals(getCodeSegment(userCode).substring(0,1))){
            return "R";
        }
        return "T";
    }

    // each user code selects a two-character segment of codes
    private String getCodeSegment(String userCode) {
        // Empty codes yield "00", so both characters are "0": getUserType answers "R" for a
        // non-null empty string and hasSecondFlag answers false.
        if(!LtcUtils.isNotEmpty(codes)) return "00";

        if("02".equals(userCode)){
            return  codes.substring(2,4);
        }else if("03".equals(userCode)){
            return  codes.substring(4,6);
        }else if("04".equals(userCode)){
            return  codes.substring(6,8);
        }else if("05".equals(userCode)){
            return  codes.substring(8,10);
        }else{
            // User code "01" and any other value fall through to the first pair; if codes is
            // shorter than the chosen pair's end, substring throws
            // StringIndexOutOfBoundsException.
            return codes.substring(0,2);
        }
    }
    public void setOccupationByCode(String occupationCode){
        // A code outside "01" to "05" leaves occupation unchanged, and a null code makes the
        // string switch throw NullPointerException.
        switch (occupationCode){
            case "01": this.occupation = "요양요원"; break;
            case "02": this.occupation = "수급자(보호자)"; break;
            case "03": this.occupation = "기관관리자"; break;
            case "04": this.occupation = "사회복지사"; break;
            case "05": this.occupation = "교육생"; break;
        }
    }


    public String[] splitCodes() {
        List<String> codesList = new ArrayList<>();
        // Integer division drops a trailing odd character, so "0110110" yields "01", "10", "11";
        // codes must be non-null here.
        for(int i=0; i<codes.length()/ 2; i++){
            codesList.add(codes.substring(i*2,i*2+2));
        }
        return codesList.stream().toArray(String[]::new);
    }
    /**
     * A single Thread object, so it can run once; onCreate is the only place here that starts it,
     * and a second start would throw IllegalThreadStateException.
     */
    public  Thread ipAddressThread = new Thread(new Runnable() {
        @Override
        public void run() {
            AppLogger.logError(TAG,"-------------------- mIpAddressThread >> run() --------------------");

            HttpURLConnection conn = null;
            try{
                URL url = new URL("https://api.ip.pe.kr/");

                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                // Connect waits up to 15 seconds and reads up to 10 seconds; a timeout lands in
                // the catch below and ipAddress keeps its previous value.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(10000);
                conn.setDoInput(true);

                InputStream is = conn.getInputStream();
                StringBuilder builder = new StringBuilder();
                // try-with-resources closes the reader, and through it the response stream, before
                // disconnect runs in finally.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {

                    String line;
                    while ((line = reader.readLine()) != null ){
                        builder.append( line + "\n");
                    }
                }
                ipAddress = builder.toString();
                AppLogger.logDebug(TAG, "ipAddress result : " + ipAddress);

            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(conn != null) conn.disconnect();
            }
        }
    });

    @Override
    public void onCreate() {
        // Starting the fetch first lets it overlap the rest of startup on its own thread rather
        // than the main thread.
        ipAddressThread.start();

        // Firebase is initialized before getInstance and before CrashHandler can record anything.
        FirebaseApp.initializeApp(this);
        crashlytics = FirebaseCrashlytics.getInstance();

        // Stored in a field, but CrashHandler below ends the process itself without passing the
        // throwable on to it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        super.onCreate();

        CrashReportConfig.setEnabled(false);
        // In debug mode this handler replaces CrashHandler as the default, so crashes are logged
        // locally and the process exits with status 0 instead of being recorded to Crashlytics.
        if(AppConfig.debugMode) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    AppLogger.logError(TAG, "App is crashed.");
                    AppLogger.logError(TAG, "====" + ex.getMessage());
                    ex.printStackTrace();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        }
    }

    public class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Records the throwable before the process is killed; exit status 10 separates this
            // path from the debug handler's status 0.
            FirebaseCrashlytics.getInstance().recordException(e);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    public boolean isAppRunning() {
        AppLogger.logDebug(TAG, "isAppRunning() >>> ");
        return activityCount>0;
    }

    /**
     * Callers pass true when an activity should be counted and false when it stops; the count
     * never drops below zero, so an unmatched false is ignored.
     */
    public void updateActivityCount( boolean isAdded ){
        if( isAdded ){
            activityCount+=1;
        }else{
            if(activityCount>0){
                activityCount-=1;
            }
        }
    }

    /**
     * Returns the value from before the call and then leaves it true: the first call gives false,
     * every later call gives true.
     */
    public boolean consumeFirstRun(){
        boolean flag = firstRun;
        if( !firstRun ){
            firstRun = true;
        }
        return flag;
    }

    public void setCurrentContext(Context context) {
        this.context = context;
        // Contexts other than these two activities update context but leave mainActivity as it
        // was.
        if(context instanceof IntroActivity){
            mainActivity = false;
        }else if(context instanceof MainActivity){
            mainActivity = true;
        }
    }
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Both this and isBackground return false when no activity is counted, whatever the foreground
     * flag holds.
     */
    public boolean isForeground() {
         return  this.isAppRunning() &&  this.foreground;
    }
    public boolean isBackground() {
        return  this.isAppRunning() && !this.foreground;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Each call appends one object keyed BEACON_ID, BATTERY and TX_POWER; if a put throws
     * JSONException it is only printed and that beacon is not added.
     */
    public void addBeacon(String userCd, String both, int rssi) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("BEACON_ID"   , userCd);
            jObj.put("BATTERY"     , both );
            jObj.put("TX_POWER"    , rssi );

            beaconList.put(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearBeaconList() {
        // Replaces the array rather than emptying it, so any reference taken earlier keeps the old
        // entries.
        beaconList = new JSONArray();
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Starts as a single space, the same blank value getUserType returns when codes is null.
     */
    private String statusText = " ";
    public String getStatusText() {
        return statusText;
    }
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Deprecated
    public String getLegacyCode() {
        return legacyCode;
    }

    public Context getContext() {
        return context;
    }

    public double[] getLocation() {
        return location;
    }

    public String getDeviceId2() {
        return deviceId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getCount() {
        return count;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isMainActivity() {
        return mainActivity;
    }

    public CrashHandler getCrashHandler() {
        return crashHandler;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getOccupation() {
        return occupation;
    }


}
