package app.concurrent;

import b5.a_2;

/**
 * Lets callers ask whether the value exists before calling b().
 */
public interface LazyWithCheck<T> extends a_2<T> {
   boolean isInitialized();
}
