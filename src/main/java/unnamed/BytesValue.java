/*
 * Holds raw bytes as a field value that is never absent. It equals another value only when that
 * value is also a BytesValue with equal array contents, and it hands size and writing to kh5 with
 * the same omitFields flag.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/** A {@link FieldValue} that wraps a byte array. */
public final class BytesValue extends FieldValue {
  /**
   * The constructor keeps the caller's array reference, so later writes to that array change this
   * value's size, text and hash.
   */
  public final byte[] bytes;

  public BytesValue(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public final boolean isAbsent() {
    return false;
  }

  @Override
  public final boolean isSameValue(FieldValue other) {
    if (!(other instanceof BytesValue)) {
      return false;
    }

    BytesValue otherBlob = (BytesValue) other;
    return Arrays.equals(bytes, otherBlob.bytes);
  }

  @Override
  public final int computeSize(boolean omitFields) {
    return kh5.G(bytes.length, omitFields);
  }

  @Override
  public final void writeTo(kh5 output, boolean omitFields) throws IOException {
    output.W(19, omitFields, bytes);
  }

  @Override
  public final String toString() {
    return ByteStrings.toStringOf(bytes);
  }

  @Override
  public final int hashCode() {
    return ByteArrays.hashOf(bytes);
  }
}
