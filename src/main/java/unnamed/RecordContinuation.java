/*
 * Holds the state of a suspended coroutine step: a record list seeded from `EmptyRecords.EMPTY`, a
 * buffer of capacity 4, a position index, closed and failed flags, and a retry count.
 */
package unnamed;

public final class RecordContinuation extends LambdaContinuation {
   public final GrowableList records = new GrowableList(EmptyRecords.EMPTY);
   public final GrowableList buffer = new GrowableList(4);
   public int index;
   public boolean isClosed;
   public boolean isFailed;
   public int retryCount;

   public RecordContinuation(Completion completion) {
      super(15, completion);
   }
}
