/*
 * A clickable text span that sends a click event for its React tag through the context's event
 * dispatcher and can paint a background behind the span's text.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

public final class ReactClickableSpan extends ClickableSpan implements SpanMarker {

    public final int reactTag;

    public boolean hasBackgroundColor;
    public int backgroundColor;

    public ReactClickableSpan(int reactTag) {
        this.reactTag = reactTag;
    }

    @Override
    public final void onClick(View widget) {
        Context ctx = widget.getContext();
        // The cast requires the view's context to be a ReactContext, and any other context throws
        // ClassCastException.
        ReactContext reactContext = (ReactContext) ctx;
        EventDispatcher eventDispatcher = ReactContextHelper.getEventDispatcher(reactContext);
        // Without a dispatcher the click is dropped.
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new DispatchedEvent(
                ReactContextHelper.getSurfaceId(reactContext),
                reactTag,
                28));
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        if (hasBackgroundColor) {
            ds.bgColor = backgroundColor;
        }
    }
}
