/*
 * Holds a value together with the thread that created it. getValue returns the value only when
 * called from that same thread and throws IllegalStateException from any other thread, so callers
 * test isOwnerThread first.
 */
package app.concurrent;

class ThreadBoundValue<T> {
   private final T value;
   private final Thread ownerThread;

   public T getValue() {
      if (!this.isOwnerThread()) {
         throw new IllegalStateException("No value in this thread (hasValue should be checked before)");
      } else {
         return this.value;
      }
   }

   public boolean isOwnerThread() {
      return this.ownerThread == Thread.currentThread();
   }

   ThreadBoundValue(T value) {
      this.value = value;
      this.ownerThread = Thread.currentThread();
   }
}
