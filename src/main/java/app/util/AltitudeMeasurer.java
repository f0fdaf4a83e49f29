/*
 * Reads the pressure sensor until its first event, converts that reading to an altitude and passes
 * it to the listener as text.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Locale;

/**
 * Reads the barometer once and reports the altitude in metres as text (the status field of the
 * tag requests). A device without a barometer reports nothing.
 */
public class AltitudeMeasurer implements SensorEventListener {
    private final SensorManager sensorManager;
    private AltitudeListener listener;

    public interface AltitudeListener {
        void onAltitude(String altitude);
    }

    public AltitudeMeasurer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(AltitudeListener listener) {
        this.listener = listener;
        // Without the sensor service or a pressure sensor, nothing is registered and the listener
        // is never called.
        Sensor pressure = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (pressure != null) {
            sensorManager.registerListener(this, pressure, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Unregisters on the first event, so only one reading is reported.
        sensorManager.unregisterListener(this);
        // Uses the standard sea-level pressure as reference, with values[0] as the measured
        // pressure in hPa.
        float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
        // Locale.US keeps a dot as the decimal separator; for example, 123.46 m becomes "123.5".
        listener.onAltitude(String.format(Locale.US, "%.1f", altitude));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
