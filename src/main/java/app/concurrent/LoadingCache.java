/*
 * Declares one lookup that takes a key and a value-supplying computation.
 */
package app.concurrent;

import kotlin.jvm.functions.Function0;

public interface LoadingCache<K, V> {
   V getOrCompute(K key, Function0<? extends V> computation);
}
