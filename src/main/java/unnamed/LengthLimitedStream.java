/*
 * Wraps an InputStream so that at most a fixed number of bytes can be read from it. A countdown of
 * the bytes still allowed is kept. Every read path lowers it and calls finish() when it reaches
 * zero, and once it is zero every read reports end of stream. readBytes returns everything left in
 * one array, but only when that count is below the bound passed to the parent class.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitedStream extends FilterStream {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public final int limit;
    public int remaining;

    public LengthLimitedStream(InputStream inputStream, int length, int maxLength) {
        super(inputStream, maxLength);
        // A length of zero finishes the stream at once, and a negative length is reported as an
        // invalid argument.
        if (length <= 0) {
            if (length == 0) {
                finish();
            } else {
                ErrorUtil.invalidArgument("negative lengths not allowed");
                throw null;
            }
        }
        this.limit = length;
        this.remaining = length;
    }

    public final byte[] readBytes() throws IOException {
        int length = this.remaining;
        if (length == 0) {
            return EMPTY_BYTES;
        }
        int maxLength = this.maxLength;
        // Example: with 10 bytes remaining and a bound of 100, a 10-byte array is filled. If only
        // 7 bytes arrive, 3 are still left, and that shortfall is reported against the limit of
        // 10.
        if (length < maxLength) {
            byte[] bytes = new byte[length];
            int left = length - StreamUtil.readFully(super.stream, bytes, length);
            this.remaining = left;
            if (left == 0) {
                finish();
                return bytes;
            }
            ErrorUtil.truncated(this.limit, left);
            return null;
        }
        throw new IOException("corrupted stream - out of bounds length found: " + this.remaining + " >= " + maxLength);
    }

    @Override
    public final int read() throws IOException {
        int left = this.remaining;
        if (left == 0) {
            return -1;
        }
        int read = super.stream.read();
        // The wrapped stream ended before the limit was used up, so the truncation is reported
        // with the original limit and the bytes still expected.
        if (read < 0) {
            ErrorUtil.truncated(this.limit, this.remaining);
            return 0;
        }
        int newRemaining = left - 1;
        this.remaining = newRemaining;
        if (newRemaining == 0) {
            finish();
        }
        return read;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int left = this.remaining;
        if (left == 0) {
            return -1;
        }
        // The request is capped at what remains. For example, with 4 bytes left and 16 requested,
        // only 4 are asked of the wrapped stream.
        int read = super.stream.read(buffer, offset, Math.min(length, left));
        if (read < 0) {
            ErrorUtil.truncated(this.limit, this.remaining);
            return 0;
        }
        int newRemaining = this.remaining - read;
        this.remaining = newRemaining;
        if (newRemaining == 0) {
            finish();
        }
        return read;
    }
}
