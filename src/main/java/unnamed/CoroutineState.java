/*
 * Continuation for CoroutineOwner.process, with a result, a label and fields for an entry, key,
 * action, value and iterator.
 */
package unnamed;

import java.util.Iterator;

public final class CoroutineState extends Continuation2 {
   public Object result;
   public int label;
   public EntryRecord entry;
   public String key;
   public ActionRecord action;
   public SuspendableValue value;
   public Iterator iterator;
   public final CoroutineOwner this$0;

   public CoroutineState(CoroutineOwner owner, Continuation2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Resuming stores the value and sets the sign bit of label, then re-enters process with null
      // arguments and this object.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.process(null, null, null, this);
   }
}
