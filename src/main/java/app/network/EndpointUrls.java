/*
 * Builds the server URLs the app calls, choosing host and port from the device's carrier code (S,
 * K or L) and, in several getters, from whether the app is in test mode. Each host is decrypted
 * from EndpointConfig at call time. Every URL getter first returns an override derived from
 * EndpointConfig.serverPrefix when that is set. Otherwise the carrier-based getters yield an empty
 * string when the carrier is missing or unknown or decryption throws, so callers must handle "".
 * The two builders assemble caret-separated request strings from device and user fields, and
 * toJsonResponse turns a caret-separated reply into a JSON object keyed K0, K1 and so on.
 */
package app.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.URI;

import app.config.AppConfig;
import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.LtcUtils;
import app.util.ServiceTypeCode;

import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.push.PushData;

import org.json.JSONException;
import org.json.JSONObject;

public class EndpointUrls {
    private static final String TAG = "e";


    public static String getCarrierDomain(Context context) {
        if (EndpointConfig.serverPrefix != null) return EndpointConfig.serverPrefix;

        AppLogger.logDebug(TAG, "-------------------- getCarrierDomain --------------------");
        String domain = "";
        String carrier = DeviceInfo.getCarrier(context);

        // A null or empty carrier ends the lookup here with "", before any decryption, logging of
        // the domain or debug toast.
        if (!LtcUtils.isNotEmpty(carrier)) {
            AppLogger.logError(TAG, "NO CARRIER !!!");
            return "";
        }
        AppLogger.logDebug(TAG, "Carrier : " + carrier);

        try {
            // Production hosts pair with fixed ports 6001, 6002 and 6003 for S, K and L. An
            // unmatched code leaves domain as "" but still falls through to logging, the toast and
            // the return.
            if (!ServiceTypeCode.isTestMode(context)) {
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostS, "0123456789012345") + ":6001" + "/nhisna";
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostK, "0123456789012345") + ":6002" + "/nhisna";
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostL, "0123456789012345") + ":6003" + "/nhisna";
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }

                AppLogger.logDebug(TAG, "domain : " + domain);

            } else {
                // vpnPortS/K/L is appended straight after the host with no ':' added here, so the
                // configured value has to supply its own separator.
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostS, "0123456789012345") + EndpointConfig.vpnPortS + "/nhisna";
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostK, "0123456789012345") + EndpointConfig.vpnPortK + "/nhisna";
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostL, "0123456789012345") + EndpointConfig.vpnPortL + "/nhisna";
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }

                AppLogger.logDebug(TAG, "domain : " + domain);
            }


        } catch (Exception e) {
            // If decryption throws, the assignment never happens, so domain stays "" and the
            // method still returns normally.
            e.printStackTrace();
        }

        // The toast appears only when AppConfig.showDebugUrl is on; its label is chosen by test
        // mode, not by which host was picked.
        if (AppConfig.showDebugUrl) {
            if (ServiceTypeCode.isTestMode(context)) {
                LtcUtils.showDebugToast(context, " 운영 테스트 URL : " + domain);
            } else {
                LtcUtils.showDebugToast(context, " 운영 VPN  URL : " + domain);
            }
        }

        AppLogger.logDebug(TAG, "getCarrierDomain() domain : " + domain);

        AppLogger.logDebug(TAG, "----- domain : " + domain);

        return domain;
    }


    /**
     * Returns only the bare production host for push, with no scheme, port or path, and does not
     * consult test mode. With serverPrefix set, the host part is parsed out of it via URI.create,
     * which throws on an ill-formed prefix here, outside any catch.
     */
    public static String getCarrierIpForPush(final Context context) {
        if (EndpointConfig.serverPrefix != null) return URI.create(EndpointConfig.serverPrefix).getHost();
        String ip = "";
        String carrier = DeviceInfo.getCarrier(context);

        if (!LtcUtils.isNotEmpty(carrier)) {
            AppLogger.logError(TAG, "NO CARRIER !!!");
            return "";
        }


        try {
            if ("S".equalsIgnoreCase(carrier)) {
                ip = LtcUtils.decryptAes(EndpointConfig.hostS, "0123456789012345");
            } else if ("K".equalsIgnoreCase(carrier)) {
                ip = LtcUtils.decryptAes(EndpointConfig.hostK, "0123456789012345");
            } else if ("L".equalsIgnoreCase(carrier)) {
                ip = LtcUtils.decryptAes(EndpointConfig.hostL, "0123456789012345");
            } else {
                AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("LTC_NETWORK", "getCarrierIpForPush ------  : carrierIp : " + ip);

        return ip;
    }


    /**
     * Builds the push read-check URL. The branch is chosen by pushData.mServerType rather than
     * test mode: exactly "IPNSTEST" selects the VPN host on port 9800, and anything else,
     * including null, selects the production host on port 9700. With serverPrefix set, pushData is
     * not read at all.
     */
    public static String getCarrierUrlForIPNSPushReadCheck(final Context context, PushData pushData) {
        if (EndpointConfig.serverPrefix != null) return EndpointConfig.serverOrigin() + "/pis2/push/api/checkPushMessage";
        String domain = "";
        String carrier = DeviceInfo.getCarrier(context);

        if (!LtcUtils.isNotEmpty(carrier)) {
            AppLogger.logError(TAG, "NO CARRIER !!!");
            return "";
        }

        AppLogger.logDebug(TAG, "getCarrierUrlForIPNSPushReadCheck Carrier : " + carrier);


        try {
            // A null pushData throws here inside the try, so the exception is caught and the
            // method returns "".
            if (!"IPNSTEST".equals(pushData.mServerType)) {
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostS, "0123456789012345") + ":9700/pis2/push/api/checkPushMessage";
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostK, "0123456789012345") + ":9700/pis2/push/api/checkPushMessage";
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostL, "0123456789012345") + ":9700/pis2/push/api/checkPushMessage";
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }
            } else {

                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostS, "0123456789012345") + ":9800/pis2/push/api/checkPushMessage";
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostK, "0123456789012345") + ":9800/pis2/push/api/checkPushMessage";
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostL, "0123456789012345") + ":9800/pis2/push/api/checkPushMessage";
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toast label still follows ServiceTypeCode.isTestMode, independent of the server type
        // that chose the host.
        if (AppConfig.showDebugUrl) {
            if (ServiceTypeCode.isTestMode(context)) {
                LtcUtils.showDebugToast(context, " 운영 테스트 URL : " + domain);
            } else {
                LtcUtils.showDebugToast(context, " 운영 VPN  URL : " + domain);
            }
        }

        Log.d(TAG, "getCarrierUrlForIPNSPushReadCheck() domain : " + domain);

        return domain;
    }


    public static String getCarrierUrlForIPPort(Context context) {
        if (EndpointConfig.serverPrefix != null) return EndpointConfig.serverOrigin();
        String domain = "";
        String carrier = DeviceInfo.getCarrier(context);

        if (!LtcUtils.isNotEmpty(carrier)) {
            AppLogger.logError(TAG, "NO CARRIER !!!");
            return "";
        }

        Log.d(TAG, "getCarrierUrlForIPPort : " + carrier);

        try {

            if (!ServiceTypeCode.isTestMode(context)) {
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostS, "0123456789012345") + ":6001";
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostK, "0123456789012345") + ":6002";
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostL, "0123456789012345") + ":6003";
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }
            } else {
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostS, "0123456789012345") + EndpointConfig.vpnPortS;
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostK, "0123456789012345") + EndpointConfig.vpnPortK;
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostL, "0123456789012345") + EndpointConfig.vpnPortL;
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppConfig.showDebugUrl) {
            if (ServiceTypeCode.isTestMode(context)) {
                LtcUtils.showDebugToast(context, " 운영 테스트 URL : " + domain);
            } else {
                LtcUtils.showDebugToast(context, " 운영 VPN  URL : " + domain);
            }
        }

        Log.d(TAG, "getCarrierUrlForIPPort() domain : " + domain);

        return domain;
    }


    /**
     * Apart from the serverPrefix override, this getter always uses the production hosts and fixed
     * ports regardless of test mode and shows no debug toast. It returns "" on a missing or
     * unknown carrier or a decryption failure.
     */
    public static String getCarrierBaseUrl(Context context) {
        if (EndpointConfig.serverPrefix != null) return EndpointConfig.serverOrigin();
        String domain = "";
        String carrier = DeviceInfo.getCarrier(context);

        if (!LtcUtils.isNotEmpty(carrier)) {
            AppLogger.logError(TAG, "NO CARRIER !!!");
            return "";
        }

        AppLogger.logError(TAG, "Carrier : " + carrier);

        try {
            if ("S".equalsIgnoreCase(carrier)) {
                domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostS, "0123456789012345") + ":6001";
            } else if ("K".equalsIgnoreCase(carrier)) {
                domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostK, "0123456789012345") + ":6002";
            } else if ("L".equalsIgnoreCase(carrier)) {
                domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostL, "0123456789012345") + ":6003";
            } else {
                AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return domain;
    }


    /**
     * For the same inputs this returns the same origin as getCarrierUrlForIPPort, differing only
     * in what it logs.
     */
    public static String getDomainUrlForAppIron(final Context context) {
        if (EndpointConfig.serverPrefix != null) return EndpointConfig.serverOrigin();
        String domain = "";
        AppLogger.logDebug(TAG, "-------------------- getDomainUrlForAppIron --------------------");

        String carrier = DeviceInfo.getCarrier(context);

        if (!LtcUtils.isNotEmpty(carrier)) {
            AppLogger.logError(TAG, "NO CARRIER !!!");
            return "";
        }

        AppLogger.logError(TAG, "Carrier : " + carrier);


        try {

            if (!ServiceTypeCode.isTestMode(context)) {
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostS, "0123456789012345") + ":6001";
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostK, "0123456789012345") + ":6002";
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.hostL, "0123456789012345") + ":6003";
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }

                AppLogger.logError(TAG, "domain : " + domain);
            } else {
                if ("S".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostS, "0123456789012345") + EndpointConfig.vpnPortS;
                } else if ("K".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostK, "0123456789012345") + EndpointConfig.vpnPortK;
                } else if ("L".equalsIgnoreCase(carrier)) {
                    domain = "http://" + LtcUtils.decryptAes(EndpointConfig.vpnHostL, "0123456789012345") + EndpointConfig.vpnPortL;
                } else {
                    AppLogger.logError(TAG, "UNKNOWN CARRIER !!!");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppConfig.showDebugUrl) {
            if (ServiceTypeCode.isTestMode(context)) {
                LtcUtils.showDebugToast(context, " 운영 테스트 URL : " + domain);
            } else {
                LtcUtils.showDebugToast(context, " 운영 VPN  URL : " + domain);
            }
        }

        AppLogger.logError(TAG, "getDomainUrlForAppIron() domain : " + domain);

        AppLogger.logDebug(TAG, "----- domain : " + domain);

        return domain;
    }


    // '^' 로 구분 된 데이터 스트링 생성
    public static String buildDataString(Context context, String id) {

        // Fields go in a fixed order, each followed by '^' including the last, so the result
        // always ends in a caret: id, carrier, user type, user code, phone number, model, "A", OS
        // release, and app version without dots.
        StringBuilder dataStr = new StringBuilder();
        dataStr.append(id);
        dataStr.append("^"); // 서비스 id

        String carrier = DeviceInfo.getCarrier(context); // 이통사 코드
        // A null or empty carrier becomes a single space so the slot is kept and the positions of
        // later fields do not shift.
        if (!LtcUtils.isNotEmpty(carrier)) {
            carrier = " ";
        }
        dataStr.append(carrier);
        dataStr.append("^");

        // getApplicationContext() must be an LtcApplication, otherwise this cast throws
        // ClassCastException.
        dataStr.append(((LtcApplication) context.getApplicationContext()).getUserType()); // 사용자 구분
        dataStr.append("^");

        dataStr.append(((LtcApplication) context.getApplicationContext()).getUserCode()); // 사용자 코드
        dataStr.append("^");

        dataStr.append(DeviceInfo.getPhoneNumber(context)); // 전화 번호
        dataStr.append("^");

        dataStr.append(DeviceInfo.getDeviceModel()); // 모델명
        dataStr.append("^");

        dataStr.append("A"); // 디바이스 구분
        dataStr.append("^");

        dataStr.append(Build.VERSION.RELEASE); // 단말 OS 버전
        dataStr.append("^");

        dataStr.append(DeviceInfo.getVersionNameNoDots(context)); // 앱 버전 - 점(.) 없는
        dataStr.append("^");

        // StringBuilder writes a null value as the text "null"; this regex turns any field that is
        // exactly "null" into a single space. The lookahead does not consume the caret, so
        // adjacent fields both match: "X^null^null^" becomes "X^ ^ ^". A genuine value spelled
        // "null" is blanked the same way.
        return dataStr.toString().replaceAll("(^|\\^)null(?=\\^)", "$1 ");
    }


    // '^' 로 구분 된 헤더 스트링 생성
    public static String buildHeaderString(Context context, String id, String prcsTxtCtnt, String insrCateCd) {
        // Same layout as buildDataString, except positions three and four carry prcsTxtCtnt and
        // insrCateCd instead of the user type and code. Null arguments end up as a single space
        // via the final replaceAll.
        StringBuilder headerStr = new StringBuilder();
        headerStr.append(id);
        headerStr.append("^"); // 서비스 id

        String carrier = DeviceInfo.getCarrier(context); // 이통사 코드
        if (!LtcUtils.isNotEmpty(carrier)) {
            carrier = " ";
        }
        headerStr.append(carrier);
        headerStr.append("^");

        headerStr.append(prcsTxtCtnt);
        headerStr.append("^");

        headerStr.append(insrCateCd);
        headerStr.append("^");

        headerStr.append(DeviceInfo.getPhoneNumber(context)); // 전화 번호
        headerStr.append("^");

        headerStr.append(DeviceInfo.getDeviceModel()); // 모델명
        headerStr.append("^");

        headerStr.append("A"); // 디바이스 구분
        headerStr.append("^");

        headerStr.append(Build.VERSION.RELEASE); // 단말 OS 버전
        headerStr.append("^");

        headerStr.append(DeviceInfo.getVersionNameNoDots(context)); // 앱 버전 - 점(.) 없는
        headerStr.append("^");


        return headerStr.toString().replaceAll("(^|\\^)null(?=\\^)", "$1 ");
    }

    /**
     * Splits respData on '^' and stores each trimmed piece under keys K0, K1, and so on, in order,
     * returning the object's JSON text.
     */
    public static String toJsonResponse(int resCode, String respData) {
        JSONObject resObj = new JSONObject();

        try {

            // String.split drops trailing empty strings, so the "&" sentinel keeps empty fields at
            // the end, and the last key therefore always holds "&". Example: "A^ B^" becomes "A^
            // B^^&", giving K0="A", K1="B", K2="", K3="&". A null respData yields K0="null" and
            // K1="&".
            String[] dataArr = (respData + "^&").split("\\^");

            if (dataArr.length > 0) {
                for (int i = 0; i < dataArr.length; i++) {

                    String key = String.format("K%d", i);
                    String value = dataArr[i].trim();

                    AppLogger.logDebug(TAG, String.format("key : %s, value : %s", key, value));

                    resObj.put(key, value);
                }
            } else {
                AppLogger.logError(TAG, "dataArr.length : " + dataArr.length);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLogger.logDebug(TAG, "getRespData() : " + resObj.toString());

        return resObj.toString();
    }

    /**
     * Returns serverPrefix when set. Otherwise test mode reads EndpointConfig.wifiApiUrl, and any
     * other case uses a fixed host on port 8002 with the /nhisna path. No carrier lookup is
     * involved, so a missing carrier does not make this return "".
     */
    public static String getWifiUrl(Context context) {
        if (EndpointConfig.serverPrefix != null) return EndpointConfig.serverPrefix;

        String url;
        if (ServiceTypeCode.isTestMode(context)) {
            url = EndpointConfig.wifiApiUrl;
        } else {
            url = "http://10.1.59.32" + ":" + "8002" + "/nhisna";
        }

        if (AppConfig.showDebugUrl) {
            if (ServiceTypeCode.isTestMode(context)) {
                LtcUtils.showDebugToast(context, " 운영 테스트 WIFI URL : " + url);
            } else {
                LtcUtils.showDebugToast(context, " 운영 WIFI  URL : " + url);
            }
        }

        return url;
    }
}
