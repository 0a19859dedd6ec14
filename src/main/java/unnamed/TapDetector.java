/*
 * Treats a touch as a tap when it ends close to where it began: onTouchStart turns off
 * interception on the owner, hands the event to the view and records the down position, and
 * onTapCheck compares the later position against the platform touch slop. The four capability
 * checks all return true.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

public final class TapDetector implements TouchHandler {
	public float downX;
	public float downY;
	public final int touchSlopSquared;
	public final ViewGroupHandle owner;
	public final TouchHost view;

	public TapDetector(ViewGroupHandle owner, TouchHost view) {
		this.owner = owner;
		this.view = view;
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		// The slop is stored squared so onTapCheck can compare squared distance without a square
		// root.
		touchSlopSquared = vc.getScaledTouchSlop() * vc.getScaledTouchSlop();
	}

	@Override
	public final boolean isHandlingEnabled() {
		return true;
	}

	@Override
	public final boolean isCancellable() {
		return true;
	}

	@Override
	public final boolean acceptsEvent(MotionEvent event) {
		return true;
	}

	@Override
	public final boolean canChildrenHandle(List view, ViewGroupHandle touchHandler) {
		return true;
	}

	@Override
	public final void onTouchStart(MotionEvent event) {
		owner.setIntercepting(false);
		view.onTouchEvent(event);
		downX = event.getX();
		downY = event.getY();
	}

	@Override
	public final void onChildAdded(ViewGroupHandle child, int index) {
	}

	@Override
	public final void onChildRemoved(ViewGroupHandle child) {
	}

	/** No decision for view groups; intercept everything except scroll roots. */
	@Override
	public final Boolean shouldInterceptFor(ViewNode node) {
		if (node instanceof ViewGroupHandle) return null;
		return !(node instanceof ScrollRoot);
	}

	@Override
	public final Boolean dispatchTouch(View view, MotionEvent event) {
		if (view == null) return null;
		return view.onTouchEvent(event);
	}

	@Override
	public final void onTapCheck(MotionEvent event) {
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		// For example, a slop of 8 px gives 64; a move of (3, 4) has squared distance 25 and
		// counts as a tap, while (6, 6) gives 72 and doesn't.
		if (dx * dx + dy * dy < touchSlopSquared) view.handleTap();
	}
}
