/*
 * Stores bytes passed through ByteArrays.copyOf, on a SessionHolder built with false and the
 * request config.
 */
package unnamed;

public final class ByteArrayPayload extends SessionHolder {

  public final byte[] data;

  public ByteArrayPayload(RequestConfig requestConfig, byte[] bArr) {
    super(false, requestConfig);
    this.data = ByteArrays.copyOf(bArr);
  }

}
