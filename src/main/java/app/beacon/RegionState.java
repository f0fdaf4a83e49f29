/*
 * Pairs an AltBeacon Region with an inside flag and converts it to and from a Bundle under the
 * keys "region" and "inside".
 */
package app.beacon;

import android.os.Bundle;

import org.altbeacon.beacon.Region;

public class RegionState {
    private final Region region;
    private final boolean inside;

    public RegionState(final boolean inside, Region region) {
        this.inside = inside;
        this.region = region;
    }

    public static RegionState fromBundle(Bundle b) {
        // The Region class loader must be set first so the serialized region can be read back.
        b.setClassLoader(Region.class.getClassLoader());

        Region r = b.get("region") != null ? (Region) b.getSerializable("region") : null;
        // A missing "inside" entry reads as false.
        Boolean inside = b.getBoolean("inside");

        return new RegionState(inside, r);
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putSerializable("region", this.region);
        b.putBoolean("inside", this.inside);

        return b;
    }

    public Region getRegion() {
        return this.region;
    }

    public boolean isInside() {
        return this.inside;
    }
}
