/*
 * Immutable key-value pair stored in HashPMap buckets, with null-safe equality over both key and
 * value.
 */
package pcollections;

import java.io.Serializable;

final class MapEntry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapEntry)) {
            return false;
        } else {
            MapEntry e = (MapEntry)o;
            return (this.key == null ? e.key == null : this.key.equals(e.key)) && (this.value == null ? e.value == null : this.value.equals(e.value));
        }
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes, with null counted as 0. A key and value with equal hashes give 0.
        return (this.key == null ? 0 : this.key.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public String toString() {
        String text = this.key + "=" + this.value;

        return text;
    }
}
