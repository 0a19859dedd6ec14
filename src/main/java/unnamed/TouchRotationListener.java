/*
 * Turns touch drags into rotation of a SceneRenderer's view. onTouch feeds each event to a
 * GestureDetector that calls back into this listener. onDown records the start point, and onScroll
 * turns the movement since the last event into accumulated yaw and clamped pitch, then writes both
 * rotation matrices into the renderer. A single tap is forwarded to the host view's performClick,
 * and setAngle stores the negated angle used to turn drag direction.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class TouchRotationListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, RotationCallback {
   public final SceneRenderer renderer;
   /**
    * This is pixels per degree: a 50-pixel drag moves the view by 2 degrees.
    */
   public final float sensitivity = 25.0F;
   public final GestureDetector gestureDetector;
   /**
    * The field is volatile, so an angle stored by setAngle is seen by the next onScroll on any
    * thread.
    */
   public volatile float angle;
   public final PointF touchStart = new PointF();
   public final PointF rotation = new PointF();

   public TouchRotationListener(Context context, SceneRenderer renderer) {
      this.renderer = renderer;
      this.gestureDetector = new GestureDetector(context, this);
      this.angle = (float)Math.PI;
   }

   @Override
   public final void setAngle(float newAngle, float[] matrix) {
      this.angle = -newAngle;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      this.touchStart.set(event.getX(), event.getY());
      // Returning true claims the gesture, so the detector keeps delivering the scroll and tap
      // callbacks.
      return true;
   }

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
      float deltaX = (current.getX() - this.touchStart.x) / this.sensitivity;
      float deltaY = (current.getY() - this.touchStart.y) / this.sensitivity;
      // The start point moves to the current position, so each call handles only the movement
      // since the previous event.
      this.touchStart.set(current.getX(), current.getY());
      double currentAngle = this.angle;
      float cos = (float)Math.cos(currentAngle);
      float sin = (float)Math.sin(currentAngle);
      PointF offset = this.rotation;
      // At angle 0 a drag changes yaw by -deltaX and pitch by deltaY, and at the initial angle π
      // both signs flip.
      offset.x -= -deltaY * sin + cos * deltaX;
      // pitch is clamped to +/- 45 degrees
      offset.y = Math.max(-45.0F, Math.min(45.0F, cos * deltaY + sin * deltaX + offset.y));
      SceneRenderer renderer = this.renderer;
      // Holding the renderer's monitor makes the pitch value and both matrices change together.
      synchronized(renderer) {
         float pitch = renderer.touchPitch = offset.y;
         // Pitch turns about an axis tilted by the device roll in the x-y plane and yaw turns
         // about the y axis, both by the negated offset in degrees.
         Matrix.setRotateM(renderer.touchPitchMatrix, 0, -pitch, (float)Math.cos(renderer.deviceRoll), (float)Math.sin(renderer.deviceRoll), 0.0F);
         Matrix.setRotateM(renderer.touchYawMatrix, 0, -offset.x, 0.0F, 1.0F, 0.0F);
      }
      return true;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return this.renderer.hostView.performClick();
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event);
   }
}
