/*
 * Wraps a byte array as one field value. It compares values by content and hands encoding, length,
 * hashing and text form to shared helpers.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class ByteValue extends FieldValue {
    public final byte[] bytes;

    public ByteValue(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final boolean matches(FieldValue other) {
        if (!(other instanceof ByteValue)) {
            return false;
        }
        // Equality compares array contents, so two distinct arrays holding the same bytes match.
        return Arrays.equals(this.bytes, ((ByteValue) other).bytes);
    }

    @Override
    public final void encode(CodedOutputStream outputStream, boolean isLastField) throws IOException {
        // Tag 18 is written with the last-field flag. encodedLength takes the same flag, so the
        // computed size and the written output cover the same case.
        outputStream.writeEncoded(18, isLastField, this.bytes);
    }

    @Override
    public final int hashCode() {
        return ByteArrays.hashBytes(this.bytes);
    }

    @Override
    public final boolean isComposite() {
        return false;
    }

    @Override
    public final int encodedLength(boolean isLastField) {
        return CodedOutputStream.computeEncodedLength(this.bytes.length, isLastField);
    }

    @Override
    public final String toString() {
        return ByteStrings.describe(this.bytes);
    }
}
