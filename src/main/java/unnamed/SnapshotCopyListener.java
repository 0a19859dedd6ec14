/*
 * Carries the context of one PixelCopy request: the target bitmap, a left and top position, a
 * width and height, the snapshot manager, a source id and the view. When the copy completes, it
 * hands all of these, together with the result code, to the static
 * ViewTransitionSnapshotManager.d.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

import com.facebook.react.fabric.ViewTransitionSnapshotManager;

public final class SnapshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final int left;
    public final int top;
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final ViewTransitionSnapshotManager manager;
    public final int sourceId;
    public final View view;

    public SnapshotCopyListener(int left, int top, Bitmap bitmap, int width, int height,
            ViewTransitionSnapshotManager manager, int sourceId, View view) {
        this.left = left;
        this.top = top;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.manager = manager;
        this.sourceId = sourceId;
        this.view = view;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        int left = this.left;
        int top = this.top;
        Bitmap bitmap = this.bitmap;
        int width = this.width;
        int height = this.height;
        ViewTransitionSnapshotManager manager = this.manager;
        int sourceId = this.sourceId;
        View view = this.view;
        // The PixelCopy status code is forwarded as it is, whether the copy succeeded or failed;
        // this listener does no checking of its own.
        ViewTransitionSnapshotManager.d(left, top, bitmap, width, height, manager, sourceId, view, result);
    }
}
