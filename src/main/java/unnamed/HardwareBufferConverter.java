/*
 * Turns a camera frame's HardwareBuffer into a NativeBuffer on API 28 and above. When the frame
 * has no buffer or the API level is lower, the problem is reported and null is returned if the
 * report call returns. The Java HardwareBuffer is closed once its native pointer has been wrapped,
 * and it is also closed when wrapping fails.
 */
package unnamed;

import android.hardware.HardwareBuffer;
import android.os.Build;

import com.jalderix.nitro.camera.NativeBuffer;
import com.jalderix.nitro.camera.utils.NativeBufferHelper;

public abstract class HardwareBufferConverter {
	public static final NativeBuffer toNativeBuffer(Frame frame) {
		frame.getClass();
		if (Build.VERSION.SDK_INT >= 28) {
			HardwareBuffer hardwareBuffer = frame.getHardwareBuffer();
			if (hardwareBuffer == null) {
				IllegalArgumentReporter.report("Frame does not have a HardwareBuffer!");
				return null;
			}
			NativeBuffer nativeBuffer;
			try {
				long hardwareBufferPointer = NativeBufferHelper.getHardwareBufferPointer(hardwareBuffer);
				// Each NativeBuffer gets a releaser that pairs a fresh ReleaseHandle with the
				// pointer.
				ReleaseHandle releaseHandle = new ReleaseHandle();
				NativeBufferReleaser nativeBufferReleaser = new NativeBufferReleaser(releaseHandle, hardwareBufferPointer);
				nativeBuffer = new NativeBuffer(hardwareBufferPointer, nativeBufferReleaser, null);
			} catch (Throwable e) {
				// Close the buffer, keeping the original failure as the primary exception
				try {
					throw e;
				} finally {
					Closer.close(hardwareBuffer, e);
				}
			}
			Closer.close(hardwareBuffer, null);
			return nativeBuffer;
		}
		IllegalArgumentReporter.report("NativeBuffers are only available on API 28 or higher!");
		return null;
	}
}
