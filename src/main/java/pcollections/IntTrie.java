/*
 * Immutable map from int keys to values that keeps its data in a KeypadData root. put returns a
 * trie built around the new root.
 */
package pcollections;

final class IntTrie<V> {
    private static final IntTrie<Object> EMPTY = new IntTrie(KeypadData.EMPTY);
    private final KeypadData<V> root;

    private IntTrie(KeypadData<V> root) {
        this.root = root;
    }

    public static <V> IntTrie<V> empty() {
        return (IntTrie<V>) EMPTY;
    }

    public V get(int key) {
        return this.root.get(key);
    }

    public IntTrie<V> put(int key, V value) {
        return this.withRoot(this.root.put(key, value));
    }

    /**
     * Returns this when the root is unchanged, so a no-op put keeps the same trie.
     */
    private IntTrie<V> withRoot(KeypadData<V> root) {
        return root == this.root ? this : new IntTrie(root);
    }
}
