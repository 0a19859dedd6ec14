/*
 * Declares the operations of a bitmap task scheduler: acquiring a slot for a width and height,
 * releasing a slot, and scheduling tasks through a continuation.
 */
package unnamed;

import java.util.List;

public interface BitmapTaskScheduler {
   TaskSlot acquire(int width, int height);

   void release(int slot);

   Object schedule(List tasks, int index, TaskOptions options, int width, int height, int priority, Continuation2 continuation);
}
