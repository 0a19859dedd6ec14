/*
 * Renders camera frames by queueing each frame's Image into an ImageWriter. A frame that isn't a
 * CameraFrame, or has no image, is reported and skipped. Nothing is queued while no writer is set.
 * dispose runs the base disposal, then closes the writer and clears the field.
 */
package unnamed;

import android.media.Image;
import android.media.ImageWriter;

import com.jalderix.nitro.camera.HybridFrameRendererSpec;
import com.jalderix.nitro.camera.HybridFrameSpec;

import java.io.IOException;

public final class ImageWriterRenderer extends HybridFrameRendererSpec {
    public ImageWriter writer;

    @Override
    public final void dispose() throws IOException {
        super.dispose();
        ImageWriter imageWriter = this.writer;
        if (imageWriter != null) {
            imageWriter.close();
        }
        // Cleared so that renderFrame after dispose queues nothing.
        this.writer = null;
    }

    @Override
    public final void renderFrame(HybridFrameSpec hybridFrameSpec) {
        CameraFrame cameraFrame;
        // Throws a NullPointerException for a null frame before the type check.
        hybridFrameSpec.getClass();
        if (hybridFrameSpec instanceof CameraFrame) {
            cameraFrame = (CameraFrame) hybridFrameSpec;
        } else {
            cameraFrame = null;
        }
        if (cameraFrame == null) {
            IllegalArgumentReporter.report("Frame is not of type `NativeFrame`!");
            return;
        }
        Image image = cameraFrame.getImageHolder().getImage();
        if (image == null) {
            IllegalArgumentReporter.report("Image is invalid!");
            return;
        }
        ImageWriter imageWriter = this.writer;
        if (imageWriter != null) {
            imageWriter.queueInputImage(image);
        }
    }
}
