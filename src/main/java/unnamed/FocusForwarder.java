/*
 * Relays focus changes to the target view's focusChangeListener, passing the target rather than
 * the view that reported the change. It does nothing when no listener is set.
 */
package unnamed;

import android.view.View;

/**
 * Forwards focus changes to the view's own focus change listener.
 */
public final class FocusForwarder implements View.OnFocusChangeListener {
    public final ForwardingView target;

    public FocusForwarder(ForwardingView view) {
        this.target = view;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        FocusableView focusableView = this.target;
        View.OnFocusChangeListener onFocusChangeListener = focusableView.focusChangeListener;
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(focusableView, z);
        }
    }
}
