/*
 * Singleton encoded value for null. It equals only other NullValue instances and has a fixed hash.
 * It writes an empty payload through writeEncoding, and its size is that of a zero-length
 * encoding.
 */
package unnamed;

import java.io.IOException;

public final class NullValue extends EncodedValue {
    public static final NullValue INSTANCE = new NullValue();
    public static final byte[] EMPTY_BYTES = new byte[0];

    @Override
    public final boolean isEqualTo(EncodedValue encodedValue) {
        return encodedValue instanceof NullValue;
    }

    @Override
    public final void writeTo(EncodingOutputStream outputStream, boolean z) throws IOException {
        outputStream.writeEncoding(5, z, EMPTY_BYTES);
    }

    @Override
    public final int hashCode() {
        return -1;
    }

    @Override
    public final boolean isDefault() {
        // Returns false, so a null value is never treated as a default and skipped.
        return false;
    }

    @Override
    public final int computeSize(boolean z) {
        return EncodingOutputStream.getEncodingLength(0, z);
    }

    @Override
    public final String toString() {
        return "NULL";
    }
}
