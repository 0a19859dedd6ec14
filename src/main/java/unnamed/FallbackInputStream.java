/*
 * Continues a stream with a fixed byte array once the wrapped stream reports end of stream.
 * position counts the fallback bytes already served. mark and reset save and restore position
 * together with the wrapped stream's own mark.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads from the wrapped stream and continues with fixed bytes once that stream is exhausted. */
public final class FallbackInputStream extends FilterInputStream {
   public final byte[] fallbackBytes;
   /**
    * Index of the next fallback byte. It advances only after the wrapped stream has returned -1.
    */
   public int position;
   public int markPosition;

   public FallbackInputStream(InputStream stream, byte[] fallbackBytes) {
      super(stream);
      this.fallbackBytes = fallbackBytes;
   }

   @Override
   public final void mark(int readlimit) {
      // Without mark support nothing is recorded, and reset then throws.
      if (this.in.markSupported()) {
         super.mark(readlimit);
         this.markPosition = this.position;
      }
   }

   @Override
   public final int read(byte[] buffer, int off, int len) throws IOException {
      int streamResult = this.in.read(buffer, off, len);
      // Every call tries the wrapped stream first. A zero-length request returns 0, as InputStream
      // requires.
      if (streamResult != -1) {
         return streamResult;
      } else if (len == 0) {
         return 0;
      } else {
         int offset = 0;

         // Copy straight from the fallback bytes without touching the exhausted stream again.
         for (; offset < len; offset++) {
            int result;
            if (this.position >= this.fallbackBytes.length) {
               result = -1;
            } else {
               result = this.fallbackBytes[this.position++] & 255;
            }
            if (result == -1) {
               break;
            }
            buffer[off + offset] = (byte)result;
         }

         // With 4 fallback bytes and len 3, the first call after end of stream returns 3, the next
         // returns 1, then -1.
         return offset > 0 ? offset : -1;
      }
   }

   @Override
   public final void reset() throws IOException {
      if (this.in.markSupported()) {
         this.in.reset();
         this.position = this.markPosition;
      } else {
         Throwers.throwMessage("mark is not supported");
      }
   }

   @Override
   public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
   }

   @Override
   public final int read() throws IOException {
      int inputResult = this.in.read();
      if (inputResult != -1) {
         return inputResult;
      } else {
         // Masking with 255 maps each byte to 0..255, so -1 stays reserved for end of stream.
         return this.position >= this.fallbackBytes.length ? -1 : this.fallbackBytes[this.position++] & 255;
      }
   }
}
