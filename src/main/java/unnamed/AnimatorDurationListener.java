/*
 * Copies each new animator duration scale into the AnimatorState held by holder, replacing the
 * previous value.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimatorDurationListener implements ValueAnimator.DurationScaleChangeListener {
   public final AnimatorHolder holder;

   public AnimatorDurationListener(AnimatorHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onChanged(float f) {
      ((AnimatorState)holder.value).durationScale = f;
   }
}
