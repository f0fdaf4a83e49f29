/*
 * Decodes fixed-layout beacon packets. Every public getter first compares bytes 9–11 with a
 * three-byte marker and returns a failure value if they differ. All getters except the
 * transmit-power one then decrypt bytes 14–29 into a 16-byte block and read their field from it.
 * The block holds a battery code at 0 and a cover code at 1, a nine-byte pattern at 2–10, and two
 * big-endian 16-bit values at 11–12 and 13–14.
 */
package semi.t2tsys.com.t2tgunbolib;

import java.util.Arrays;

public class nhicBeacon {

    private final byte[] getDescrypt(byte[] enc){


        byte[] dec = new byte[16];
        // The seed is built from bytes 12–13, so 0x12,0x34 gives 0x1234. The input needs at least
        // 30 bytes, or the indexing below throws.
        long campRandSeed = ((((enc[12] << 8) & 0xff00) | (enc[13] & 0x0ff)) & 0xffffffffL); /* campaign random Seed */

        for(int idx = 0; idx < 15; idx++) {
            // The key byte is bits 8–15 of the seed, so with seed 0x1234 the first byte is XORed
            // with 0x12.
            dec[idx] = (byte) ((enc[idx + 14] & 0xff) ^ ((campRandSeed >> 8) & 0xff));

            // The seed advances on the encrypted byte, not the decrypted one, so each output
            // depends on all earlier input bytes.
            campRandSeed = ((((enc[idx + 14] & 0xff) + campRandSeed) * 52845) + 22719) & 0xffffffffL; /* campaign random Seed update */
        }

        /* last byte is copied without decryption */

        dec[15] = enc[29] ;
        return dec;
    }

    private boolean getPktHeaderCheck(byte[] enc){
        byte[] compHeader = { 0x54, 0x32, 0x54 };

        if(Arrays.equals(compHeader , Arrays.copyOfRange(enc,9,12))) {
            return  true;
        } else {
            return  false;
        }
    }

    /**
     * 비콘으로 검수 여부를 확인한다.<Br>
     * return 설명<br>
     * 1 : 검수 완료<br>
     * -1 : 손상됨<br>
     * 0 : 차량에서 검수 중 변조됨<br>
     */
    public int getAttendanceCheck(byte[] enc){

        byte[] compPayload = {(byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15, (byte) 0xAA, (byte) 0xAB, (byte) 0xAC};

        if(!getPktHeaderCheck(enc)){
            return -1;
        }

        if(Arrays.equals(compPayload , Arrays.copyOfRange(getDescrypt(enc),2,11))) {
            return  1;
        } else {
            return  0;
        }

    }

    public int getBatteryCheck(byte[] enc){

        if(!getPktHeaderCheck(enc)){
            return -1;
        }

        char chBat = (char)(Arrays.copyOfRange(getDescrypt(enc) , 0 ,1)[0] & 0xFF);
        int batCheck = -1;

        // Any code other than these two letters leaves the result at -1, the same value a bad
        // header gives.
        switch (chBat){
            case 'L':
                batCheck = 0;
                break;
            case 'H':
                batCheck = 1;
                break;
        }

        return batCheck;

    }

    public int getCoverCheck(byte[] enc){

        if(!getPktHeaderCheck(enc)){
            return -1;
        }

        char chLid = (char)(Arrays.copyOfRange(getDescrypt(enc) , 1 ,2)[0] & 0xFF);
        int lidCheck = -1;

        switch (chLid){
            case 'O':
                lidCheck = 0;
                break;
            case 'C':
                lidCheck = 1;
                break;
        }

        return lidCheck;
    }

    /**
     * major_value<Br>
     * 임차사업자 ID로<br>
     * ex) IMIC 코드가 63466인 경우 0xF7EA 값을 가짐
     */
    public int getMajor( byte[] packet){
        if(!getPktHeaderCheck(packet)){
            return -1;
        }

        byte[] temp = Arrays.copyOfRange(getDescrypt(packet) ,11 ,13);

        // The masks drop sign extension, so bytes 0x01,0x82 give 0x0182 = 386 rather than a
        // negative number.
        return ((temp[0] << 8) & 0xFF00) | temp[1] & 0x0FF;
    }


    /**
     * minor_value<Br>
     * NHIC 코드로<br>
     */
    public int getMinor( byte[] packet){
        if(!getPktHeaderCheck(packet)){
            return -1;
        }

        byte[] temp = Arrays.copyOfRange(getDescrypt(packet) ,13 ,15);

        return ((temp[0] << 8) & 0xFF00) | temp[1] & 0x0FF;
    }

    public int getTxPower( byte[] packet){

        if(!getPktHeaderCheck(packet)){
            // Unlike the other getters, a bad header yields 0 here, and a valid one always yields
            // the fixed -51.
            return 0 ;
        }

        return -51;
    }
}
