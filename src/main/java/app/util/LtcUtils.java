/*
 * Static helpers for the app. They validate and filter text input, decrypt AES data and convert
 * between hex, bytes and shorts, compare a server version string with the installed one, and
 * convert screen units. They also control Wi-Fi, Bluetooth, vibration and notification sound. The
 * class keeps no state of its own; it reads stored settings through PrefsHelper's "ltc_spref"
 * store and sets a locked flag on the application object. Most string checks start with
 * isNotEmpty, and validateSixDigitCode runs the other checks in a fixed order to pick one result
 * code.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.config.AppConfig;

import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;

import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

public class LtcUtils {
    private static final String TAG = "";

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Stops the library manager's service only when chkProc reports it as running; a null manager
     * instance is skipped.
     */
    public static void stopDroidXService(Context context) {
        DroidXLibraryManager droidXLibraryManager = DroidXLibraryManager.getInstance(context);
        if (droidXLibraryManager != null) {
            if (droidXLibraryManager.chkProc()) {
                droidXLibraryManager.stopService();
            }
        }
    }

    /**
     * Appends the formatted int code of each char in turn, so the result grows with one piece per
     * input char. An empty input gives an empty result.
     */
    public static String charCodesOf(String s) {
        String charCodes = "";
        for (int i = 0; i < s.length(); i++) {
            charCodes += String.format("", (int) s.charAt(i));
        }
        return charCodes;
    }

    /**
     * Because matches() must cover the whole input, the pattern passes only a string of exactly
     * six ASCII digits. Null or empty input is false.
     */
    public static boolean isSixDigitNumber(String number) {
        if (isNotEmpty(number)) {
            return Pattern.compile("^[0-9]{6}").matcher(number).matches();
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for null or empty input, 1 when the length is not 6, and 4 when the code is not
     * six digits. Otherwise it returns 5 or 6 when the two content checks match, in that order,
     * and 100 when neither matches. The first failing check wins, so a 7-char code always gives 1.
     */
    public static int validateSixDigitCode(String muCode) {
        int result = 0;

        if (isNotEmpty(muCode)) {
            result = 100;

            // 1. 길이 체크
            if (muCode.length() != 6) {
                result = 1;
            } else {
                if (!isSixDigitNumber(muCode)) {
                    result = 4;
                } else {
                    if (containsDigitsAndLetters(muCode)) {
                        result = 5;
                    } else {
                        if (containsDigits(muCode)) {
                            result = 6;
                        }
                    }
                }

            }
        }
        return result;
    }

    public static String decryptAes(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // IV generation
        byte[] iv = new byte[16];
        // The first 16 UTF-8 bytes of the key fill a zeroed 16-byte array; shorter keys leave
        // trailing zeros. That one array serves as both the AES-128 key and the CBC IV.
        byte[] keyByte = key.getBytes("UTF-8");

        System.arraycopy(keyByte, 0, iv, 0, keyByte.length <= 16 ? keyByte.length : 16);
        SecretKeySpec sKeySpec = new SecretKeySpec(iv, "AES");
        IvParameterSpec iVSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.DECRYPT_MODE, sKeySpec, iVSpec);

        // The content must be Base64 text of the ciphertext. A wrong key or bad padding makes
        // doFinal throw, and the caller gets that exception. The output bytes become a String in
        // the platform default charset.
        byte[] inputByte = Base64.decode(content, Base64.DEFAULT);
        byte[] output = cipher.doFinal(inputByte);
        return new String(output);
    }

    public static String bytesToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Returns 1 when the server's major number is higher, 2 when its minor number is higher, and 0
     * otherwise. The minor check runs whenever the server major is not greater, including when it
     * is smaller.
     */
    public static int compareWithDevice(Context context, String serverVersion) {
        int result = 0;

        String deviceVersion = DeviceInfo.getVersionNameNoDots(context);
        int len = deviceVersion.length();
        // Only one leading zero is added. For example, "1020" becomes "01020", which gives device
        // major 10 and minor 20. A server value "01021" gives major 10 and minor 21, so the result
        // is 2.
        if (len < 5) {
            deviceVersion = "0" + deviceVersion;
        }

        if (isNotEmpty(deviceVersion) && isNotEmpty(serverVersion)) {
            // 디바이스 버전과 서버 버전 비교
            String serverMajor = serverVersion.substring(0, 3);
            String serverMinor = serverVersion.substring(3, serverVersion.length());
            String deviceMajor = deviceVersion.substring(0, 3);
            String deviceMinor = deviceVersion.substring(3, deviceVersion.length());

            // 비교 로직
            Integer serverMajorNumber = Integer.parseInt(serverMajor);
            Integer deviceMajorNumber = Integer.parseInt(deviceMajor);
            Integer serverMinorNumber = Integer.parseInt(serverMinor);
            Integer deviceMinorNumber = Integer.parseInt(deviceMinor);

            if (serverMajorNumber > deviceMajorNumber) {
                result = 1; // major Up
            } else if (serverMinorNumber > deviceMinorNumber) {
                result = 2; // minor Up
            }
        }
        return result;
    }

    /**
     * A null dir means the app cache directory. Files are deleted at every depth, but the
     * subdirectories themselves stay, only emptied. If listFiles returns null, the resulting
     * exception lands in the catch and is only printed.
     */
    public static void clearDirectory(Context context, File dir) {
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir == null)
            return;

        File[] files = dir.listFiles();
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    clearDirectory(context, files[i]);
                } else {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean containsDigits(String str) {
        if (isNotEmpty(str)) {
            return Pattern.compile("").matcher(str).find();
        } else {
            return false;
        }
    }

    /**
     * Divides by the density scale relative to 160 dpi. For example, at 480 dpi the scale is 3, so
     * 1080 px gives 360 dp.
     */
    public static float pxToDp(Context context, float pixels) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = pixels / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void finishApp(Context context) {
        AppLogger.logInfo("Utils", "called finishLtcApp");

        Intent intent = new Intent(context, IntroActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an intro activity already in the task and removes
        // activities above it. The extra finish_app=true goes with the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("finish_app", true);
        // NetworkClient passes the application context, which can start an activity only as a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 라디오 그룹의 선택된 항목에 해당하는 index값을 반환
     * (선택된 항목이 없으면 -1, 일치하는 id가 없으면 ids.length)
     */
    public static int getRadioButtonIndex(RadioGroup g, int[] ids) {
        int idx = -1;

        View checkedRadioBtn = g.findViewById(g.getCheckedRadioButtonId());
        if (checkedRadioBtn == null)
            return idx;

        // If no id matches, the loop runs to the end and idx ends up as ids.length.
        for (idx = 0; idx < ids.length; idx++) {
            if (checkedRadioBtn.getId() == ids[idx]) {
                break;
            }
        }

        AppLogger.logDebug(TAG, "--------------- getRadioBtnIdx() --------------- idx : " + idx);

        return idx;
    }

    public static int getScreenHeightDp(Context context) {
        // Height comes from the system resources' metrics, but the density used for conversion
        // comes from the given context.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) pxToDp(context, displayMetrics.heightPixels);
    }

    /**
     * The input must have even length: an odd length makes the last two-char substring run past
     * the end and throw. For example, "0AFF" gives {10, 255}. Values stay in 0–255.
     */
    public static short[] hexToShortArray(String hexString) {
        short[] r = new short[hexString.length() / 2];

        int index = 0;
        for (int i = 0; i < hexString.length();) {
            String s = hexString.substring(i, i + 2);
            r[index++] = (short) Integer.parseInt(s, 16);

            i = i + 2;
        }
        return r;
    }

    /**
     * Puts hyphens after characters 8, 12, 16 and 20, so 32 characters become the 8-4-4-4-12
     * layout and anything past 32 stays in the last group. Null or shorter input gives an empty
     * string.
     */
    public static String formatUuid(String uuid) {
        StringBuilder buf = new StringBuilder();

        if (uuid != null && uuid.length() >= 32) {
            buf.append(uuid.substring(0, 8)).append("-").append(uuid.substring(8, 12)).append("-").append(uuid.substring(12, 16)).append("-").append(uuid.substring(16, 20)).append("-").append(uuid.substring(20));
        }

        return buf.toString();
    }

    public static boolean isBluetoothEnabled() {
        boolean enabled = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            enabled = adapter.isEnabled();
        }
        return enabled;
    }

    public static boolean containsDigitsAndLetters(String str) {
        if (isNotEmpty(str)) {
            return Pattern.compile("").matcher(str).find();
        } else {
            return false;
        }
    }

    /**
     * Acts only where the stored setting is 0 and the matching flag is set. Wi-Fi is switched on
     * if it is off, and Bluetooth is switched off.
     */
    public static void restoreConnectivity(Context context, boolean bWifi, boolean bBt) {
        int wifiState = PrefsHelper.getInstance(context, "ltc_spref").getInt("wifi_setting");
        int btState = PrefsHelper.getInstance(context, "ltc_spref").getInt("bt_setting");
        if (wifiState == 0 && bWifi) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
        if (btState == 0 && bBt) {
            setBluetooth(context, false);
        }
    }

    public static void enableConnectivity(Context context, boolean bWifi, boolean bBt) {
        if (bWifi) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
        if (bBt) {
            setBluetooth(context, true);
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean setBluetooth(Context context, boolean enabled) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
        } else if (enabled && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable(); // 블루투스 on/off

            // The application context must be LtcApplication or the cast throws. The locked flag
            // is set on each enable request.
            LtcApplication ltcApplication = (LtcApplication) context.getApplicationContext();
            ltcApplication.setLocked(true); // 매번 locked

            return true;
        } else if (!enabled && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
        return false;
    }

    /**
     * Each call starts a new thread that plays the default notification sound if a Ringtone can be
     * obtained, so the caller is never blocked.
     */
    public static void playRingtone(Context context) {
        new Thread(new Runnable() {
            public void run() {
                Uri ringtoneUri = null;
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        }).start();

    }

    public static void vibrateAndRing(Context context) {

        // Both vibration and sound happen only when the stored nfc_setting is 0.
        int nfcSetting = PrefsHelper.getInstance(context, "ltc_spref").getInt("nfc_setting");
        if (nfcSetting == 0) {
            vibrate(context);
            playRingtone(context);
        }
    }

    public static void vibrate(Context context) {
        new Thread(new Runnable() {
            public void run() {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 1000 ms on a separate thread.
                vibrator.vibrate(1000);
            }
        }).start();
    }

    public static String shortsToHexString(short[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (short b : bytes) {
            // b & 0xFF keeps only the low 8 bits of each short, so values above 255 lose their
            // high byte.
            sb.append(String.format("", b & 0xFF));
        }
        return sb.toString();
    }

    public static InputFilter alphanumericFilter = new InputFilter() {

        // Returning "" drops the whole inserted text if any character is neither a letter nor a
        // digit and its char code string is not one of the listed values. Returning null keeps the
        // input unchanged, as InputFilter defines.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("20")
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("")
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("28")
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("29")
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("")
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("27")
                        && !LtcUtils.charCodesOf(String.valueOf(source.charAt(i))).equals("")) {
                    return "";
                }
            }

            return null;
        }
    };

    public static void showCenteredToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    public static void showDebugToast(Context context, String msg) {
        if (AppConfig.debugEnabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isEightChars(String str) {
        boolean result = false;

        if (str != null) {
            if (str.length() == 8) {
                result = true;
            }
        }

        return result;
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // The cast truncates. For example, 10 dp at density 2.625 is 26.25, which gives 26 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * True only for a non-null Spanned whose text is not empty.
     */
    public static boolean isSpannedNonEmpty(Spanned arg) {
        if (arg != null) {
            if (arg.toString().isEmpty() == false) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    public static boolean isNotEmpty(String arg) {
        if (arg != null) {
            if (arg.isEmpty() == false) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Requires a non-null, non-empty string that isBlank does not match.
     */
    public static boolean isNotBlank(String arg) {
        return isNotEmpty(arg) && !isBlank(arg);
    }

    public static boolean isBlank(String arg) {
        // Null gives false, and the pattern is tested against the trimmed text.
        return arg != null && arg.trim().matches("");
    }
}
