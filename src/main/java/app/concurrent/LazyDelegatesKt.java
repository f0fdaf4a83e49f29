/*
 * Static getValue-style helpers that let LazyWithCheck and PlainLazy act as Kotlin property
 * delegates. Each ignores the receiver argument, requires a non-null wrapper and property, and
 * returns the wrapper's invoke() result.
 */
package app.concurrent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public final class LazyDelegatesKt {
   public static final <T> T getLazyValue(LazyWithCheck<? extends T> $this$getLazyValue, Object $noName_0, KProperty<?> p) {
      Intrinsics.checkNotNullParameter($this$getLazyValue, "<this>");
      Intrinsics.checkNotNullParameter(p, "p");
      // Reads through invoke(), so a first access may run the computation.
      return $this$getLazyValue.invoke();
   }

   public static final <T> T getPlainValue(PlainLazy<? extends T> $this$getPlainValue, Object $noName_0, KProperty<?> p) {
      Intrinsics.checkNotNullParameter($this$getPlainValue, "<this>");
      Intrinsics.checkNotNullParameter(p, "p");
      // Same path as getLazyValue, for wrappers that have no initialized check.
      return $this$getPlainValue.invoke();
   }
}
