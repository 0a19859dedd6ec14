/*
 * Declares a closable encoder that takes metadata, hands out buffer indices and accepts buffers.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface FrameEncoder extends AutoCloseable {
	void queueInput(MetadataApplier applier);

	int dequeueIndex(TrackFormat format);

	void queueBuffer(int index, ByteBuffer byteBuffer, SampleInfo info);
}
