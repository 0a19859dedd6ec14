/*
 * A Runnable that defers a work cancellation. It captures a WorkDatabase, a work spec id and the
 * WorkManagerImpl, and on run hands all three to one of two CancelWorkRunnable helpers picked by
 * mode.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

public final class CancelWorkTask implements Runnable {
   public final String workSpecId;
   public final int mode;
   public final WorkDatabase database;
   public final WorkManagerImpl manager;

   public CancelWorkTask(WorkDatabase database, String workSpecId, WorkManagerImpl manager, int mode) {
      this.mode = mode;
      this.database = database;
      this.workSpecId = workSpecId;
      this.manager = manager;
   }

   @Override
   public final void run() {
      int currentMode = this.mode;
      WorkManagerImpl workManager = this.manager;
      String id = this.workSpecId;
      WorkDatabase workDatabase = this.database;
      // Mode 0 calls b, and every other mode value calls e.
      switch(currentMode) {
         case 0:
            CancelWorkRunnable.b(workDatabase, id, workManager);
            break;
         default:
            CancelWorkRunnable.e(workDatabase, id, workManager);
      }

   }
}
