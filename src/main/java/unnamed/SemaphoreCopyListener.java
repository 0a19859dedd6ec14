/*
 * Releases a semaphore when a PixelCopy request finishes, after logging either success or the
 * failure code, so a thread waiting on acquire can go on.
 */
package unnamed;

import android.view.PixelCopy;

import java.util.concurrent.Semaphore;

public final class SemaphoreCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final Semaphore semaphore;

    public SemaphoreCopyListener(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        if (result == PixelCopy.SUCCESS) {
            CameraLogger.debug("SurfaceViewImpl", "PreviewView.SurfaceViewImplementation.getBitmap() succeeded");
        } else {
            CameraLogger.error("SurfaceViewImpl",
                  "PreviewView.SurfaceViewImplementation.getBitmap() failed with error "
                          + result);
        }
        // Release happens on success and failure alike, so a failed copy still unblocks the
        // waiting thread.
        semaphore.release();
    }
}
