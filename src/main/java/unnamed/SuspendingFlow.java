/*
 * Continuation for FlowOwner.request with a result and a label; resuming stores the value, sets
 * label's sign bit and calls request again with this object.
 */
package unnamed;

public final class SuspendingFlow extends Continuation2 {
   public Object result;
   public int label;
   public final FlowOwner this$0;

   public SuspendingFlow(FlowOwner owner, Continuation2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) throws WrappedCodedException, FlowFailure {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return FlowOwner.request(this.this$0, null, null, null, this);
   }
}
