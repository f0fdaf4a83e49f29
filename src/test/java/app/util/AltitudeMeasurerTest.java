/*
 * Adds a fake pressure sensor to the shadow sensor manager and starts AltitudeMeasurer with a
 * listener that records each altitude string. Two readings are then sent.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The altitude text that the tag requests send as their status field (MainActivity.initAltitude). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AltitudeMeasurerTest {

    @Test
    public void reportsTheFirstBarometerReadingAsMetresOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = shadowOf(sm);
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowSm.addSensor(barometer);

        final List<String> altitudes = new ArrayList<>();
        new AltitudeMeasurer(app).start(new AltitudeMeasurer.AltitudeListener() {
            @Override
            public void onAltitude(String altitude) {
                altitudes.add(altitude);
            }
        });
        // A reading at standard atmospheric pressure is expected to come out as "0.0" metres.
        shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(barometer).setValues(new float[]{SensorManager.PRESSURE_STANDARD_ATMOSPHERE}).build());
        // A second reading at 900 would give a different altitude, yet only one entry may be
        // recorded, so only the first reading is reported.
        shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(barometer).setValues(new float[]{900f}).build());

        assertEquals(Arrays.asList("0.0"), altitudes);
    }
}
