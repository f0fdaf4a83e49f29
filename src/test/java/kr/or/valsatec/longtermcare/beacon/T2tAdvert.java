package kr.or.valsatec.longtermcare.beacon;

/** Builds T2T beacon scan records the way a beacon encrypts them (the decoder's cipher run forward). */
final class T2tAdvert {
    private T2tAdvert() {
    }

    /** battery 'H' or 'L', cover 'O' or 'C'; payload false gives a record that is not an attendance beacon. */
    static byte[] record(char battery, char cover, int major, int minor, boolean payload) {
        byte[] plain = {(byte) battery, (byte) cover, 10, 11, 12, 13, 14, 15, (byte) 0xAA, (byte) 0xAB, (byte) 0xAC,
                (byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor};
        if (!payload) {
            plain[5] = 0;
        }
        byte[] rec = new byte[31];
        rec[9] = 'T';
        rec[10] = '2';
        rec[11] = 'T';
        rec[12] = 0x5A;
        rec[13] = 0x3C;
        long seed = 0x5A3C;
        for (int i = 0; i < 15; i++) {
            int c = (plain[i] & 0xFF) ^ (int) ((seed >> 8) & 0xFF);
            rec[14 + i] = (byte) c;
            seed = ((c + seed) * 52845 + 22719) & 0xFFFFFFFFL;
        }
        return rec;
    }
}
