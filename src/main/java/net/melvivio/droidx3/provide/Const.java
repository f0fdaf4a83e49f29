/*
 * Holds two integer flags and a position-keyed XOR transform; running xorDecode on its own output
 * gives back the input.
 */
package net.melvivio.droidx3.provide;

public final class Const {
    public static final int FLAG_ROOTING_SCAN_DETECTED          = 9219;
    public static final int FLAG_ROOTING_SCAN_LOG_WRITE_SUCCESS = 16384;
    private static final int sc = 0x4d;
    private static final int sd = 0x62;

    // Walks the string from its end, XOR-ing characters alternately with sc and sd.
    public static String xorDecode(final Object encStr) {
        final String s = (String) encStr;

        char[] output = new char[s.length()];

        // charAt(i--) uses one character per XOR, so each pass handles two characters; with an odd
        // length, index 0 gets sc.
        for (int i = s.length() - 1; i >= 0; ) {
            output[i] = (char) (s.charAt(i--) ^ sc);
            if (i >= 0)
                output[i] = (char) (s.charAt(i--) ^ sd);
        }
        return new String(output);
    }
}
