/*
 * Routes each ValueAnimator frame to one of five targets, chosen by the type code given at
 * construction: a drawable's fraction on a bottom sheet behavior, a scrim alpha, a pair of
 * drawable alphas, a text input layout's progress, or a text view's uniform scale. Each animated
 * value is cast to the type its branch expects, so the animator must produce Float values for
 * types 0, 2, 3 and the default branch, and Integer values for type 1.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

public final class AnimatedValueUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Picks the branch in onAnimationUpdate, and any value outside 0 to 3 falls to the text view
     * scale branch; target must be of the class that branch casts to, or the cast throws
     * ClassCastException.
     */
    public final int type;
    public final Object target;

    public AnimatedValueUpdater(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    ShapedDrawable drawable = ((BottomSheetBehavior) this.target).i;
                    if (drawable != null) {
                        ShapedDrawableState state = drawable.state;
                        // Skipping an equal value avoids marking shape and stroke dirty and
                        // redrawing on frames that change nothing.
                        if (state.fraction != value) {
                            state.fraction = value;
                            drawable.shapeDirty = true;
                            drawable.strokeDirty = true;
                            drawable.invalidateSelf();
                        }
                    }
                    return;
                }
            case 1:
                ((ScrimView) this.target).setScrimAlpha(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 2:
                {
                    // Maps a 0 to 1 float onto 0 to 255 by truncation; for example, 0.5 gives
                    // 127.5, stored as 127.
                    int alpha = (int) ((Float) valueAnimator.getAnimatedValue() * 255.0F);
                    AlphaFadeHost host = (AlphaFadeHost) this.target;
                    host.firstDrawable.setAlpha(alpha);
                    host.secondDrawable.setAlpha(alpha);
                    // Both drawables get the same alpha, and the host view is redrawn once after
                    // both are set.
                    host.hostView.invalidate();
                    return;
                }
            case 3:
                ((TextInputLayout) this.target).I1.setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                {
                    float scale = (Float) valueAnimator.getAnimatedValue();
                    View view = (TextView) this.target;
                    // Setting X and Y to the same value keeps the text view's proportions.
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return;
                }
        }
    }
}
