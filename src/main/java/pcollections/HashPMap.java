/*
 * Immutable hash map in which put returns a new map and leaves the receiver unchanged. Entries are
 * grouped by key.hashCode() into IntTrie buckets, each a PersistentList of MapEntry, and keys that
 * share a hash are told apart with equals. size is a running count, updated on each put rather
 * than recounted.
 */
package pcollections;

public final class HashPMap<K, V> {
    /**
     * One shared empty map serves every type through an unchecked cast.
     */
    private static final HashPMap<Object, Object> EMPTY = new HashPMap(IntTrie.empty(), 0);
    private final IntTrie<PersistentList<MapEntry<K,V>>> buckets;
    private final int size;

    private HashPMap(IntTrie<PersistentList<MapEntry<K,V>>> buckets, int size) {
        this.buckets = buckets;
        this.size = size;
    }

    public static <K, V> HashPMap<K, V> empty() {
        HashPMap map = EMPTY;
        if (map == null) {
            throwNullReturn(0);
        }

        return map;
    }

    /**
     * A missing bucket is treated as an empty list, so callers never test for null.
     */
    private PersistentList<MapEntry<K,V>> bucket(int hash) {
        PersistentList<MapEntry<K,V>> l = buckets.get(hash);
        return l == null ? PersistentList.empty() : l;
    }

    private static <K, V> int indexOf(PersistentList<MapEntry<K,V>> l, Object k) {
        int i = 0;

        while(l != null && l.size() > 0) {
            if (l.head.key.equals(k)) {
                return i;
            }

            l = l.tail;
            ++i;
        }

        return -1;
    }

    /**
     * A null key throws NullPointerException from hashCode(). null is returned both for an absent
     * key and for a key mapped to null.
     */
    public V get(Object k) {
        PersistentList l = this.bucket(k.hashCode());

        while(l != null && l.size() > 0) {
            MapEntry entry = (MapEntry)l.head;
            if (entry.key.equals(k)) {
                return (V) entry.value;
            }

            l = l.tail;
        }

        return null;
    }

    public HashPMap<K,V> put(K k, V v) {
        PersistentList<MapEntry<K,V>> l = this.bucket(k.hashCode());
        int before = l.size();
        // Any existing entry for the key is dropped before the new one is prepended, so a bucket
        // holds at most one entry per key.
        int idx = indexOf(l, k);
        if (idx != -1) {
            l = l.removeAt(idx);
        }

        l = l.prepend(new MapEntry(k, v));
        // For example, with a bucket of 2 and the key present, the list goes 2 → 1 → 2 and size is
        // unchanged; with the key absent it goes 2 → 3 and size grows by one.
        return new HashPMap(this.buckets.put(k.hashCode(), l), this.size - before + l.size());
    }

    /**
     * Throws IllegalStateException; id 1 names "minus" in the message and any other id names
     * "empty".
     */
    private static void throwNullReturn(int methodID) {
        Object[] args = new Object[2];
        args[0] = "kotlin/reflect/jvm/internal/pcollections/HashPMap";
        if (methodID != 1) {
            args[1] = "empty";
        } else {
            args[1] = "minus";
        }

        String message = String.format("@NotNull method %s.%s must not return null", args);

        throw new IllegalStateException(message);
    }
}
