package app.concurrent;

import b5.a_2;

public interface LoadingCache<K, V> {
   /**
    * Returns the value cached for key, running computation to produce it when needed.
    */
   V getOrCompute(K key, a_2<? extends V> computation);
}
