package app.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Starting values of the 54 service-record fields (keys 0..53) that the care, bath and nurse
 * forms fill. The forms join get(0..size-1), so every key is present; an unfilled field is a blank
 * "^"-terminated field.
 */
public class SvcItemDefaults {
    public static final int FIELD_COUNT = 54;

    public static final Map<Integer, String> DEFAULTS;

    static {
        Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < FIELD_COUNT; i++) {
            map.put(i, " ^");
        }
        DEFAULTS = Collections.unmodifiableMap(map);
    }
}
