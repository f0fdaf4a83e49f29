/*
 * Plain JUnit checks, with no Robolectric, of BeaconSsUtil's decoding of raw T2T scan records
 * built by T2tAdvert. It checks the beacon id, tx power and battery levels. It also checks how
 * records without the attendance payload, or without the T2T marker, are rejected.
 */
package kr.or.valsatec.longtermcare.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BeaconSsUtilTest {

    private final BeaconSsUtil util = new BeaconSsUtil();

    @Test
    public void t2tAdvertDecodesToItsBeaconId() {
        byte[] rec = T2tAdvert.record('H', 'C', 400, 12, true);

        assertTrue(util.isSsBeacon(rec));
        assertEquals("0040000012", util.getBeaconId(rec));
        assertEquals("-51", util.getTxPower(rec));
        assertEquals("75", util.getBattery(rec));
    }

    @Test
    public void lowBatteryAndForeignAdvertsAreTold() {
        assertEquals("2", util.getBattery(T2tAdvert.record('L', 'O', 1, 2, true)));
        assertFalse(util.isSsBeacon(T2tAdvert.record('H', 'C', 1, 2, false)));

        byte[] other = T2tAdvert.record('H', 'C', 1, 2, true);
        // Byte 10 holds the '2' of the "T2T" marker that T2tAdvert writes; changing it must make
        // the record foreign.
        other[10] = 'X';
        assertFalse(util.isSsBeacon(other));
        // A foreign record reads as battery "0" rather than failing.
        assertEquals("0", util.getBattery(other));
    }
}
