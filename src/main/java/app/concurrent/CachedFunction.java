package app.concurrent;

import kotlin.jvm.functions.Function1;

/**
 * Adds no members to Function1 and only names the cached-function shape.
 */
public interface CachedFunction<P, R> extends Function1<P, R> {
}
