/*
 * Sorts tracked views into visible, prerender or hidden relative to the container's drawing area.
 * update takes the visible rectangle, grows it by prerenderFactor on each side into a prerender
 * rectangle, and applies the resulting state to one given view or to all tracked ones.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class TrackedViewSelector extends VisibilityTracker {

    public final LinkedHashSet trackedViews = new LinkedHashSet();

    public TrackedViewSelector(FrameLayout parent) {
        super(parent);
    }

    @Override
    public final Collection trackedViews() {
        return trackedViews;
    }

    @Override
    public final void update(TrackedView tracked) {
        View par0 = containerView;
        Rect r0 = visibleRect;
        par0.getDrawingRect(r0);
        // An empty drawing rect skips the update entirely, leaving every view's state as it was.
        if (!r0.isEmpty()) {
            Rect r1 = prerenderRect;
            r1.set(r0);
            // Example: a 100x200 visible rect with factor 0.5 grows by 50 px left and right and
            // 100 px top and bottom, giving 200x400.
            double prerenderInsetFactor = prerenderFactor;
            // Negative inset grows the visible area into the prerender area
            r1.inset((int) (-r1.width() * prerenderInsetFactor),
                     (int) (-r1.height() * prerenderInsetFactor));

            Collection viewTrackers =
                    tracked != null ? (Collection) ListHelper.listOf(tracked) : CollectionUtils.toList(trackedViews);

            Iterator tracker = viewTrackers.iterator();
            while (tracker.hasNext()) {
                TrackedView progressTracker = (TrackedView) tracker.next();
                Rect viewRect = progressTracker.getContainerRelativeRect();
                VisibilityState trackingState;
                Rect trackingRect;
                // Visible takes precedence, so a view overlapping both rects is Visible.
                if (RectUtils.overlaps(viewRect, r0)) {
                    trackingState = VisibilityState.Visible;
                    trackingRect = r0;
                } else if (RectUtils.overlaps(viewRect, r1)) {
                    trackingState = VisibilityState.Prerender;
                    trackingRect = r1;
                } else {
                    trackingState = VisibilityState.Hidden;
                    trackingRect = emptyRect;
                }

                progressTracker.applyState(trackingState, trackingRect);
            }
        }
    }
}
