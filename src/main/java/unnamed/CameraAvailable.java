/*
 * Defines an event holding a camera name, whose text form passes that name through
 * `CameraNameFormatter`.
 */
package unnamed;

public final class CameraAvailable extends CameraEvent {
   public final String camera;

   public CameraAvailable(String camera) {
      this.camera = camera;
   }

   @Override
   public String toString() {
      return Texts.concat("CameraAvailable(camera=", CameraNameFormatter.format(this.camera), ")");
   }
}
