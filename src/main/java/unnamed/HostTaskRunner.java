/*
 * Adapts a ReactHostImpl to TaskContinuation: runHostTask sends each task to ReactHostImpl.d for
 * kind 0, e for kind 1, and U for any other kind, and returns that result.
 */
package unnamed;

import com.facebook.react.runtime.ReactHostImpl;

public final class HostTaskRunner implements TaskContinuation {
   public final int kind;
   public final ReactHostImpl host;

   public HostTaskRunner(ReactHostImpl host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final Object runHostTask(BackgroundTask task) {
      switch(this.kind) {
         case 0:
            return ReactHostImpl.d(this.host, task);
         case 1:
            return ReactHostImpl.e(this.host, task);
         default:
            return ReactHostImpl.U(this.host, task);
      }
   }

}
