package app.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import b5.l_2;

import c5.k_2;

import p4.v_2;

public final class CancellableLock extends LockAdapter {
   private final Runnable checkCancelled;
   private final l_2<InterruptedException, v_2> interruptedHandler;

   public void lock() {
      try {
         // Polls the lock so that cancellation is checked every 50 ms while waiting.
         while(!this.getLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
            this.checkCancelled.run();
         }
      } catch (InterruptedException e) {
         this.interruptedHandler.k(e);
      }

   }

   /**
    * Wraps a fresh ReentrantLock, so unlock comes from LockAdapter unchanged.
    */
   public CancellableLock(Runnable checkCancelled, l_2<? super InterruptedException, v_2> interruptedHandler) {
      this((Lock)(new ReentrantLock()), checkCancelled, interruptedHandler);
   }

   public CancellableLock(Lock lock, Runnable checkCancelled, l_2<? super InterruptedException, v_2> interruptedHandler) {
      super(lock);
      k_2.f(lock, "lock");
      k_2.f(checkCancelled, "checkCancelled");
      k_2.f(interruptedHandler, "interruptedExceptionHandler");
      this.checkCancelled = checkCancelled;
      // The cast drops the wildcard so a handler accepting a wider type than InterruptedException
      // can be stored.
      this.interruptedHandler = (l_2)interruptedHandler;
   }
}
