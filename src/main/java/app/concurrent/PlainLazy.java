package app.concurrent;

import b5.a_2;

/**
 * Offers b() alone, without the initialized check that LazyWithCheck has.
 */
public interface PlainLazy<T> extends a_2<T> {
}
