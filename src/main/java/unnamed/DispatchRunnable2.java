/*
 * Runs one of five jobs chosen by kind, each taking its two operands from primary and secondary:
 * passing a stored error to a failure listener, releasing a shared barcode scanner, timing out a
 * pending messenger request, running a task on a serial executor and then starting the next one,
 * or flushing aggregated detection statistics to the logger. The constructor used decides the job,
 * and the first constructor stores its arguments in reverse order, so obj becomes secondary.
 * Logging jobs hand LogTask objects to BackgroundExecutor instead of logging inline. Any throwable
 * escaping a job is rethrown unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

import org.json.JSONObject;

public final class DispatchRunnable2 implements Runnable {
   /**
    * Selects the branch in run; values 0 to 4 have jobs, and any other value makes run a no-op.
    */
   public final int kind;

   public final Object primary;

   public final Object secondary;

   /**
    * Stores obj as secondary and obj2 as primary, the reverse of the four-argument constructor.
    */
   public DispatchRunnable2(int i, Object obj, Object obj2) {
      this.kind = i;
      this.secondary = obj;
      this.primary = obj2;
   }

   /**
    * Keeps argument order; the boolean only selects this overload and is not stored.
    */
   public DispatchRunnable2(int i, Object obj, Object obj2, boolean z) {
      this.kind = i;
      this.primary = obj;
      this.secondary = obj2;
   }

   /**
    * Fixes kind 4, the aggregated-statistics flush, for the given logger and scanner handle.
    */
   public DispatchRunnable2(BarcodeEventLogger logger, ScannerHandle handle) {
      this.kind = 4;
      EventType eventType = EventType.UNKNOWN_EVENT;
      this.primary = logger;
      this.secondary = handle;
   }

   @Override
   public final void run() {
      Collection collection;
      try {
      switch (this.kind) {
         case 0:
            FailureNotifier notifier = (FailureNotifier) this.secondary;
            // Reading and invoking the listener under the notifier's lock keeps the null check and
            // the call consistent with any other code that holds that lock.
            synchronized (notifier.lock) {
               ChunkSink chunkSink = (ChunkSink) notifier.listener;
               if (chunkSink != null) {
                  Exception e = ((Completion) this.primary).getError();
                  // A completion passed here must carry an error; a null error fails this check
                  // before the listener is called.
                  Checks.checkNotNull(e);
                  chunkSink.onFailure(e);
               }
            }
            return;
         case 1:
            BarcodeScannerClient scanner = (BarcodeScannerClient) this.primary;
            ResultCallback2 resultCallback = (ResultCallback2) this.secondary;
            int decrementAndGet = scanner.refCount.decrementAndGet();
            // More releases than acquisitions push the count below zero and fail this check.
            Checks.checkState(decrementAndGet >= 0);
            // The last user released the scanner: free the detector and log the close event.
            if (decrementAndGet == 0) {
               synchronized (scanner) {
                  scanner.detector.release();
                  BarcodeScannerClient.closedOnce = true;
                  LogRecordBuilder builder = new LogRecordBuilder(19);
                  ModelType modelType = scanner.thickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                  BarcodeEventLogger logger = scanner.logger;
                  builder.value = modelType;
                  CloseEventInfoBuilder infoBuilder = new CloseEventInfoBuilder();
                  infoBuilder.options = OptionsMapper.map(scanner.options);
                  builder.detail = new CloseEventInfo(infoBuilder);
                  LogEntry entry = new LogEntry(builder, 0);
                  EventType eventType = EventType.ON_DEVICE_BARCODE_CLOSE;
                  String sessionId = logger.sessionId();
                  BackgroundExecutor.INSTANCE.execute(new LogTask(logger, entry, eventType, sessionId, 7));
               }
               scanner.opened.set(false);
            }
            // The caches are cleared on every release, not only when the count reaches zero, and
            // the callback completes with null in both cases.
            BarcodeCache.entries.clear();
            FrameCache.entries.clear();
            resultCallback.setResult(null);
            return;
         case 2:
            PendingRequest request = (PendingRequest) this.secondary;
            MessengerConnection connection = (MessengerConnection) this.primary;
            int i = request.requestId;
            synchronized (connection) {
               SparseArray sparseArray = connection.pendingRequests;
               // A request that was already answered is no longer in the array, so a late timeout
               // finds null and does nothing.
               PendingRequest pending = (PendingRequest) sparseArray.get(i);
               if (pending != null) {
                  int valueOf = String.valueOf(i).length();
                  // Capacity is the digit count of the id plus the 20 characters of the prefix; id
                  // 42 gives 22.
                  StringBuilder sb = new StringBuilder(valueOf + 20);
                  sb.append("Timing out request: ");
                  sb.append(i);
                  Log.w("MessengerIpcClient", sb.toString());
                  sparseArray.remove(i);
                  pending.fail(new RequestFailedException("Timed out waiting for response", null));
                  connection.unbindIfIdle();
               }
            }
            return;
         case 3:
            SerialExecutor serialExecutor = (SerialExecutor) this.primary;
            AtomicReference atomicReference = (AtomicReference) serialExecutor.runningThread;
            // Marks the current thread as running; a non-null previous value means another task is
            // mid-run, and the state check fails.
            Checks.checkState(atomicReference.getAndSet(Thread.currentThread()) == null);
            Runnable runnable = (Runnable) this.secondary;
            try {
                runnable.run();
            } catch (Throwable th) {
                // The slot is cleared and the next queued task started even when the task throws;
                // a failure there is attached as suppressed, so the task's own throwable is what
                // propagates.
                try {
                    atomicReference.set(null);
                    serialExecutor.runNextQueued();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            atomicReference.set(null);
            serialExecutor.runNextQueued();
            return;
         case 4:
            BarcodeEventLogger statsLogger = (BarcodeEventLogger) this.primary;
            EventType aggregatedEvent = EventType.AGGREGATED_ON_DEVICE_BARCODE_DETECTION;
            ScannerHandle handle = (ScannerHandle) this.secondary;
            HashMap stats = statsLogger.aggregatedStats;
            GroupedValues grouped = (GroupedValues) stats.get(aggregatedEvent);
            if (grouped != null) {
                // Log min, quartiles, max and mean of the collected values for each key.
                for (Object obj : (KeySetView) grouped.keys()) {
                   Collection collection2 = (Collection) grouped.map.get(obj);
                   if (collection2 == null) {
                      collection2 = new ArrayList(3);
                   }
                   List list2 = (List) collection2;
                   // The wrapper type follows the stored list, so a random-access list stays
                   // wrapped as random-access.
                   if (list2 instanceof RandomAccess) {
                      collection = new RandomAccessGroupList(grouped, obj, list2, null);
                   } else {
                      collection = new GroupList(grouped, obj, list2, null);
                   }
                   // The copy is sorted ascending, leaving the grouped storage in its own order,
                   // and the mean and percentile calls read only the sorted copy.
                   ArrayList arrayList = new ArrayList(collection);
                   Collections.sort(arrayList);
                   LogRecordBuilder statsBuilder = new LogRecordBuilder(18);
                   long sum = 0;
                   for (Long l : (ArrayList<Long>) arrayList) {
                      sum += l;
                   }
                   // Integer mean, masked with Long.MAX_VALUE to clear the sign bit; values 3, 5
                   // and 10 give sum 18 and mean 6.
                   statsBuilder.value = (sum / ((long) arrayList.size())) & Long.MAX_VALUE;
                   // Percentiles 100, 75, 50, 25 and 0 fill maximum, extra, median, detail and
                   // minimum, each masked the same way.
                   statsBuilder.maximum = BarcodeEventLogger.percentile(arrayList, 100.0) & Long.MAX_VALUE;
                   statsBuilder.extra = BarcodeEventLogger.percentile(arrayList, 75.0) & Long.MAX_VALUE;
                   statsBuilder.median = BarcodeEventLogger.percentile(arrayList, 50.0) & Long.MAX_VALUE;
                   statsBuilder.detail = BarcodeEventLogger.percentile(arrayList, 25.0) & Long.MAX_VALUE;
                   statsBuilder.minimum = Long.MAX_VALUE & BarcodeEventLogger.percentile(arrayList, 0.0);
                   TimeoutConfig timeoutConfig = new TimeoutConfig(statsBuilder);
                   int size = arrayList.size();
                   BarcodeScannerClient owner = (BarcodeScannerClient) handle.scanner;
                   ConfigHolder configHolder = (ConfigHolder) obj;
                   LogRecordBuilder eventBuilder = new LogRecordBuilder(19);
                   eventBuilder.value = owner.thickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                   AggregateBuilder aggregate = new AggregateBuilder(11, false);
                   // The sample count is masked to a non-negative int.
                   aggregate.count = size & Integer.MAX_VALUE;
                   aggregate.key = configHolder;
                   aggregate.latency = timeoutConfig;
                   eventBuilder.extra = new AggregatedDetection(aggregate);
                   LogEntry aggregateEntry = new LogEntry(eventBuilder, 0);
                   String statsSessionId = statsLogger.sessionId();
                   BackgroundExecutor.INSTANCE.execute(new LogTask(statsLogger, aggregateEntry, aggregatedEvent, statsSessionId, 7));
                }
                // Removing the event after the loop means the next flush starts with no collected
                // values for it.
                stats.remove(aggregatedEvent);
            }
            return;
         default:
            // The watch message handler is WatchBridgeListenerService.onMessageReceived.
            return;
        }
      } catch (Throwable thrown) {
         // Every throwable from a job leaves run unchanged, checked ones included; sneakyThrow
         // always throws, so nothing is ever returned to this throw.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
