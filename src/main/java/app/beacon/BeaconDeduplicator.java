/*
 * Groups beacons in a two-level map, from a string key built from each beacon to its samples keyed
 * by hashCode. Each newly stored sample gets a value copied from a sample already tracked under
 * the same key. track is the only public entry and is synchronized, so both private helpers run
 * under the instance lock.
 */
package app.beacon;

import java.io.Serializable;
import java.util.HashMap;

import org.altbeacon.beacon.Beacon;

public class BeaconDeduplicator implements Serializable {

    private final boolean useSecondaryKey;
    private final HashMap<String, HashMap<Integer, Beacon>> beaconsByKey;

    public BeaconDeduplicator(){
        this(true);
    }

    public BeaconDeduplicator(boolean useSecondaryKey) {
        super();
        this.useSecondaryKey = useSecondaryKey;
        this.beaconsByKey = new HashMap<>();
    }

    private String keyOf(Beacon b) {
        // b() must be a String here, so with the secondary key the expression is string
        // concatenation; for example, "X" and 5 give "X5".
        return this.useSecondaryKey ? b.b() + b.o() : b.b();
    }

    private Beacon storeBeacon(Beacon newBeacon) {

        if (newBeacon.q()) {
            this.updateExisting(newBeacon);
            // Null tells the caller the beacon only updated the stored samples and was not itself
            // stored.
            return null;
        } else {
            String key = this.keyOf(newBeacon);
            HashMap<Integer, Beacon> existingSamples = this.beaconsByKey.get(key);

            if (existingSamples == null) {
                existingSamples = new HashMap<>();
            } else {
                // Inner maps are created just before an entry is put and nothing is ever removed,
                // so a stored map is never empty and next() cannot fail.
                Beacon trackedBeacon = existingSamples.values().iterator().next();
                newBeacon.t(trackedBeacon.f());
            }

            // Samples with equal hashCode replace each other in the inner map.
            existingSamples.put(newBeacon.hashCode(), newBeacon);
            this.beaconsByKey.put(key, existingSamples);

            return newBeacon;
        }
    }

    private void updateExisting(Beacon newR) {

        HashMap<Integer, Beacon> existingBeacons = this.beaconsByKey.get(this.keyOf(newR));

        if (existingBeacons != null) {
            for(Beacon beacon : existingBeacons.values()){
                beacon.y(newR.n());
                beacon.t(newR.c());
            }
        }
    }

    public synchronized Beacon track(Beacon beacon) {

        // A beacon that meets neither condition is returned unchanged and never recorded.
        return beacon.r() || beacon.o() != -1 ? this.storeBeacon(beacon) : beacon;
    }
}
