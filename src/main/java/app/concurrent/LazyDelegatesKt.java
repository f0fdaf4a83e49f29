package app.concurrent;

import c5.k_2;

import j5.i_2;

public final class LazyDelegatesKt {
   /**
    * The owner object is ignored; only the lazy instance and p are passed to checks.
    */
   public static final <T> T getLazyValue(LazyWithCheck<? extends T> $this$getLazyValue, Object $noName_0, i_2<?> p) {
      k_2.f($this$getLazyValue, "<this>");
      k_2.f(p, "p");
      // Reads through b(), so a first access may run the computation.
      return $this$getLazyValue.b();
   }

   public static final <T> T getPlainValue(PlainLazy<? extends T> $this$getPlainValue, Object $noName_0, i_2<?> p) {
      k_2.f($this$getPlainValue, "<this>");
      k_2.f(p, "p");
      return $this$getPlainValue.b();
   }
}
