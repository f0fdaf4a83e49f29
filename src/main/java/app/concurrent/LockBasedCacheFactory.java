/*
 * Hands out lazy values and keyed caches whose computations all run while holding the factory's
 * single LockHandle, which is built from the constructor's callbacks. Both keep the state of each
 * slot in private marker objects: not yet computed, being computed, recursion seen, and a computed
 * null. Lazy reads a finished value through a volatile field without the lock and takes the lock
 * only to compute, while Memo touches its map only under the lock. computeLazy also runs under
 * that lock but keeps nothing.
 */
package app.concurrent;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * CacheFactory whose lazy values and caches all compute under one LockHandle. A value is computed
 * once and kept; a read of a value from inside its own computation goes to the fallback, or fails
 * when there is none. A failed computation is run again on the next read.
 */
public class LockBasedCacheFactory implements CacheFactory {
   /**
    * Markers compared by identity, so no value a computation returns can be mistaken for one of
    * them.
    */
   private static final Object NOT_COMPUTED = new Object();
   private static final Object COMPUTING = new Object();
   private static final Object RECURSED = new Object();
   /**
    * Stored in place of a null result, so that null counts as computed and is not computed again.
    */
   private static final Object NULL = new Object();

   private final LockHandle lock;

   public LockBasedCacheFactory() {
      this(null, null);
   }

   /** With both callbacks the lock polls checkCancelled while it waits (see CancellableLock). */
   public LockBasedCacheFactory(Runnable checkCancelled, Function1<? super InterruptedException, Unit> interruptedHandler) {
      this.lock = LockHandle.factory.create(checkCancelled, interruptedHandler);
   }

   public <K, V> LoadingCache<K, V> newSimpleCache() {
      return new Memo<K, V>(null);
   }

   public <K, V> Cache<K, V> newCache() {
      return new Memo<K, V>(null);
   }

   public <K, V> CachedFunction<K, V> newFunctionCache(Function1<? super K, ? extends V> compute) {
      return new Memo<K, V>(compute);
   }

   public <K, V> CheckedFunction<K, V> newCheckedFunctionCache(Function1<? super K, ? extends V> compute) {
      return new Memo<K, V>(compute);
   }

   public <T> LazyWithCheck<T> newCheckedLazy(Function0<? extends T> computation) {
      return new Lazy<T>(computation, null, null);
   }

   public <T> LazyWithCheck<T> newLazyWithDefault(Function0<? extends T> computation, final T defaultValue) {
      // The fallback ignores its firstTime flag, so every recursive read gets defaultValue.
      return new Lazy<T>(computation, firstTime -> defaultValue, null);
   }

   public <T> LazyWithCheck<T> newLazyWithFallback(Function0<? extends T> computation, Function1<? super Boolean, ? extends T> fallback, Function1<? super T, Unit> postCompute) {
      return new Lazy<T>(computation, fallback, postCompute);
   }

   public <T> PlainLazy<T> newPlainLazy(Function0<? extends T> computation) {
      return new Lazy<T>(computation, null, null);
   }

   public <T> T computeLazy(Function0<? extends T> computation) {
      lock.lock();
      try {
         return computation.invoke();
      } finally {
         lock.unlock();
      }
   }

   private final class Lazy<T> implements LazyWithCheck<T>, PlainLazy<T> {
      private final Function0<? extends T> computation;
      private final Function1<? super Boolean, ? extends T> fallback;
      private final Function1<? super T, Unit> postCompute;
      /**
       * Goes NOT_COMPUTED, then COMPUTING (RECURSED once a recursive read has happened), then the
       * result or NULL, or back to NOT_COMPUTED on failure. Once a result is stored it is never
       * replaced, which lets the fast path below read it without the lock.
       */
      private volatile Object value = NOT_COMPUTED;
      // While postCompute runs, the value is visible only to the computing thread.
      private volatile ThreadBoundValue<T> pending;

      Lazy(Function0<? extends T> computation, Function1<? super Boolean, ? extends T> fallback, Function1<? super T, Unit> postCompute) {
         this.computation = computation;
         this.fallback = fallback;
         this.postCompute = postCompute;
      }

      public boolean isInitialized() {
         Object v = value;
         return v != NOT_COMPUTED && v != COMPUTING && v != RECURSED;
      }

      @SuppressWarnings("unchecked")
      public T invoke() {
         // Fast path: a stored result is returned without taking the lock.
         if (isInitialized()) {
            return value == NULL ? null : (T) value;
         }
         lock.lock();
         try {
            // Read again under the lock, because another thread may have finished the computation
            // since the unlocked check.
            Object v = value;
            ThreadBoundValue<T> own = pending;
            // A read made by the computing thread from inside postCompute gets the already
            // computed result here, instead of being treated as recursion.
            if (own != null && own.isOwnerThread()) {
               return own.getValue();
            }
            if (v == COMPUTING || v == RECURSED) {
               value = RECURSED;
               if (fallback == null) {
                  throw new IllegalStateException("Recursion detected in a lazy value");
               }
               // The fallback gets true for the first recursive read of this computation, while
               // the value is still COMPUTING. Later reads get false because the line above
               // already stored RECURSED.
               return fallback.invoke(v == COMPUTING);
            }
            if (v != NOT_COMPUTED) {
               return v == NULL ? null : (T) v;
            }
            // Marked before the computation runs, so a read of this value from inside it is caught
            // as recursion.
            value = COMPUTING;
            boolean done = false;
            try {
               T result = computation.invoke();
               if (postCompute != null) {
                  pending = new ThreadBoundValue<T>(result);
                  postCompute.invoke(result);
               }
               // Stored only after postCompute returns, so the lock-free fast path cannot hand out
               // the result before postCompute is done.
               value = result == null ? NULL : result;
               done = true;
               return result;
            } finally {
               pending = null;
               // If the computation or postCompute throws, the value goes back to NOT_COMPUTED and
               // the exception propagates, so the next read starts over.
               if (!done) {
                  value = NOT_COMPUTED;
               }
            }
         } finally {
            lock.unlock();
         }
      }
   }

   private final class Memo<K, V> implements CachedFunction<K, V>, CheckedFunction<K, V>, Cache<K, V> {
      /**
       * An absent key (get returns null) means not computed; COMPUTING marks a computation under
       * way; NULL marks a computed null. The HashMap is used only while the lock is held.
       */
      private final Map<K, Object> values = new HashMap<>();
      private final Function1<? super K, ? extends V> compute;

      Memo(Function1<? super K, ? extends V> compute) {
         this.compute = compute;
      }

      public V invoke(K key) {
         return getOrCompute(key, () -> compute.invoke(key));
      }

      /** True once the value for key has been computed. */
      public boolean matches(K key) {
         lock.lock();
         try {
            Object v = values.get(key);
            // NULL counts as computed; a key whose computation is still under way does not.
            return v != null && v != COMPUTING;
         } finally {
            lock.unlock();
         }
      }

      @SuppressWarnings("unchecked")
      public V getOrCompute(K key, Function0<? extends V> computation) {
         lock.lock();
         try {
            Object v = values.get(key);
            // Unlike Lazy, Memo has no fallback: reading a key from inside that key's own
            // computation always throws.
            if (v == COMPUTING) {
               throw new IllegalStateException("Recursion detected on input: " + key);
            }
            if (v != null) {
               return v == NULL ? null : (V) v;
            }
            values.put(key, COMPUTING);
            boolean done = false;
            try {
               V result = computation.invoke();
               values.put(key, result == null ? NULL : result);
               done = true;
               return result;
            } finally {
               // A failed computation removes its COMPUTING marker, so the key reads as absent and
               // the next lookup computes it again.
               if (!done) {
                  values.remove(key);
               }
            }
         } finally {
            lock.unlock();
         }
      }
   }
}
