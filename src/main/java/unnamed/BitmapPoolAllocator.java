/*
 * Builds frame buffers from pooled bitmaps: allocate takes a pooled bitmap big enough for the
 * requested size and config, reshapes it, and wraps it with the pool and the settings' tracker.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.imageutils.BitmapUtil;

public class BitmapPoolAllocator extends PoolBase {
   public final BitmapReusePool bitmapPool;
   public final PoolSettings factory;

   public BitmapPoolAllocator(BitmapReusePool bitmapPool, PoolSettings factory) {
      super();
      this.bitmapPool = bitmapPool;
      this.factory = factory;
   }

   @Override
   public final FrameBuffer allocate(int width, int height, Bitmap.Config bitmapConfig) {
      Bitmap bitmap = this.obtainBitmap(width, height, bitmapConfig);
      ValueBox tracker = (ValueBox) this.factory.tracker;
      return FrameBuffer.create(bitmap, this.bitmapPool, tracker);
   }

   public Bitmap obtainBitmap(int width, int height, Bitmap.Config bitmapConfig) {
      int sizeInBytes = BitmapUtil.getSizeInByteForBitmap(width, height, bitmapConfig);
      Bitmap bitmap = (Bitmap) this.bitmapPool.get(sizeInBytes);
      // The pooled bitmap must hold bytes-per-pixel times pixel count, e.g. 100×100 ARGB_8888
      // needs 4 × 10,000 = 40,000 bytes; a smaller one goes to ErrorUtil.fail.
      if (bitmap.getAllocationByteCount() >= BitmapUtil.getPixelSizeForBitmapConfig(bitmapConfig) * (width * height)) {
         bitmap.reconfigure(width, height, bitmapConfig);
         return bitmap;
      }

      ErrorUtil.fail("Check failed.");
      return null;
   }
}
