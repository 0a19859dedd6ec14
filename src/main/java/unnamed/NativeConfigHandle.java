/*
 * Wraps a raw native pointer as a Closeable for use in try-with-resources; close passes the
 * pointer to the native realConfigDispose call.
 */
package unnamed;

import com.paramsen.noise.NoiseNativeBridge;

import java.io.Closeable;

public final class NativeConfigHandle implements Closeable {
    public final long nativePointer;

    public NativeConfigHandle(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        NoiseNativeBridge.a.realConfigDispose(this.nativePointer);
    }
}
