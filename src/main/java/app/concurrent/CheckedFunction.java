/*
 * Function1 with an added boolean matches test on a parameter.
 */
package app.concurrent;

import kotlin.jvm.functions.Function1;

public interface CheckedFunction<P, R> extends Function1<P, R> {
   boolean matches(P param);
}
