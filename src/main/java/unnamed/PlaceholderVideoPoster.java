/*
 * Video poster provider that passes its config to the base class and supplies a new blank 50 by 50
 * ARGB_8888 bitmap on each call as the default poster.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PlaceholderVideoPoster extends VideoPosterBase {
    public PlaceholderVideoPoster(VideoPosterConfig config) {
        super(config);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
}
