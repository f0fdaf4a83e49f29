/*
 * Turns a scanned NFC tag into a text ID with a suffix. Plain tags use their hardware ID in hex,
 * while MIFARE Classic tags are read from block 0 of sector 0. Two small helpers report whether an
 * NFC adapter exists and whether it is enabled.
 */
package app.util;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import java.io.IOException;

public class NfcTagReader {
    private static final String TAG = "q";

    public NfcTagReader() {
    }

    /**
     * Returns an empty string when the tag has no ID, when its hex length is neither 10 nor at
     * least 14, or when MIFARE authentication or reading fails.
     */
    public static String readTagId(Tag tag) {
        String nfcTagId = "";
        String tagId = "";

        byte[] tagIDByte = tag.getId();

        if (tagIDByte != null && tagIDByte.length > 0) {
            nfcTagId = toHex(tagIDByte);
            AppLogger.logDebug(TAG, "Nfc Tag ID : " + nfcTagId);

            String[] techList = tag.getTechList();

            MifareClassic mf = MifareClassic.get(tag);
            if (mf == null) {
                // An ID of 7 or more bytes gives at least 14 hex digits, which are cut to 14 and
                // suffixed "_02". A 5-byte ID gives exactly 10 digits and is suffixed "_01".
                if (nfcTagId.length() >= 14) {
                    nfcTagId = nfcTagId.substring(0, 14);
                    tagId = nfcTagId + "_02";
                } else if (nfcTagId.length() == 10) {
                    tagId = nfcTagId + "_01";
                }
            } else {
                try {
                    mf.connect();
                    boolean auth = mf.authenticateSectorWithKeyA(0, MifareClassic.KEY_DEFAULT);
                    if (auth) {
                        byte[] data = mf.readBlock(0);
                        nfcTagId = toHex(data);
                        // The first 5 bytes of block 0, as 10 hex digits, form the ID.
                        tagId = nfcTagId.substring(0, 10);
                        tagId = tagId + "_01";
                    } else {
                        AppLogger.logError(TAG, "Invalid tag");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the tag connection even after a failed read.
                    try {
                        mf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tagId;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        final String HEX = "0123456789ABCDEF";
        for (int i = 0; i < data.length; i++) {
            // The 0x0f masks remove sign extension, so byte -1 becomes "FF" and 0x3A becomes "3A".
            sb.append(HEX.charAt((data[i] >> 4) & 0x0f)).append(HEX.charAt(data[i] & 0x0f));
        }
        return sb.toString();
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasNfc(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null;
    }
}
