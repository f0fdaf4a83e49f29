package app.concurrent;

/**
 * The general cache that CacheFactory.newCache hands out: per key, the value comes from the
 * computation given with each lookup.
 */
public interface Cache<K, V> extends LoadingCache<K, V> {
}
