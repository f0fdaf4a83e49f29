package app.concurrent;

import b5.l_2;

public interface CheckedFunction<P, R> extends l_2<P, R> {
   /**
    * Reports whether param satisfies this function's own check.
    */
   boolean matches(P param);
}
