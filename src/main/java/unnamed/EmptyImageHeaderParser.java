/*
 * Answers image-header queries without inspecting format. Type is always UNKNOWN and alpha is
 * always false, for both buffers and streams. Only orientation is actually read, from the EXIF
 * Orientation tag through `ExifReader`. The `ByteBuffer` overload wraps the buffer in a stream and
 * reuses the stream overload.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class EmptyImageHeaderParser implements HeaderParser {
   @Override
   public ImageHeaderParser$ImageType getType(ByteBuffer buffer) {
      return ImageHeaderParser$ImageType.UNKNOWN;
   }

   @Override
   public boolean hasAlpha(ByteBuffer buffer, DecodeOptions options) {
      return false;
   }

   @Override
   public int getOrientation(InputStream stream, DecodeOptions options) throws IOException {
      int orientation = (new ExifReader(stream)).readTag(1, "Orientation");
      // A read of 0 is reported as -1, and any other value passes through unchanged, so a tag of 6
      // returns 6.
      return orientation == 0 ? -1 : orientation;
   }

   @Override
   public int getOrientation(ByteBuffer buffer, DecodeOptions options) throws IOException {
      AtomicReference bufferRef = ByteBufferStreams.bufferRef;
      return this.getOrientation(new ByteBufferInputStream(buffer), options);
   }

	@Override
	public ImageHeaderParser$ImageType getType(InputStream stream) {
		return ImageHeaderParser$ImageType.UNKNOWN;
	}

	@Override
	public boolean hasAlpha(InputStream stream, DecodeOptions options) {
		return false;
	}
}
