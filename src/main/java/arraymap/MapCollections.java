/*
 * Builds entry, key and value views that hold no data of their own. Each call to size, contains,
 * remove or iterate goes through the col* methods a subclass implements against its index-based
 * storage. Every getter returns a new view object, and writes through a view change the underlying
 * map. Iterators walk the entries by index and read the size again on each step.
 */
package arraymap;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Live entry, key and value views over an index-based map: each view reads and writes the map
 * through the col* methods.
 */
abstract class MapCollections<K, V> {
	protected abstract int colGetSize();

	/** offset 0 is the key of entry index, 1 its value. */
	protected abstract Object colGetEntry(int index, int offset);

	protected abstract int colIndexOfKey(Object key);

	protected abstract int colIndexOfValue(Object value);

	protected abstract Map<K, V> colGetMap();

	protected abstract void colPut(K key, V value);

	protected abstract V colSetValue(int index, V value);

	protected abstract void colRemoveAt(int index);

	protected abstract void colClear();

	/**
	 * Removes each key in turn, so duplicates and missing keys do no harm. Returns true when the
	 * size changed.
	 */
	public static <K, V> boolean removeAllKeys(Map<K, V> map, Collection<?> collection) {
		int oldSize = map.size();
		for (Object key : collection) {
			map.remove(key);
		}
		return oldSize != map.size();
	}

	public Set<Map.Entry<K, V>> getEntrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				return new ArrayIterator<>(2);
			}

			@Override
			public int size() {
				return colGetSize();
			}

			@Override
			public boolean add(Map.Entry<K, V> entry) {
				// Returns true only when the put added a new key. Replacing the value of an
				// existing key returns false.
				int oldSize = colGetSize();
				colPut(entry.getKey(), entry.getValue());
				return oldSize != colGetSize();
			}

			@Override
			public void clear() {
				colClear();
			}
		};
	}

	public Set<K> getKeySet() {
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				return new ArrayIterator<>(0);
			}

			@Override
			public int size() {
				return colGetSize();
			}

			@Override
			public boolean contains(Object key) {
				return colIndexOfKey(key) >= 0;
			}

			@Override
			public boolean remove(Object key) {
				int index = colIndexOfKey(key);
				if (index < 0) {
					return false;
				}
				colRemoveAt(index);
				return true;
			}

			@Override
			public boolean removeAll(Collection<?> keys) {
				// Goes through the full Map returned by colGetMap rather than through the index
				// methods.
				return removeAllKeys(colGetMap(), keys);
			}

			@Override
			public void clear() {
				colClear();
			}
		};
	}

	public Collection<V> getValues() {
		return new AbstractCollection<V>() {
			@Override
			public Iterator<V> iterator() {
				return new ArrayIterator<>(1);
			}

			@Override
			public int size() {
				return colGetSize();
			}

			@Override
			public boolean contains(Object value) {
				return colIndexOfValue(value) >= 0;
			}

			@Override
			public void clear() {
				colClear();
			}
		};
	}

	/** Walks the entries by index: offset 0 gives keys, 1 values, 2 entries. */
	private final class ArrayIterator<T> implements Iterator<T> {
		private final int offset;
		private int index;
		private boolean canRemove;

		ArrayIterator(int offset) {
			this.offset = offset;
		}

		@Override
		public boolean hasNext() {
			// Compares against the current size on every call, so removals made through this
			// iterator are taken into account.
			return index < colGetSize();
		}

		@Override
		@SuppressWarnings("unchecked")
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			final int at = index++;
			canRemove = true;
			if (offset < 2) {
				return (T) colGetEntry(at, offset);
			}
			// Builds a fresh entry holding the key and value as they were read. setValue updates
			// that copy and writes the new value to the same index of the map, returning what
			// colSetValue returns.
			return (T) new AbstractMap.SimpleEntry<K, V>((K) colGetEntry(at, 0), (V) colGetEntry(at, 1)) {
				@Override
				public V setValue(V value) {
					super.setValue(value);
					return colSetValue(at, value);
				}
			};
		}

		@Override
		public void remove() {
			if (!canRemove) {
				throw new IllegalStateException();
			}
			// Steps back to the removed index, because removal shifts the next entry into it. For
			// example, next() returns entry 2 and leaves index at 3; remove deletes entry 2 and
			// sets index back to 2. The flag allows only one remove per next().
			colRemoveAt(--index);
			canRemove = false;
		}
	}
}
