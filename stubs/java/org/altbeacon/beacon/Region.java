// Stand-in for the AltBeacon library's Region (not served on Maven Central): a named, serializable
// region, which is all app.beacon.RegionState keeps in its bundle.
package org.altbeacon.beacon;

import java.io.Serializable;

public class Region implements Serializable {
    private final String uniqueId;

    public Region(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() { return uniqueId; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() { return uniqueId.hashCode(); }
}
