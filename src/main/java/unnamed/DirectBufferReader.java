/*
 * Drains the remaining input once into a direct ByteBuffer and hands the same buffer to every
 * later caller.
 */
package unnamed;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class DirectBufferReader extends ReaderWrapper {
    public ByteBuffer buffer;

    public DirectBufferReader(Reader reader) {
        super(reader);
        this.buffer = null;
    }

    public final ByteBuffer getBuffer() throws IOException {
        if (this.buffer == null) {
            // Only the first call reads, and its size is whatever available() reports at that
            // moment, so input that arrives later is never included.
            int length = available();
            byte[] bArr = new byte[length];
            read(bArr, 0, length);
            ByteBuffer byteBufferAllocateDirect = ByteBuffer.allocateDirect(length);
            this.buffer = byteBufferAllocateDirect;
            byteBufferAllocateDirect.put(bArr);
        }
        ((Buffer) this.buffer).rewind();
        return this.buffer;
    }
}
