/*
 * Contract for transforms that turn an image resource into another, given a context and two
 * integer arguments.
 */
package unnamed;

import android.content.Context;

public interface BitmapTransform extends ResourceTransform {
    ImageResource transform(Context context, ImageResource resource, int i, int i2);
}
