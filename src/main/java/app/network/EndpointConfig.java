package app.network;

import java.net.URI;

import app.config.AppConfig;

public class EndpointConfig {


    ///////////////////////////////////////////////
    // 운영 도메인
    ///////////////////////////////////////////////

    // 운영
    public static final String hostS = "GoJzY6lj447VEyocaEHiA+sLhwydMU4KX0TgGnuxfFk=";
    public static final String hostK = "xEZ/mXS4GJoXg80GFkDSbkhhrPteBGBDVpS0Hp6MOng=";
    public static final String hostL = "CYRiCtC2IRzEKjJfB09WaIyzo6CHeNGNKse1P+uPc88=";

    public static String testHost;

    public static String vpnHostS;
    public static String vpnHostK;
    public static String vpnHostL;

    // 운영 포트 - SKT : 6011
    public static String vpnPortS;
    public static String vpnPortK;
    public static String vpnPortL;

    // Server-address setting, read once at start, e.g. -Dltc.server.prefix=http://127.0.0.1:8080/nhisna.
    // When set it is the prefix from the start, and EndpointUrls builds the carrier URLs (push read
    // check, AppIron, landing pages, push host) on its scheme, host and port.
    public static final String serverPrefix = System.getProperty("ltc.server.prefix");

    // prefix
    public static String prefix = serverPrefix != null ? serverPrefix : "";

    /** scheme://host:port of the server-address setting. */
    static String serverOrigin() {
        URI uri = URI.create(serverPrefix);
        return uri.getScheme() + "://" + uri.getRawAuthority();
    }

    // 테스트 버전 - 접속 서버 포트
    static {
        if (AppConfig.useDevServer) {
            // 테스트 URL
            testHost = "3bEV9ksEJEHH0mkfaaA6YQ==";
            // 운영 테스트 URL
            vpnHostS = "3bEV9ksEJEHH0mkfaaA6YQ==";
            vpnHostK = "3bEV9ksEJEHH0mkfaaA6YQ==";
            vpnHostL = "3bEV9ksEJEHH0mkfaaA6YQ==";

            vpnPortS = ":8002";
            vpnPortK = ":8002";
            vpnPortL = ":8002";

        } else {
            // 운영 - 테스트
            testHost = "4LHw9mnQR5u4qUD1pgY7XQ==";

            // 운영
            vpnHostS = hostS;
            vpnHostK = hostK;
            vpnHostL = hostL;

            // 운영
            vpnPortS = ":6011";
            vpnPortK = ":6012";
            vpnPortL = ":6013";
        }
    }


    ///////////////////////////////////////////////
    // 테스트 도메인
    ///////////////////////////////////////////////
    static {
        if (AppConfig.useDevServer) {
            wifiIp = "10.1.59.32";
            wifiPort = ":8002";
        } else {
            wifiIp = "10.1.59.32";
            wifiPort = ":8002";
        }
    }

    // WIFI 접속 IP / 포트
    public static String wifiIp;

    public static String wifiPort;

    // wifi
    public static final String wifiBaseUrl = "http://" + wifiIp + wifiPort;

    public static final String wifiApiUrl = "http://" + wifiIp + wifiPort + "/nhisna";


}
