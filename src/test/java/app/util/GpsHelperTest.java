/*
 * Runs GpsHelper against Robolectric's shadowed LocationManager. It first toggles the GPS and
 * network providers to check the two location-state queries. It then requests a location and feeds
 * in two simulated fixes from different providers. The listener must be called exactly once, with
 * the first fix's latitude, longitude and provider, so the later fix is not passed on.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** Position fix of the tag requests (MainActivity.initGps) and the location checks before it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsHelperTest {

    @Test
    public void handsOnTheFirstFixOnceAndNeedsHighAccuracyMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are both granted so that the location calls the helper makes
        // are allowed under the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLm = shadowOf(lm);
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        assertTrue(GpsHelper.isLocationEnabled(app));
        // With GPS on and the network provider off, location counts as enabled but the mode is
        // reported invalid. Turning the network provider on makes it valid.
        assertTrue(GpsHelper.isLocationModeInvalid(app));
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertFalse(GpsHelper.isLocationModeInvalid(app));

        final List<double[]> fixes = new ArrayList<>();
        final List<String> providers = new ArrayList<>();
        // Each call's coordinates and provider are recorded separately, so both the call count and
        // the values can be checked.
        GpsHelper.getInstance(app).requestLocation(new GpsHelper.LocationListener() {
            @Override
            public void onLocation(double[] location, String provider) {
                fixes.add(location);
                providers.add(provider);
            }
        });
        // A GPS fix arrives first, then a network fix at other coordinates; only the first is
        // expected at the listener.
        shadowLm.simulateLocation(location(LocationManager.GPS_PROVIDER, 37.5665, 126.978));
        shadowLm.simulateLocation(location(LocationManager.NETWORK_PROVIDER, 35.1796, 129.0756));
        // Runs anything posted to the main looper, so the callbacks have happened before the
        // counts are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, fixes.size());
        assertArrayEquals(new double[]{37.5665, 126.978}, fixes.get(0), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, providers.get(0));
    }

    private static Location location(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stamped with the current time, like a live reading.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
