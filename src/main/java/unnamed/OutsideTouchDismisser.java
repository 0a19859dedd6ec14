/*
 * Touch listener that lets a dialog react to touches outside its content area. Touches inside the
 * content rectangle, shifted by the inset captured at construction, are left unhandled. All others
 * are copied, rewritten so the dialog sees them as outside touches, and passed to the dialog's
 * onTouchEvent.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchDismisser implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchDismisser(Dialog bottomSheetDialog, Rect rect) {
        this.dialog = bottomSheetDialog;
        this.left = rect.left;
        this.top = rect.top;
        // The window touch slop is used on older platforms to place the synthetic event just
        // beyond it.
        this.touchSlop = ViewConfiguration.get(bottomSheetDialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        int contentLeft = content.getLeft() + this.left;
        int contentRight = content.getWidth() + contentLeft;
        int contentTop = content.getTop() + this.top;
        int contentBottom = content.getHeight() + contentTop;
        // Content bounds shifted by the stored inset; for example, content at 0,0 sized 300 by 200
        // with inset 16,24 spans x 16 to 316 and y 24 to 224.
        if (new RectF(contentLeft, contentTop, contentRight, contentBottom).contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // Works on a copy, so the event passed to the view is left unchanged.
        MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before API 28 the event is reported as a down event just outside the touch slop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            outsideEvent.setAction(MotionEvent.ACTION_DOWN);
            float outside = -touchSlop - 1;
            outsideEvent.setLocation(outside, outside);
        }
        // Reports a click on the view before forwarding the rewritten event, and the dialog's
        // answer becomes this listener's result.
        view.performClick();
        return dialog.onTouchEvent(outsideEvent);
    }
}
