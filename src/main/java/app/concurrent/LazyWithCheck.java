package app.concurrent;

import kotlin.jvm.functions.Function0;

/**
 * Lets callers ask whether the value exists before calling invoke().
 */
public interface LazyWithCheck<T> extends Function0<T> {
   boolean isInitialized();
}
