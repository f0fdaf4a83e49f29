package app.concurrent;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards lock and unlock straight to the wrapped Lock.
 */
public class LockAdapter implements LockHandle {
   private final Lock delegate;

   protected final Lock getLock() {
      return this.delegate;
   }

   public void lock() {
      this.delegate.lock();
   }

   public void unlock() {
      this.delegate.unlock();
   }

   public LockAdapter(Lock delegate) {
      super();
      Intrinsics.checkNotNullParameter(delegate, "lock");
      this.delegate = delegate;
   }

   // Uses a new ReentrantLock instead of the given lock when bit 1 of the mask is set.
   public LockAdapter(Lock lock, int mask, DefaultConstructorMarker marker) {
      // With mask 1 the passed lock is ignored, which is why the factory may pass null here.
      this((mask & 1) != 0 ? (Lock)(new ReentrantLock()) : lock);
   }
}
