/*
 * Sink wrapper that forwards each write and then reports the running byte total and the fixed
 * limit to a progress callback.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CountingSink extends ForwardingSink {
	public long bytesWritten;
	public final long limit;
	public final Function2 onProgress;

	public CountingSink(Sink sink, long limit, Function2 function2) {
		super(sink);
		this.limit = limit;
		this.onProgress = function2;
	}

	@Override
	public final void write(Buffer source, long byteCount) {
		source.getClass();
		// Because the write is forwarded first, a write that throws is neither counted nor
		// reported.
		super.write(source, byteCount);
		long j = this.bytesWritten + byteCount;
		this.bytesWritten = j;
		this.onProgress.invoke(Long.valueOf(j), Long.valueOf(this.limit));
	}
}
