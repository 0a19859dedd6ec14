/*
 * Exposes one slot of a ShapedDrawable's levelsFloat array as a float property chosen by index.
 * Reads return 0 when the array is absent. Writes change only that slot, update the host
 * MaterialButton through the drawable's dispatcher when a dispatcher is set, and invalidate the
 * drawable.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class IndexedShapeProperty extends PropertyBase {
    public final int index;

    public IndexedShapeProperty(int index) {
        this.index = index;
    }

    @Override
    public final float getValue(ShapeBase shape) {
        float[] values = ((ShapedDrawable) shape).levelsFloat;
        if (values != null) {
            // index is not range-checked here, so it must lie within the array or this throws
            // ArrayIndexOutOfBoundsException.
            return values[index];
        }
        return 0.0f;
    }

    @Override
    public final void setValue(ShapeBase shape, float value) {
        ShapedDrawable shapeDrawable = (ShapedDrawable) shape;
        float[] values = shapeDrawable.levelsFloat;
        if (values != null) {
            int index = this.index;
            if (values[index] != value) {
                values[index] = value;
                ChartAxisRenderer dispatcher = shapeDrawable.dispatcher;
                if (dispatcher != null) {
                    float scale = shapeDrawable.getScale();
                    MaterialButton materialButton = (MaterialButton) dispatcher.host;
                    // Truncates the drawable's scale times 0.11; for example, scale 50 gives 5.5,
                    // stored as 5.
                    int baseRadius = (int) (scale * 0.11F);
                    // The host fields are changed and the view invalidated only when the derived
                    // value differs, so unchanged frames skip that work.
                    if (materialButton.M0 != baseRadius) {
                        materialButton.M0 = baseRadius;
                        materialButton.j();
                        materialButton.invalidate();
                    }
                }
                shapeDrawable.invalidateSelf();
            }
        }
    }
}
