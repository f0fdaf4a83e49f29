package app.concurrent;

import java.util.concurrent.locks.Lock;

import b5.l_2;

import c5.g_2;

import p4.v_2;

public interface LockHandle {
   LockHandle.LockFactory factory = LockHandle.LockFactory.INSTANCE;

   void lock();

   void unlock();

   public static final class LockFactory {
      static final LockHandle.LockFactory INSTANCE;

      /**
       * A cancellable lock needs both callbacks; if either is null, a plain ReentrantLock is used
       * instead.
       */
      public final LockAdapter create(Runnable checkCancelled, l_2<? super InterruptedException, v_2> interruptedHandler) {
         LockAdapter lockAdapter;
         if (checkCancelled != null && interruptedHandler != null) {
            lockAdapter = (LockAdapter)(new CancellableLock(checkCancelled, interruptedHandler));
         } else {
            // Mask 1 makes LockAdapter create its own lock, so the null lock is never used.
            lockAdapter = new LockAdapter((Lock)null, 1, (g_2)null);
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
