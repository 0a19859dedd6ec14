/*
 * Finishes one item animation for ListItemAnimator. When the animation ends it detaches itself
 * from the animator, puts the view's alpha back to 1 and reports the holder finished. It then
 * removes the holder from additionsPending (first constructor, mode 0) or from removalsPending
 * (second constructor, mode 1) and asks the owner to check whether all animations are done. The
 * two constructors differ only in argument order and mode.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final ViewPropertyAnimator animator;
    public final int mode;
    public final ListItemAnimator owner;
    public final ItemHolder holder;
    public final View view;

    public ViewAnimatorListener(ListItemAnimator owner, ItemHolder holder, ViewPropertyAnimator animator, View view) {
        this.mode = 0;
        this.owner = owner;
        this.holder = holder;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Mode 1 restores alpha as soon as the animation is cancelled; mode 0 leaves that to the
        // end callback, which Android also calls after a cancel.
        switch (this.mode) {
            case 0:
                super.onAnimationCancel(animation);
                return;
            default:
                this.view.setAlpha(1.0f);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 0:
                // Clearing the listener first stops the view's reused animator from calling back
                // into this finished item.
                this.animator.setListener(null);
                this.view.setAlpha(1.0f);
                this.owner.dispatchFinished(this.holder);
                this.owner.additionsPending.remove(this.holder);
                this.owner.checkFinished();
                return;
            default:
                this.animator.setListener(null);
                this.view.setAlpha(1.0f);
                this.owner.dispatchFinished(this.holder);
                this.owner.removalsPending.remove(this.holder);
                this.owner.checkFinished();
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // nothing to do when the animation starts
    }

    public ViewAnimatorListener(ListItemAnimator owner, ItemHolder holder, View view, ViewPropertyAnimator animator) {
        this.mode = 1;
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.animator = animator;
    }
}
