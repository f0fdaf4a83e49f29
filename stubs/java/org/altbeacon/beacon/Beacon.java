// Stand-in for the AltBeacon library's Beacon (not served on Maven Central): a plain holder of the
// members that app.beacon.BeaconDeduplicator calls, under the short names it calls them by.
package org.altbeacon.beacon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Beacon implements Serializable {
    private String address;
    private int serviceUuid = -1;
    private boolean extraData;
    private boolean multiFrame;
    private int rssi;
    private List<Long> dataFields = new ArrayList<>();
    private List<Long> extraDataFields = new ArrayList<>();

    public Beacon(String address, int serviceUuid, boolean extraData, boolean multiFrame, int rssi, List<Long> dataFields) {
        this.address = address;
        this.serviceUuid = serviceUuid;
        this.extraData = extraData;
        this.multiFrame = multiFrame;
        this.rssi = rssi;
        this.dataFields = dataFields;
    }

    /** Bluetooth address. */
    public String b() { return address; }

    /** Data fields of this advert. */
    public List<Long> c() { return dataFields; }

    /** Extra data fields carried over from earlier adverts. */
    public List<Long> f() { return extraDataFields; }

    /** Received signal strength. */
    public int n() { return rssi; }

    /** Service UUID, -1 when none. */
    public int o() { return serviceUuid; }

    /** True for an extra-data frame. */
    public boolean q() { return extraData; }

    /** True for a beacon that sends several frame types. */
    public boolean r() { return multiFrame; }

    /** Sets the extra data fields. */
    public void t(List<Long> fields) { extraDataFields = fields; }

    /** Sets the received signal strength. */
    public void y(int rssi) { this.rssi = rssi; }
}
