/*
 * Wraps a Hashtable of string pairs, adding a read that removes the entry and a copy-then-clear
 * snapshot. Hashtable rejects null keys and null values, so put throws NullPointerException on
 * either.
 */
package com.melvivio.nfilter;

import java.util.Enumeration;
import java.util.Hashtable;

public class StringMap {
    private Hashtable<String, String> entries = new Hashtable<>();

    public String takeValue(String key) {
        // A missing key throws NullPointerException, because get returns null before toString is
        // called on it.
        String popped = this.entries.get(key).toString();
        this.entries.remove(key);
        if (this.entries.isEmpty()) {
            this.entries.clear();
        }
        return popped;
    }

    public void put(String key, String value) {
        this.entries.put(key, value);
    }

    public Enumeration<String> keys() {
        return this.entries.keys();
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public void clear() {
        this.entries.clear();
    }

    public Hashtable<String, String> snapshotAndClear() {
        // The clone is shallow, but its String entries cannot change, so the returned table stays
        // unaffected when this map is cleared on the next line.
        Hashtable<String, String> copy = (Hashtable) this.entries.clone();
        this.entries.clear();
        return copy;
    }
}
