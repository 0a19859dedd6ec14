/*
 * A full-size overlay that, once a reload-screen configuration is set, shows an indeterminate
 * progress spinner on the configured background in place of its image. It owns a task scope that
 * is cancelled when the view leaves the window.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import expo.modules.updates.reloadscreen.SpinnerSize;

public final class SpinnerOverlayView extends FrameLayout {
    public final TaskScope scope;
    public ImageView imageView;
    public ReloadScreenConfiguration config;

    public SpinnerOverlayView(Activity activity) {
        super(activity, null, 0);
        TaskDispatcher dispatcher = DispatcherRegistry.defaultDispatcher;
        scope = TaskScopes.create(EmptyTaskContext.INSTANCE);
        int matchParent = -1;
        this.setLayoutParams(new FrameLayout.LayoutParams(matchParent, matchParent));
    }

    public static final void showSpinner(SpinnerOverlayView spinnerOverlayView) {
        View view;
        ReloadScreenConfiguration reloadScreenConfiguration;
        ImageView imageView = spinnerOverlayView.imageView;
        if (imageView != null) {
            // The image is set to GONE (8) even when no configuration is present, so a call
            // without a configuration leaves the overlay showing nothing.
            imageView.setVisibility(8);
        }
        if ((reloadScreenConfiguration = spinnerOverlayView.config) != null) {
            spinnerOverlayView.setBackgroundColor(reloadScreenConfiguration.backgroundColor);
            SpinnerConfig spinner = reloadScreenConfiguration.spinner;
            int tint = spinner.color;
            SpinnerSize size = spinner.size;
            view = new ProgressBar(spinnerOverlayView.getContext());
            ((ProgressBar)view).setIndeterminate(true);
            int sizePx = spinnerOverlayView.dpToPx(size.getSize());
            // Gravity 17 centres the square spinner, whose side is the configured size converted
            // from dp.
            int gravity = 17;
            ((View)view).setLayoutParams((ViewGroup.LayoutParams)new FrameLayout.LayoutParams(sizePx, sizePx, gravity));
            Drawable drawable = ((ProgressBar)view).getIndeterminateDrawable();
            if (drawable != null) {
                drawable.setTint(tint);
            }
            spinnerOverlayView.addView((View)view);
        }
    }

    public final int dpToPx(float f) {
        // Multiplies by the display density and truncates: 40 dp at density 2.625 gives 105 px,
        // and 10 dp at 1.5 gives 15.
        return (int)(f * this.getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The scope is final and created only in the constructor, so this cancels the only scope
        // the view ever has.
        TaskScopes.cancel(this.scope, null);
    }
}
