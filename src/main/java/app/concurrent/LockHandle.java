/*
 * Minimal lock/unlock contract with a shared singleton factory. create returns a cancellable lock
 * when both a cancellation check and an interruption handler are given. Otherwise it returns a
 * plain adapter over a new ReentrantLock.
 */
package app.concurrent;

import java.util.concurrent.locks.Lock;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Unit;

public interface LockHandle {
   LockHandle.LockFactory factory = LockHandle.LockFactory.INSTANCE;

   void lock();

   void unlock();

   public static final class LockFactory {
      static final LockHandle.LockFactory INSTANCE;

      public final LockAdapter create(Runnable checkCancelled, Function1<? super InterruptedException, Unit> interruptedHandler) {
         LockAdapter lockAdapter;
         // If only one of the two arguments is non-null, both are ignored and the plain lock is
         // built.
         if (checkCancelled != null && interruptedHandler != null) {
            lockAdapter = (LockAdapter)(new CancellableLock(checkCancelled, interruptedHandler));
         } else {
            // Mask 1 makes the adapter build its own ReentrantLock, so the null lock is never
            // used.
            lockAdapter = new LockAdapter((Lock)null, 1, (DefaultConstructorMarker)null);
         }

         return lockAdapter;
      }

      private LockFactory() {
      }

      static {
         LockHandle.LockFactory instance = new LockHandle.LockFactory();
         INSTANCE = instance;
      }
   }
}
