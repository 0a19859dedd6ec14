/*
 * Result callback that publishes each received status and, when the code is non-zero, cancels
 * every task in the list it was given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public final class TaskCancelingListener extends ResultCallbackBase {
   public final ArrayList tasks;

   public TaskCancelingListener(ApiClient client, ArrayList tasks) {
      super(client);
      this.tasks = tasks;
   }

   @Override
   public final void onResultReceived(StatusResponse res) {
      int code = res.code;
      // The result is set before any cancelling, with the code passed through
      // StatusCodes.normalize.
      this.setResult(new ResultStatus(StatusCodes.normalize(code), res.detail));
      // A non-zero status cancels all pending tasks
      if (code != 0) {
         ArrayList var2 = this.tasks;
         int var4 = var2.size();

         // cancel(true) also interrupts tasks that are already running; tasks that have already
         // finished are not affected.
         for(int var5 = 0; var5 < var4; ++var5) {
            ((FutureTask)var2.get(var5)).cancel(true);
         }

      }
   }
}
