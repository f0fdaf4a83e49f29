package app.concurrent;

import b5.a_2;

import b5.l_2;

import p4.v_2;

/**
 * Creates this package's caches and lazy holders; only their shapes are fixed here, while locking
 * and storage depend on the implementation.
 */
public interface CacheFactory {
   <K, V> LoadingCache<K, V> newSimpleCache();

   <T> LazyWithCheck<T> newCheckedLazy(a_2<? extends T> computation);

   <T> LazyWithCheck<T> newLazyWithDefault(a_2<? extends T> computation, T defaultValue);

   <T> LazyWithCheck<T> newLazyWithFallback(a_2<? extends T> computation, l_2<? super Boolean, ? extends T> fallback, l_2<? super T, v_2> postCompute);

   <T> PlainLazy<T> newPlainLazy(a_2<? extends T> computation);

   <K, V> CachedFunction<K, V> newFunctionCache(l_2<? super K, ? extends V> compute);

   <K, V> Cache<K, V> newCache();

   <K, V> CheckedFunction<K, V> newCheckedFunctionCache(l_2<? super K, ? extends V> compute);

   <T> T computeLazy(a_2<? extends T> computation);
}
