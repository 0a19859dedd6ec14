/*
 * Hands out single-column RGB_565 bitmaps sized for a requested byte length and keeps each one in
 * an identity-based set until release removes it and recycles it.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class BitmapPool implements ResourcePool {
    public final Set pool;

    public BitmapPool() {
        Set newSet = Collections.newSetFromMap(new IdentityHashMap());
        newSet.getClass();
        this.pool = newSet;
    }

    @Override
    public void release(Object
                          resource) {
        Bitmap bitmap = (Bitmap) resource;
        bitmap.getClass();
        this.pool.remove(bitmap);
        bitmap.recycle();
    }

    @Override
    public Object get(int minimumLength) {
        // RGB_565 uses two bytes per pixel, so a 1-pixel-wide bitmap needs ceil(minimumLength / 2)
        // rows; for example, 5 gives 3 rows, which is 6 bytes and covers the 5 requested.
        Bitmap bitmap = Bitmap.createBitmap(1, (int) Math.ceil(((double)
          minimumLength) / 2), Bitmap.Config.RGB_565);
        bitmap.getClass();
        this.pool.add(bitmap);
        return bitmap;
    }
}
