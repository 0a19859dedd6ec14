/*
 * Holds every input for one crop: the source uri or bitmap, crop points, output size limits,
 * aspect-ratio and circle options, compression settings and the output uri. It also acts as a
 * coroutine scope whose context is the main dispatcher combined with the job created in the
 * constructor. runCropping hands the cropper and its crop parameters to a CropJobBody dispatched
 * on the main dispatcher. It reports either the suspension marker or a shared completion value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.WeakReference;

public final class ImageCropper implements CropScope {
    public final Context context;
    /**
     * Held weakly, so the referenced object can still be collected while this cropper exists.
     */
    public final WeakReference activityRef;
    public final Uri sourceUri;
    public final Bitmap bitmap;
    public final float[] cropValues;
    public final int resultX;
    public final int resultY;
    public final int minSize;
    public final boolean fixAspectRatio;
    public final int aspectRatioX;
    public final int aspectRatioY;
    public final int maxWidth;
    public final int maxHeight;
    public final boolean circleCrop;
    public final boolean saveAsJpeg;
    public final CropOptions options;
    public final Bitmap.CompressFormat compressFormat;
    public final int compressQuality;
    public final Uri outputUri;
    /**
     * Not final. getPages reads the current value each time it builds the scope context.
     */
    public ImageJobHandle job;

    public ImageCropper(Context context, WeakReference activityRef, Uri sourceUri, Bitmap bitmap,
                        float[] cropValues, int resultX, int resultY, int minSize, boolean fixAspectRatio,
                        int aspectRatioX, int aspectRatioY, int maxWidth, int maxHeight, boolean circleCrop,
                        boolean saveAsJpeg, CropOptions options, Bitmap.CompressFormat compressFormat,
                        int compressQuality, Uri outputUri) {
        // These calls throw NullPointerException at construction if cropValues, options or
        // compressFormat is null. The other reference arguments may be null.
        cropValues.getClass();
        options.getClass();
        compressFormat.getClass();
        this.context = context;
        this.activityRef = activityRef;
        this.sourceUri = sourceUri;
        this.bitmap = bitmap;
        this.cropValues = cropValues;
        this.resultX = resultX;
        this.resultY = resultY;
        this.minSize = minSize;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.circleCrop = circleCrop;
        this.saveAsJpeg = saveAsJpeg;
        this.options = options;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.outputUri = outputUri;
        // Each cropper gets its own job, so work launched in its scope is grouped under that job
        // and not shared with other croppers.
        this.job = JobFactory.create();
    }

    @Override
    public final ScopeContext getPages() {
        ThemeColors defaultDispatcher = Defaults.defaultFormat;
        // Combines the main dispatcher with this cropper's job. Coroutines started in this scope
        // run on main and belong to that job.
        return CoroutineDispatchers.main.plus(this.job);
    }

    public static final Object runCropping(ImageCropper cropper, CropParams crop, ContinuationBase cont) {
        ThemeColors defaultDispatcher = Defaults.defaultFormat;
        // The body receives the cropper, the crop parameters, null and 1, and is dispatched onto
        // the main dispatcher with the caller's continuation.
        Object result = DispatchUtil.dispatch(CoroutineDispatchers.main, new CropJobBody(cropper, crop, null, 1), cont);
        // If the dispatch suspended, the marker must be passed up unchanged so the caller suspends
        // too. Otherwise the work finished and the shared completion value is returned.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return StringTypeMarker.INSTANCE;
    }
}
