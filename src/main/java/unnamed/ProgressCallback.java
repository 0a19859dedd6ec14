/*
 * Callback that receives progress values and a notice when the work finishes.
 */
package unnamed;

public interface ProgressCallback {
   void onProgress(long value);

   void onFinished();
}
