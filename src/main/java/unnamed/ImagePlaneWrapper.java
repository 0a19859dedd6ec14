/*
 * Adapts an Image.Plane to ImagePlaneSource by reading its pixel stride, row stride and buffer
 * once in the constructor, so the getters return those stored values.
 */
package unnamed;

import android.media.Image;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class ImagePlaneWrapper implements ImagePlaneSource {
    public final Image.Plane plane;
    public final int pixelStride;
    public final int rowStride;
    public final ByteBuffer buffer;

    public ImagePlaneWrapper(Image.Plane plane) {
        this.plane = plane;
        this.pixelStride = plane.getPixelStride();
        this.rowStride = plane.getRowStride();
        ByteBuffer buffer = plane.getBuffer();
        // Construction fails with NullPointerException if the plane returns no buffer, so
        // getBuffer never hands out null.
        Objects.requireNonNull(buffer);
        this.buffer = buffer;
    }

    @Override
    public int getPixelStride() {
        return this.pixelStride;
    }

    @Override
    public Object unwrap(Class cls) {
        if (cls.isInstance(this)) {
            return this;
        }
        if (cls.equals(Image.Plane.class)) {
            return this.plane;
        }
        return null;
    }

    @Override
    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    @Override
    public int getRowStride() {
        return this.rowStride;
    }
}
