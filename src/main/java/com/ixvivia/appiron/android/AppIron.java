package com.ixvivia.appiron.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.ixvivia.appiron.android.service.AppIronService;
import com.ixvivia.appiron.android.service.IAppIronService;

import java.security.InvalidParameterException;

import javax.net.ssl.TrustManager;

/**
 * AppIron 핵심 API Facade
 *
 */
public class AppIron {
    private final Context appContext;

    private String packageName;
    private String appVersion;

    private boolean serviceBound = false;

    private IAppIronService service;

    private TrustManager[] trustManagers = null;

    private final static String EMPTY_TEXT = "";
    private final static String EMPTY_LABEL = "";
    private final static int ZERO = 0;
    private final static int ONE = 1;

    private final static int TWO = 2;
    public native String authApp(Context context, String appKey, String appName, String appVersion, int connTimeout, int readTimeout);
    public native String getToken();
    public native String getSessionId();
    private native String newAuthApp(Context context, String packageName, String appVersion, HttpPoster os);

    private AppIron(Context context) {
        this.appContext = context.getApplicationContext();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = pInfo.packageName;

            StringBuilder b = new StringBuilder();
            b.append(pInfo.versionName).append(HttpPoster.decode(EMPTY_TEXT)).append(pInfo.versionCode);
            appVersion = b.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private static int defaultLevel = TWO;

    private static AppIron instance = null;

    static {
        System.loadLibrary(HttpPoster.decode(EMPTY_TEXT));
        System.loadLibrary(AppIronResult.decodeString(EMPTY_TEXT));
        System.loadLibrary(EMPTY_TEXT);

    }

    /**
     * AppIron 핵심 클래스 인스턴스를 생성한다.
     *
     * @param appContext
     *            verbatim (인스턴스가 없을 경우 새로 생성되는 AppIron 핵심 클래스 인스턴스가 참조하는 안드로이드 애플리케이션
     *            문맥 객체)
     * @return AppIron 핵심 클래스 인스턴스
     */
    public synchronized static AppIron getInstance(Context appContext) {
        if (instance == null) {
            instance = new AppIron(appContext);
        }

        return instance;
    }

    @Deprecated
    public synchronized String authAppDefault(String appKey) {
        final int defaultTimeout = 30 * 1000;
        return authApp(appContext, appKey, packageName, appVersion, defaultTimeout, defaultTimeout);
    }

    @Deprecated
    public synchronized String authAppWithKeys(String appKey, String packageName, String appVersion) {
        final int defaultTimeout = 30 * 1000;
        return authApp(appContext, appKey, packageName, appVersion, defaultTimeout, defaultTimeout);
    }

    @Deprecated
    public synchronized String authAppWithTimeout(String appKey, int timeoutMills) {
        if (timeoutMills < 1000 || timeoutMills > (60 * 1000)) {
            throw new RuntimeException(AppIronResult.decodeString(EMPTY_TEXT));
        }
        return authApp(appContext, appKey, packageName, appVersion, timeoutMills, timeoutMills);
    }

    /**
     * AppIron 핵심 클래스 인스턴스가 서버에 접근하기 위해 필요한 인증 토큰을 발급 받는다.
     *
     * @param appKey
     *            애플리케이션 키
     * @param timeoutMills
     *            verbatim (네트워크 타임아웃 시간을 밀리초 단위로 입력한다.)
     * @return AppIron 토큰 발급 결과를 저장한 객체.
     * @exception AppIronException
     *                토큰 발급 중 발생한 예외를 표현하는 예외 객체
     */
    public synchronized AppIronResult authenticateApp(String appKey, int timeoutMills) throws AppIronException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException(HttpPoster.decode(EMPTY_TEXT));
        }

        if (appKey == null || appKey.length() == ZERO) {
            throw new InvalidParameterException(AppIronResult.decodeString(EMPTY_TEXT));
        }

        if (timeoutMills < (1 * 1000) || timeoutMills > (60 * 1000)) {
            throw new InvalidParameterException(HttpPoster.decode(EMPTY_TEXT));
        }

        HttpPoster os = HttpPoster.create(appKey, timeoutMills, trustManagers);
        String res = newAuthApp(appContext, packageName, appVersion, os);

        // 결과 문자열의 앞 4자리가 오류 코드
        final int errorCode = Integer.parseInt(res.substring(ZERO, 4));

        final int success = 0;
        if (errorCode == success) {
            return new AppIronResult(getSessionId(), getToken());
        } else if (errorCode / 100 == 11) {
            throw new AppIronException(errorCode,
                    String.format(AppIronResult.decodeString(EMPTY_TEXT), res.substring(4)));
        } else if (errorCode == 8000) {
            throw new AppIronException(errorCode,
                    HttpPoster.decode(EMPTY_TEXT));
        }

        switch (errorCode) {
        case 9001:
            throw new AppIronException(errorCode, AppIronResult.decodeString(EMPTY_TEXT));
        case 9002:
            throw new AppIronException(errorCode, HttpPoster.decode(EMPTY_TEXT));
        case 9003:
            throw new AppIronException(errorCode, AppIronResult.decodeString(EMPTY_TEXT));
        case 9004:
            throw new AppIronException(errorCode,
                    HttpPoster.decode(EMPTY_TEXT));
        default:
            throw new AppIronException(errorCode, AppIronResult.decodeString(EMPTY_TEXT));
        }
    }

    private void bindService2()  {
        if (!serviceBound) {
            Intent intent = new Intent(appContext, AppIronService.class);

            appContext.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    private void unbindService2() {
        if (serviceBound) {
            appContext.getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    public IAppIronService getAppIronService() {
        return service;
    }

    public boolean isAppIronServiceBound() {
        return this.serviceBound;
    }

    public void setTrustManagers(TrustManager certs[ ]) {
        this.trustManagers = certs;
    }

    /**
     * This ServiceConnection is for the AppIron service
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppIron.this.service = IAppIronService.Stub.asInterface(service);

            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            serviceBound = false;
        }
    };

}
