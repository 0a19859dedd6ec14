/*
 * Builds an Android PointF from x and y; dividing by 1.0f leaves both unchanged.
 */
package unnamed;

import android.graphics.PointF;

public final class PointFConverter extends PointMapper {
    @Override
    public PointF toPoint(float x, float y) {
        return new PointF(x / 1.0f, y / 1.0f);
    }
}
