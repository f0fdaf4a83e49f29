/*
 * Checks that HashPMap is persistent: put returns a new map and leaves every earlier one
 * unchanged. This holds for keys that share a bucket, for replacing a value, and across 20000
 * keys, where a snapshot taken halfway sees only the first 10000.
 */
package pcollections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HashPMapTest {
    @Test
    public void putLeavesTheOldMapUnchanged() {
        HashPMap<String, Integer> empty = HashPMap.empty();
        HashPMap<String, Integer> one = empty.put("Aa", 1);
        // "Aa" and "BB" share a hash code, so they share a bucket.
        HashPMap<String, Integer> two = one.put("BB", 2);
        // Replacing "Aa" inside the shared bucket must keep "BB" and leave two's value of 1
        // unchanged.
        HashPMap<String, Integer> replaced = two.put("Aa", 3);
        assertNull(empty.get("Aa"));
        assertNull(one.get("BB"));
        assertEquals(Integer.valueOf(1), two.get("Aa"));
        assertEquals(Integer.valueOf(3), replaced.get("Aa"));
        assertEquals(Integer.valueOf(2), replaced.get("BB"));
    }

    @Test
    public void manyKeysStayReachable() {
        HashPMap<Integer, Integer> map = HashPMap.empty();
        HashPMap<Integer, Integer> half = null;
        for (int i = 0; i < 20000; i++) {
            map = map.put(i, -i);
            if (i == 9999) {
                half = map;
            }
        }
        for (int i = 0; i < 20000; i++) {
            assertEquals(Integer.valueOf(-i), map.get(i));
            // half was taken after key 9999, so keys from 10000 to 19999 must be absent from it.
            assertEquals(i < 10000 ? Integer.valueOf(-i) : null, half.get(i));
        }
    }
}
