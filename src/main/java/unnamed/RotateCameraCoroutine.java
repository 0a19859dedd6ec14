/*
 * Suspend-function body that rotates a camera. It captures the controller, the target orientation
 * and the mirrored flag. create copies these into a fresh instance tied to a new continuation, and
 * invoke builds that instance and runs invokeSuspend, which calls controller.rotate.
 */
package unnamed;

import com.jalderix.nitro.camera.CameraOrientation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RotateCameraCoroutine extends ContinuationBase implements Function1 {
   public final CameraController controller;
   public final CameraOrientation orientation;
   public final boolean mirrored;

   public RotateCameraCoroutine(CameraController controller, CameraOrientation orientation, boolean mirrored, Continuation continuation) {
      // Arity 1 matches the single completion argument that invoke accepts.
      super(1, continuation);
      this.controller = controller;
      this.orientation = orientation;
      this.mirrored = mirrored;
   }

   @Override
   public final Continuation create(Continuation continuation) {
      return new RotateCameraCoroutine(this.controller, this.orientation, this.mirrored, continuation);
   }

   @Override
   public final Object invoke(Object completion) {
      ((RotateCameraCoroutine)this.create((Continuation)completion)).invokeSuspend(Unit.INSTANCE);
      // rotate never returns normally
      throw null;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume result is rethrown here, before any rotation happens.
      ResultSupport.throwOnFailure(result);
      this.controller.rotate(this.orientation, this.mirrored);
      throw null;
   }
}
