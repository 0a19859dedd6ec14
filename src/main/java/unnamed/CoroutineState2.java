/*
 * Holds the suspended state of SuspendingSource.load: the resumed result, a label and a cached
 * owner. On resume it re-enters load with itself.
 */
package unnamed;

/**
 * Continuation used while {@link SuspendingSource#load} is suspended.
 */
public final class CoroutineState2 extends Continuation2 {
	public final SuspendingSource owner;
	public Object result;
	public int label;
	public SuspendingSource cachedOwner;

	public CoroutineState2(SuspendingSource source, Continuation2 completion) {
		super(completion);
		this.owner = source;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Sets the top bit of label before calling load again, with the resumed result stored.
		this.label |= Integer.MIN_VALUE;
		return owner.load(this);
	}
}
