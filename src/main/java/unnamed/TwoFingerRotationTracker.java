/*
 * Tracks the angle of the line between two pointers across MotionEvents. Each update stores the
 * focal midpoint and the signed angle step since the previous event. resetPending makes the next
 * update take the current angle as the baseline, which gives a step of zero.
 */
package unnamed;

import android.view.MotionEvent;

public final class TwoFingerRotationTracker {
    public final int[] pointerIds = new int[2];
    public final RotationGestureOwner owner;
    public long eventTime;
    public long previousEventTime;
    public boolean resetPending;
    public boolean active;
    public double angle;
    public double angleDelta;
    public float focusX;
    public float focusY;

    public TwoFingerRotationTracker(RotationGestureOwner owner) {
        this.owner = owner;
    }

    public final void update(MotionEvent motionEvent) {
        this.previousEventTime = this.eventTime;
        this.eventTime = motionEvent.getEventTime();
        int[] iArr = this.pointerIds;
        int findPointerIndex = motionEvent.findPointerIndex(iArr[0]);
        int findPointerIndex2 = motionEvent.findPointerIndex(iArr[1]);
        // The event times have already shifted, so when a pointer is missing, previousEventTime
        // refers to an event that produced no angle.
        if (findPointerIndex == -1 || findPointerIndex2 == -1) {
            return;
        }
        float x = motionEvent.getX(findPointerIndex);
        float y = motionEvent.getY(findPointerIndex);
        float x2 = motionEvent.getX(findPointerIndex2);
        float y2 = motionEvent.getY(findPointerIndex2);
        this.focusX = 0.5f * (x + x2);
        this.focusY = 0.5f * (y + y2);
        // The y difference is negated, so the angle grows counter-clockwise on screen, where y
        // points down; atan2 returns a value in (-pi, pi].
        double currentAngle = -Math.atan2(y2 - y, x2 - x);
        if (this.resetPending) {
            this.angle = currentAngle;
            this.resetPending = false;
        }
        double previous = this.angle;
        // A NaN previous angle gives a zero step. The step is previous minus current, so
        // counter-clockwise turns are negative.
        this.angleDelta = Double.isNaN(previous) ? 0.0d : previous - currentAngle;
        this.angle = currentAngle;
        double delta = this.angleDelta;
        // For example, a previous angle of 3.0 and a current one of -3.0 give a raw step of 6.0.
        // This becomes about 2.86 here and about -0.28 after the fold below.
        if (delta > 3.141592653589793d) {
            this.angleDelta = delta - 3.141592653589793d;
        } else if (delta < -3.141592653589793d) {
            this.angleDelta += 3.141592653589793d;
        }
        // Fold the rotation step into the range [-pi/2, pi/2].
        double wrapped = this.angleDelta;
        // The step is taken modulo pi, so swapping which pointer comes first does not show up as a
        // half-turn.
        if (wrapped > 1.5707963267948966d) {
            this.angleDelta = wrapped - 3.141592653589793d;
        } else if (wrapped < -1.5707963267948966d) {
            this.angleDelta = wrapped + 3.141592653589793d;
        }
    }
}
