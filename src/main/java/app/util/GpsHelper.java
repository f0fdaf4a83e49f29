/*
 * Wraps the system LocationManager for provider checks and a single position fix. The static
 * checks read the providers directly. requestLocation registers one shared listener with each
 * enabled provider on the main looper. The first fix removes that listener and reaches the
 * caller's listener as a latitude and longitude pair together with the provider name.
 */
package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location checks and a one-shot position fix. requestLocation asks the GPS and network providers
 * that are switched on; the first fix from either is handed on once, then both requests stop.
 */
public class GpsHelper {
    private static final String TAG = "GpsHelper";
    /**
     * Created on first use from the application context, so the singleton does not hold on to the
     * caller's context.
     */
    private static GpsHelper sInstance;

    private final LocationManager locationManager;

    public interface LocationListener {
        void onLocation(double[] location, String provider);
    }

    private GpsHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static GpsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GpsHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(provider);
    }

    public static boolean isGpsEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    /** Location is on when either the GPS or the network provider is. */
    public static boolean isLocationEnabled(Context context) {
        return isGpsEnabled(context) || isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    /** The mode fits the tag job only with high accuracy: GPS and network both on. */
    public static boolean isLocationModeInvalid(Context context) {
        // Returns true unless both providers are on; for example, GPS on and network off gives
        // true.
        return !(isGpsEnabled(context) && isProviderEnabled(context, LocationManager.NETWORK_PROVIDER));
    }

    public void requestLocation(final LocationListener listener) {
        // Without the location service, the listener is never called.
        if (locationManager == null) {
            return;
        }
        android.location.LocationListener oneShot = new android.location.LocationListener() {
            // Both providers share this listener. The flag stops a fix that is already queued
            // before removeUpdates takes effect from reaching the caller a second time.
            private boolean delivered;

            @Override
            public void onLocationChanged(Location location) {
                // Removes this listener from every provider it was registered with, so the first
                // fix ends both requests.
                locationManager.removeUpdates(this);
                if (delivered) {
                    return;
                }
                delivered = true;
                AppLogger.logDebug(TAG, "location from " + location.getProvider());
                listener.onLocation(new double[]{location.getLatitude(), location.getLongitude()}, location.getProvider());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // With zero time and distance, the first available fix is delivered; callbacks
                    // run on the main thread.
                    locationManager.requestLocationUpdates(provider, 0, 0, oneShot, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                AppLogger.logError(TAG, "no location permission : " + e.getMessage());
            }
        }
    }
}
