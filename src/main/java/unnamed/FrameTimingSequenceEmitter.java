/*
 * Coroutine body that, when resumed, packs a captured frame range, start and end times, payload
 * and sequence id into a FrameTimingSequence. It then hands that object to the observer's
 * onFrameTimingSequence callback. invoke builds a fresh copy through create, bound to the given
 * completion, and runs invokeSuspend on that copy, so the instance that first captured the values
 * is not run itself.
 */
package unnamed;

import com.facebook.react.devsupport.inspector.FrameTimingSequence;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FrameTimingSequenceEmitter extends SuspendLambdaBase implements Function2 {
    public final FrameTimingsObserver observer;
    public final int firstFrame;
    public final int lastFrame;
    public final long startTimeNanos;
    public final long endTimeNanos;
    public final byte[] payload;
    public final long sequenceId;

    public FrameTimingSequenceEmitter(final FrameTimingsObserver observer, final int firstFrame, final int lastFrame, final long startTimeNanos, final long endTimeNanos, final byte[] payload, final long sequenceId, CompletionContinuation completionContinuation) {
        super(2, completionContinuation);
        this.observer = observer;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        this.startTimeNanos = startTimeNanos;
        this.endTimeNanos = endTimeNanos;
        this.payload = payload;
        this.sequenceId = sequenceId;
    }

    @Override
    public final CompletionContinuation create(final Object value, final CompletionContinuation completion) {
        // The incoming value is ignored; only the completion differs between copies.
        return new FrameTimingSequenceEmitter(this.observer, this.firstFrame, this.lastFrame, this.startTimeNanos, this.endTimeNanos, this.payload, this.sequenceId, completion);
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        // A scope that is not a CoroutineScope, or a completion of another type, fails with
        // ClassCastException before anything runs.
        return ((FrameTimingSequenceEmitter) this.create((CoroutineScope) scope, (CompletionContinuation) completion)).invokeSuspend(ReadableMapType.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Nothing is built or sent unless this call returns normally for the incoming result.
        ExceptionResolver.throwOnFailure(result);
        // The callback is read from the observer when the body runs, not when the emitter is
        // created.
        Function1 onSequence = this.observer.onFrameTimingSequence;
        byte[] payload1 = this.payload;
        long sequenceId1 = this.sequenceId;
        int firstFrame1 = this.firstFrame;
        int lastFrame1 = this.lastFrame;
        long startTimeNanos1 = this.startTimeNanos;
        long endTimeNanos1 = this.endTimeNanos;
        // FrameTimingSequence takes the values in this order: frames, then times, then payload,
        // then id.
        FrameTimingSequence sequence = new FrameTimingSequence(firstFrame1, lastFrame1, startTimeNanos1, endTimeNanos1, payload1, sequenceId1);
        onSequence.invoke(sequence);
        return ReadableMapType.INSTANCE;
    }
}
