/*
 * Immutable value holding a width, a height and a pixel aspect ratio, compared field by field.
 * DEFAULT is 0 by 0 at ratio 1.0. The static keys are base-36 strings of 0, 1 and 3.
 */
package unnamed;

public final class VideoDimensions {
    public static final VideoDimensions DEFAULT = new VideoDimensions(0, 0);
    public static final String KEY_ONE;
    public static final String KEY_THREE;
    public static final String KEY_ZERO;
    public final int height;
    public final float pixelRatio;
    public final int width;

    static {
        String str = MathUtil.NAME;
        // Radix 36 makes these "0", "1" and "3".
        KEY_ZERO = Integer.toString(0, 36);
        KEY_ONE = Integer.toString(1, 36);
        KEY_THREE = Integer.toString(3, 36);
    }

    /**
     * Defaults the pixel ratio to 1.0f.
     */
    public VideoDimensions(int width, int height) {
        this(1.0f, width, height);
    }

    public VideoDimensions(float pixelWidthHeightRatio, int width, int height) {
        this.width = width;
        this.height = height;
        this.pixelRatio = pixelWidthHeightRatio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof VideoDimensions)) {
            VideoDimensions other = (VideoDimensions) obj;
            // Width, height and ratio must all match exactly.
            if (this.width == other.width && this.height == other.height && this.pixelRatio == other.pixelRatio) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, 0 by 0 at ratio 1.0f gives ((217*31)+0)*31 = 208537, plus raw bits
        // 1065353216, which is 1065561753.
        return Float.floatToRawIntBits(this.pixelRatio) + ((((this.width + 217) * 31) + this.height) * 31);
    }
}
