/*
 * Collects appended byte ranges into a growable array while `recording` is set. It also derives an
 * output `Size` from capture parameters, swapping width and height when the computed rotation is a
 * quarter turn.
 */
package unnamed;

import android.util.Size;

import java.io.Serializable;
import java.util.Arrays;

public final class FrameBuffer {
   public static final byte[] START_CODE = new byte[]{0, 0, 1};
   public boolean recording;
   public Serializable buffer;
   public int size;
   public int rotation;

	public void append(int offset, byte[] data, int end) {
		if (this.recording) {
			int n = end - offset;
			byte[] dest = (byte[]) this.buffer;
			// Precondition: `buffer` must already hold a `byte[]`. When the needed length exceeds
			// capacity, it doubles the needed length, so size 10 plus 6 bytes in a 12-byte array
			// grows it to 32.
			if (dest.length < this.size + n) {
				this.buffer = Arrays.copyOf(dest, (this.size + n) * 2);
			}
			System.arraycopy(data, offset, (byte[]) this.buffer, this.size, n);
			this.size += n;
		}
	}

	public Size resolveSize(CaptureParams capturecontext) {
		boolean mirrored;
		int orientation = capturecontext.getInt(0);
		Size sensorsize = (Size)capturecontext.get(CaptureParams.KEY, null);
		int rotup = this.rotation;
		int n = this.size;
		if (sensorsize != null) {
			// A rotation value of 1 is passed as mirrored. The current byte count `n` is also
			// passed into the rotation calculation.
			if (1 == rotup) mirrored = true;
			else mirrored = false;
			int degrees = ExifRotation.computeRotation(ExifRotation.orientationToDegrees(orientation), n, mirrored);
			// For 90 or 270 degrees the sensor size is transposed, so 4000x3000 becomes 3000x4000.
			// A missing size is returned as null.
			if (degrees == 90 || degrees == 270) {
				sensorsize = new Size(sensorsize.getHeight(), sensorsize.getWidth());
			}
		}
		return sensorsize;
	}
}
