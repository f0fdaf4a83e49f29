/*
 * Wraps a lock so that waiting for it can be cancelled. lock() polls the underlying lock and runs
 * a cancellation check between attempts. A thread interruption goes to a handler instead of
 * propagating. unlock() is inherited from the adapter and releases the same underlying lock.
 */
package app.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CancellableLock extends LockAdapter {
   private final Runnable checkCancelled;
   private final Function1<InterruptedException, Unit> interruptedHandler;

   public void lock() {
      try {
         // Polls the lock so that cancellation is checked every 50 ms while waiting.
         while(!this.getLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
            // If the check throws, the exception leaves lock() while the lock is not held, so the
            // caller must not unlock in that case.
            this.checkCancelled.run();
         }
      } catch (InterruptedException e) {
         // Once the handler returns, lock() also returns without the lock held, and nothing here
         // sets the thread's interrupt flag again.
         this.interruptedHandler.invoke(e);
      }

   }

   public CancellableLock(Runnable checkCancelled, Function1<? super InterruptedException, Unit> interruptedHandler) {
      this((Lock)(new ReentrantLock()), checkCancelled, interruptedHandler);
   }

   public CancellableLock(Lock lock, Runnable checkCancelled, Function1<? super InterruptedException, Unit> interruptedHandler) {
      super(lock);
      Intrinsics.checkNotNullParameter(lock, "lock");
      Intrinsics.checkNotNullParameter(checkCancelled, "checkCancelled");
      Intrinsics.checkNotNullParameter(interruptedHandler, "interruptedExceptionHandler");
      this.checkCancelled = checkCancelled;
      this.interruptedHandler = (Function1)interruptedHandler;
   }
}
