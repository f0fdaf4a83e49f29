package pcollections;

/**
 * Persistent int-keyed tree, kept balanced by height (AVL). put returns a new tree that shares the
 * untouched nodes, or this same tree when the key already holds that value. EMPTY is the one
 * empty tree and also the leaf below every node.
 */
final class KeypadData<V> {
    static final KeypadData<Object> EMPTY = new KeypadData<>(0, null, null, null);

    private final int key;
    private final V value;
    private final KeypadData<V> left;
    private final KeypadData<V> right;
    private final int height;

    private KeypadData(int key, V value, KeypadData<V> left, KeypadData<V> right) {
        this.key = key;
        this.value = value;
        this.left = left;
        this.right = right;
        this.height = left == null ? 0 : 1 + Math.max(left.height, right.height);
    }

    public V get(int k) {
        KeypadData<V> node = this;
        while (node.height > 0) {
            if (k == node.key) {
                return node.value;
            }
            node = k < node.key ? node.left : node.right;
        }
        return null;
    }

    public KeypadData<V> put(int k, V v) {
        if (height == 0) {
            return new KeypadData<>(k, v, this, this);
        }
        if (k == key) {
            return v == value ? this : new KeypadData<>(k, v, left, right);
        }
        KeypadData<V> l = k < key ? left.put(k, v) : left;
        KeypadData<V> r = k < key ? right : right.put(k, v);
        return l == left && r == right ? this : balanced(key, value, l, r);
    }

    // Joins l and r under (k, v), rotating once or twice when their heights differ by two.
    private static <V> KeypadData<V> balanced(int k, V v, KeypadData<V> l, KeypadData<V> r) {
        if (l.height > r.height + 1) {
            if (l.left.height >= l.right.height) {
                return new KeypadData<>(l.key, l.value, l.left, new KeypadData<>(k, v, l.right, r));
            }
            KeypadData<V> lr = l.right;
            return new KeypadData<>(lr.key, lr.value, new KeypadData<>(l.key, l.value, l.left, lr.left), new KeypadData<>(k, v, lr.right, r));
        }
        if (r.height > l.height + 1) {
            if (r.right.height >= r.left.height) {
                return new KeypadData<>(r.key, r.value, new KeypadData<>(k, v, l, r.left), r.right);
            }
            KeypadData<V> rl = r.left;
            return new KeypadData<>(rl.key, rl.value, new KeypadData<>(k, v, l, rl.left), new KeypadData<>(r.key, r.value, rl.right, r.right));
        }
        return new KeypadData<>(k, v, l, r);
    }
}
