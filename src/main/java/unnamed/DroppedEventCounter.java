/*
 * Implements four callback roles with one amount and two untyped fields, and each role casts first
 * and second to its own types. apply records dropped events in the log_event_dropped table.
 * dispatchResult forwards a record through a Dispatcher, and onComplete runs a ForegroundRunnable
 * on the main thread. scheduleTask enqueues an event amount after the clock's current time.
 * Callers must supply field types that match the role they use, or the casts throw
 * ClassCastException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.notifee.core.ForegroundService;
import app.notifee.core.interfaces.MethodCallResult;

public final class DroppedEventCounter implements DatabaseFunction, Schedulable, DispatchCallback, MethodCallResult {
   public final long amount;
   public final Object first;
   public final Object second;

   public DroppedEventCounter(long amount, Object first, Object second) {
      this.first = first;
      this.second = second;
      this.amount = amount;
   }

   @Override
   public Object apply(Object obj) {
      String[] selectionArgs = new String[]{(String) this.first, null};
      DropReason dr = (DropReason) this.second;
      SQLiteDatabase db = (SQLiteDatabase) obj;
      selectionArgs[1] = Integer.toString(dr.code);
      // Checks for an existing row for this log source and reason; the cursor is closed in finally
      // even if getCount throws.
      Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", selectionArgs);

      boolean hasLogSourceAndReason;
      try {
         hasLogSourceAndReason = cursor.getCount() > 0;
      } finally {
         cursor.close();
      }

      // A new source and reason pair starts at amount, while an existing row has amount added, so
      // a count of 5 plus an amount of 3 becomes 8.
      if (!hasLogSourceAndReason) {
         ContentValues values = new ContentValues();
         values.put("log_source", (String) this.first);
         values.put("reason", Integer.valueOf(dr.code));
         values.put("events_dropped_count", Long.valueOf(this.amount));
         db.insert("log_event_dropped", (String)null, values);
      } else {
         db.execSQL(MessageBuilder2.format(this.amount, "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ", " WHERE log_source = ? AND reason = ?"), new String[]{(String) this.first, Integer.toString(dr.code)});
      }

      return null;
   }

   @Override
   public void dispatchResult(Dispatcher callback, int result) throws RemoteException {
      EventRecord record = (EventRecord) this.first;
      Message message = (Message) this.second;
      callback.dispatch(record.name, result, message.build(true), this.amount);
   }

   @Override
   public void onComplete(Exception exception, Object result) {
      ForegroundService service = (ForegroundService) this.first;
      Void s = (Void) result;
      Object companion = ForegroundService.w0;
      ForegroundRunnable runnable = new ForegroundRunnable(service, this.second, this.amount, 5);
      // Runs at once when already on the main thread and otherwise posts to a main-looper Handler,
      // so the runnable always runs on the main thread.
      if (Looper.myLooper() == Looper.getMainLooper()) {
         runnable.run();
      } else {
         new Handler(Looper.getMainLooper()).post(runnable);
      }
   }

   @Override
   public Object scheduleTask() {
      SchedulerHolder holder = (SchedulerHolder) this.first;
      PendingEvent pe = (PendingEvent) this.second;
      EventQueue queue = (EventQueue) holder.queue;
      // The due time is the clock's now plus amount: now 1000 and amount 500 give 1500.
      long t = ((Clock) holder.clock).now() + this.amount;
      queue.getClass();
      queue.enqueue(new ScheduledEvent(t, pe));
      return null;
   }
}
