/*
 * An immutable value holding a resolution, a crop rectangle and a rotation in degrees, with
 * equality and hashing over all three fields.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class ResolutionInfoInternal {

    public final Size resolution;

    public final int rotationDegrees;

    public final Rect cropRect;

    public ResolutionInfoInternal(
        int rotationDegrees,
        Rect cropRect,
        Size resolution) {
        this.resolution = resolution;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ResolutionInfoInternal) {
            ResolutionInfoInternal resolutionInfoInternal = (ResolutionInfoInternal) o;
            // The resolution and crop rectangle must be non-null, since equals and hashCode call
            // methods on them.
            return resolution.equals(resolutionInfoInternal.resolution) &&
                cropRect.equals(resolutionInfoInternal.cropRect) &&
                rotationDegrees == resolutionInfoInternal.rotationDegrees;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so each step XORs the next field's hash into the
        // running value times 1000003, and the rotation is XORed in last without a final multiply.
        return (((1000003 ^ resolution.hashCode()) * 1000003 ^ cropRect.hashCode()) * 1000003) ^ rotationDegrees;
    }

    @Override
    public String toString() {
        return "ResolutionInfoInternal{resolution=" + resolution + ", cropRect=" + cropRect + ", rotationDegrees=" + rotationDegrees + "}";
    }

}
