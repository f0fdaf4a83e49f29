/*
 * Declares factory methods for this package's concurrency helpers: keyed caches, lazy values with
 * or without an initialized check, and caching wrappers around one-argument functions. The
 * interface holds no state. How values are stored, shared or computed is left to implementations.
 */
package app.concurrent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public interface CacheFactory {
   <K, V> LoadingCache<K, V> newSimpleCache();

   <T> LazyWithCheck<T> newCheckedLazy(Function0<? extends T> computation);

   <T> LazyWithCheck<T> newLazyWithDefault(Function0<? extends T> computation, T defaultValue);

   <T> LazyWithCheck<T> newLazyWithFallback(Function0<? extends T> computation, Function1<? super Boolean, ? extends T> fallback, Function1<? super T, Unit> postCompute);

   <T> PlainLazy<T> newPlainLazy(Function0<? extends T> computation);

   <K, V> CachedFunction<K, V> newFunctionCache(Function1<? super K, ? extends V> compute);

   <K, V> Cache<K, V> newCache();

   <K, V> CheckedFunction<K, V> newCheckedFunctionCache(Function1<? super K, ? extends V> compute);

   <T> T computeLazy(Function0<? extends T> computation);
}
