/*
 * Frees the hardware buffer pointer of a NativeBufferHandle at most once, recording the release in
 * the handle's released flag.
 */
package unnamed;

import com.jalderix.nitro.camera.utils.NativeBufferHelper;
import kotlin.Unit;

// Represents a releaser for a native buffer.
public final class NativeBufferReleaser implements Invokable {
    public final NativeBufferHandle buffer;
    public final long pointer;

    public NativeBufferReleaser(NativeBufferHandle nativeBuffer, long pointer) {
        this.buffer = nativeBuffer;
        this.pointer = pointer;
    }

    @Override
    public final Object invoke() {
        // A second call finds released set, reports an illegal-argument error instead of freeing
        // the pointer again, and returns null.
        if (!buffer.released) {
            NativeBufferHelper.releaseHardwareBufferPointer(pointer);
            buffer.released = true;
            return Unit.INSTANCE;
        }
        IllegalArgumentReporter.report("Tried to release NativeBuffer twice!");
        return null;
    }
}
