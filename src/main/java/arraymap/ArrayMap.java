package arraymap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map 구현 클래스.
 *
 * @param <K> 키 값
 * @param <V> 키 값에 해당하는 객체
 */
public class ArrayMap<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {

	/**
	 * Created lazily on first use and then shared by entrySet, keySet and values.
	 */
	MapCollections<K, V> collections;

	public ArrayMap() {
	}

	public ArrayMap(int capacity) {
		super(capacity);
	}

	public ArrayMap(ArrayMapBase map) {
		super(map);
	}
	
	private MapCollections<K, V> getCollections() {
		if (collections == null) {
			collections = new MapCollections<K, V>() {

				@Override
				protected int colGetSize() {
					return size;
				}

				@Override
				protected Object colGetEntry(int index, int offset) {
					// Keys and values share one array: entry i keeps its key at 2*i and its value
					// at 2*i+1; offset 0 picks the key, 1 the value (index 3, offset 1 reads
					// array[7]).
					return array[(index<<1) + offset];
				}

				@Override
				protected int colIndexOfKey(Object key) {
					return indexOfKey(key);
				}

				@Override
				protected int colIndexOfValue(Object value) {
					return indexOfValue(value);
				}

				@Override
				protected Map<K, V> colGetMap() {
					return ArrayMap.this;
				}

				@Override
				protected void colPut(K key, V value) {
					put(key, value);
				}

				@Override
				protected V colSetValue(int index, V value) {
					return setValueAt(index, value);
				}

				@Override
				protected void colRemoveAt(int index) {
					removeAt(index);
				}

				@Override
				protected void colClear() {
					clear();
				}

			};
		}
		return collections;
	}

	/**
	 * Copy all of the mappings from {@code map} to {@code this}.
	 *
	 * May improve the capacity to accommodate the additional mappings.
	 */
	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		// Grows once up front for the worst case; keys already present are overwritten, so the
		// final size may be smaller.
		ensureCapacity(size + map.size());
		for (final Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Return a {@link java.util.Set} for iterating over and interacting with all mappings
	 * in the {@link ArrayMap}.
	 *
	 * @return the entrySet view
	 */
	@Override
	public Set<Entry<K, V>> entrySet() {
		// A live view: removing or changing entries through it changes this map.
		return getCollections().getEntrySet();
	}

	/**
	 * Return a {@link Set} for iterating over and interacting with all keys in
	 * the {@link ArrayMap}.
	 *
	 * @return the keySet view
	 */
	@Override
	public Set<K> keySet() {
		return getCollections().getKeySet();
	}

	/**
	 * Remove all keys that are also in {@code collection}.
	 *
	 * @param collection the collection of keys/objects to remove
	 */
	public boolean removeAllKeys(Collection<?> collection) {
		return MapCollections.removeAllKeys(this, collection);
	}

	/**
	 * Return a {@link Collection} for iterating over and interacting with all values in
	 * the {@link ArrayMap}.
	 *
	 * @return the values view
	 */
	@Override
	public Collection<V> values() {
		return getCollections().getValues();
	}

}
