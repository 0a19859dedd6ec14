/*
 * Runs one of three deferred actions chosen by kind. Kind 0 clears the enabled flag. Kind 1
 * applies or clears a window flag on an Activity. Any other kind pushes the enabled value into a
 * renderer reached through an ActiveHolder. The AspectRatioFrameLayout constructor always uses
 * kind 0.
 */
package unnamed;

import android.app.Activity;
import android.view.Window;

import androidx.media3.ui.AspectRatioFrameLayout;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Not final because kind 0 resets it to false when run; the single-argument constructor leaves
     * it false.
     */
    public boolean enabled;

    public DeferredAction(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                this.enabled = false;
                int y = AspectRatioFrameLayout.y;
                break;
            case 1:
                // Keep the screen on while enabled
                Window window = ((Activity) obj).getWindow();
                if (this.enabled) {
                    window.addFlags(128);
                } else {
                    window.clearFlags(128);
                }
                break;
            default:
                boolean active = this.enabled;
                MainThread.assertMainThread();
                boolean changed = true;
                Renderer renderer = (Renderer) ((ActiveHolder) obj).renderer;
                if (renderer.active == active) {
                    changed = false;
                }
                renderer.active = active;
                // The listener is told only when the value actually changes, so setting the same
                // value twice notifies once.
                if (changed) {
                    ((ActiveListener) renderer.primary).onActiveChanged(active);
                    break;
                }
                break;
        }
    }

    public DeferredAction(AspectRatioFrameLayout target) {
        this.kind = 0;
        this.target = target;
    }
}
