/*
 * Exercises ArrayMap as a java.util.Map: put returning the old value, lookups and removal, the
 * order of its key and value views, and views whose edits change the map itself, ending with
 * copies into other maps.
 */
package arraymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {
    @Test
    public void putGetRemoveAndIterate() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (int i = 0; i < 6; i++) {
            // A new key returns null from put; the second put of k2 below returns the old 2 and
            // leaves the size at 6.
            assertNull(map.put("k" + i, i));
        }
        assertEquals(Integer.valueOf(2), map.put("k2", 20));
        assertEquals(6, map.size());
        assertEquals(Integer.valueOf(20), map.get("k2"));
        assertEquals(Integer.valueOf(3), map.remove("k3"));
        assertNull(map.get("k3"));
        assertFalse(map.containsKey("k3"));

        List<String> keys = new ArrayList<>(map.keySet());
        // The removed k3 leaves no gap, and the remaining keys keep the order k0, k1, k2, k4, k5.
        assertEquals(List.of("k0", "k1", "k2", "k4", "k5"), keys);
        assertEquals(List.of(0, 1, 20, 4, 5), new ArrayList<>(map.values()));

        // Views write through: entry setValue, iterator remove, removeAllKeys.
        for (Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            if (e.getKey().equals("k0")) {
                it.remove();
            } else {
                e.setValue(e.getValue() * 10);
            }
        }
        assertEquals(Map.of("k1", 10, "k2", 200, "k4", 40, "k5", 50), Map.copyOf(map));
        // Returns true here although k9 is absent, because k1 was removed.
        assertTrue(map.removeAllKeys(List.of("k1", "k9")));
        assertTrue(map.values().contains(200));
        map.keySet().remove("k2");
        assertEquals(Map.of("k4", 40, "k5", 50), new java.util.HashMap<>(map));
        // The constructor that takes a map copies all five remaining entries.
        assertEquals(map.size(), new ArrayMap<String, Integer>(map).size());
    }
}
