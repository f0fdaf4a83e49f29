/*
 * Keeps a map in one flat array of key and value pairs. Lookups scan the pairs in order, insertion
 * appends a pair and grows the array when it is full, and removal shifts the later pairs down by
 * one. size counts the pairs, and every slot from 2*size onward stays null.
 */
package arraymap;

import java.util.Arrays;
import java.util.Objects;

/**
 * Base of ArrayMap: keys and values share one array (the key of entry i at 2*i, its value at
 * 2*i+1) in insertion order, found by a linear scan, so it suits small maps.
 */
public class ArrayMapBase<K, V> {
	Object[] array;
	int size;

	public ArrayMapBase() {
		this(0);
	}

	public ArrayMapBase(int capacity) {
		// Capacity counts entries, so the array holds twice as many slots.
		array = new Object[capacity << 1];
	}

	public ArrayMapBase(ArrayMapBase<K, V> map) {
		this(map == null ? 0 : map.size);
		if (map != null) {
			System.arraycopy(map.array, 0, array, 0, map.size << 1);
			size = map.size;
		}
	}

	public int indexOfKey(Object key) {
		return indexOf(key, 0);
	}

	int indexOfValue(Object value) {
		return indexOf(value, 1);
	}

	/**
	 * offset 0 compares the keys and 1 the values. Objects.equals also finds null keys and values.
	 */
	private int indexOf(Object o, int offset) {
		for (int i = 0; i < size; i++) {
			if (Objects.equals(o, array[(i << 1) + offset])) {
				return i;
			}
		}
		return -1;
	}

	public void ensureCapacity(int minimumCapacity) {
		// The array is only ever enlarged here, never shrunk.
		if (array.length < minimumCapacity << 1) {
			array = Arrays.copyOf(array, minimumCapacity << 1);
		}
	}

	@SuppressWarnings("unchecked")
	public V get(Object key) {
		int index = indexOfKey(key);
		return index < 0 ? null : (V) array[(index << 1) + 1];
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	public V put(K key, V value) {
		int index = indexOfKey(key);
		if (index >= 0) {
			return setValueAt(index, value);
		}
		if (size << 1 == array.length) {
			// Doubles the entry capacity with a minimum of 4: from empty to 4 entries (8 slots),
			// and from 4 full entries to 8.
			ensureCapacity(Math.max(4, size << 1));
		}
		array[size << 1] = key;
		array[(size << 1) + 1] = value;
		size++;
		return null;
	}

	@SuppressWarnings("unchecked")
	public V setValueAt(int index, V value) {
		int at = (index << 1) + 1;
		V old = (V) array[at];
		array[at] = value;
		return old;
	}

	@SuppressWarnings("unchecked")
	public V removeAt(int index) {
		V old = (V) array[(index << 1) + 1];
		// Shifts every later pair down by one pair.
		System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
		size--;
		// Clears the now unused last pair to keep the slots past size null.
		array[size << 1] = null;
		array[(size << 1) + 1] = null;
		return old;
	}

	public V remove(Object key) {
		int index = indexOfKey(key);
		return index < 0 ? null : removeAt(index);
	}

	public void clear() {
		// Clears only the used slots; the array keeps its length.
		Arrays.fill(array, 0, size << 1, null);
		size = 0;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}
}
