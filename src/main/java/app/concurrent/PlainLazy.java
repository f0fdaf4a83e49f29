package app.concurrent;

import kotlin.jvm.functions.Function0;

/**
 * Offers invoke() alone, without the initialized check that LazyWithCheck has.
 */
public interface PlainLazy<T> extends Function0<T> {
}
