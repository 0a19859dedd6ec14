/*
 * Continuation for SuspendHelper.await holding an Invokable, a result and a label; resuming stores
 * the value, sets label's sign bit and re-enters await.
 */
package unnamed;

public final class SuspendingTask extends Continuation2 {
   public Invokable invokable;
   public Object result;
   public int label;

   public SuspendingTask(ContinuationHandle completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SuspendHelper.await(null, null, this);
   }
}
