/*
 * A task due at a nanosecond time that lives in a DelayedQueue heap ordered by compareTo. _heap
 * holds the owning queue or the DISPOSED marker, and heapIndex holds the task's slot, -1 until
 * placed. tryEnqueue, setHeap and dispose each refuse to act once the task is disposed. tryEnqueue
 * and dispose lock this before the queue, the same order in both.
 */
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable, Disposable {
   public long nanos;
   public int heapIndex;
   private volatile Object _heap;

   public DelayedTask(long nanos) {
      this.nanos = nanos;
      this.heapIndex = -1;
   }

   // Returns 0 when queued, 1 when the event loop has completed, 2 when this task is already disposed.
   public final int tryEnqueue(long now, DelayedQueue queue, DelayedFlag eventLoop) {
      synchronized (this) {
         if (this._heap != Symbols.DISPOSED) {
            synchronized (queue) {
               DelayedTask[] tasks = queue.tasks;
               DelayedTask first;
               if (tasks != null) {
                  first = tasks[0];
               } else {
                  first = null;
               }

               // With tasks queued, timeNow only moves forward and never past the earliest task,
               // and this task's time is raised to it. For example, with first at 100, now 150 and
               // timeNow 90: timeNow becomes 100 and a task due at 80 moves to 100. On an empty
               // queue, timeNow is simply set to now.
               if (DelayedFlag.COMPLETED.get(eventLoop) != 1) {
                  if (first == null) {
                     queue.timeNow = now;
                  } else {
                     long firstNanos = first.nanos;
                     if (firstNanos - now < 0L) {
                        now = firstNanos;
                     }

                     if (now - queue.timeNow > 0L) {
                        queue.timeNow = now;
                     }
                  }

                  long ownNanos = this.nanos;
                  long timeNow = queue.timeNow;
                  if (ownNanos - timeNow < 0L) {
                     this.nanos = timeNow;
                  }

                  queue.addTask(this);
                  return 0;
               }

               return 1;
            }
         }
      }

      return 2;
   }

   public final void setHeap(DelayedQueue queue) {
      // Once disposed, the task cannot be attached to a queue again; the attempt goes to
      // IrReadNode.fail.
      if (this._heap != Symbols.DISPOSED) {
         this._heap = queue;
      } else {
         IrReadNode.fail("Failed requirement.");
      }
   }

   @Override
   public final int compareTo(Object other) {
      DelayedTask task = (DelayedTask) other;
      // Subtracting rather than comparing directly keeps the order right when nanosecond values
      // wrap around the long range.
      long diff = this.nanos - task.nanos;
      int result;
      if (diff > 0L) {
         result = 1;
      } else if (diff < 0L) {
         result = -1;
      } else {
         result = 0;
      }

      return result;
   }

   @Override
   public final void dispose() {
      synchronized (this) {
         Object heap = this._heap;
         MarkerToken disposed = Symbols.DISPOSED;
         if (heap != disposed) {
            Heap queue;
            if (heap instanceof DelayedQueue) {
               queue = (DelayedQueue) heap;
            } else {
               queue = null;
            }

            if (queue != null) {
               synchronized (queue) {
                  // _heap is read again under the queue lock before removing the task at
                  // heapIndex. It is then set to DISPOSED, so a second dispose does nothing.
                  Object current = this._heap;
                  if ((current instanceof Heap ? (Heap) current : null) != null) {
                     queue.removeAt(this.heapIndex);
                  }
               }
            }

            this._heap = disposed;
         }
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Delayed[nanos=");
      builder.append(this.nanos);
      builder.append(']');
      return builder.toString();
   }
}
