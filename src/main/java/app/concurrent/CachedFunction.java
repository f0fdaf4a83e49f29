package app.concurrent;

import b5.l_2;

/**
 * Adds no members to l_2 and only names the cached-function shape.
 */
public interface CachedFunction<P, R> extends l_2<P, R> {
}
