/*
 * Releases a texture and its surface once a SurfaceResult arrives, then lowers the owner's surface
 * count so the owner can release itself when unused.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

public final class SurfaceReleaser implements Consumer {
    public final SurfaceHost owner;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceReleaser(SurfaceHost surfaceHost, SurfaceTexture surfaceTexture, Surface surface2) {
        this.owner = surfaceHost;
        this.texture = surfaceTexture;
        this.surface = surface2;
    }

    @Override
    public final void accept(Object obj) {
        SurfaceResult result = (SurfaceResult) obj;
        SurfaceTexture surfaceTexture = this.texture;
        // Clearing the frame listener first stops callbacks reaching a released texture.
        surfaceTexture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) null);
        surfaceTexture.release();
        this.surface.release();
        SurfaceHost surfaceHost = this.owner;
        // The count drops before releaseIfUnused runs so that check no longer counts this surface.
        surfaceHost.surfaceCount--;
        surfaceHost.releaseIfUnused();
    }
}
