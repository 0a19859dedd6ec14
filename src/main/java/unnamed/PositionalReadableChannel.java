/*
 * ByteChannel that adds readAt, which reads into a ByteBuffer from an explicit position and may
 * throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public interface PositionalReadableChannel extends ByteChannel {
    int readAt(long position, ByteBuffer byteBuffer) throws IOException;
}
