package unnamed;

/**
 * schedule takes a Priority with the request, while cancel and release are separate calls.
 */
public interface ImageJobHandle {
   void cancel();

   Class getType();

   NativeHandle getHandle();

   void release();

   void schedule(Priority priority, JobRequest request);
}
