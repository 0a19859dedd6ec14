/*
 * Gathers settings for a MediaPipeline, filling defaults in the constructor and merging them in
 * build. The constructor keeps the application context, picks the current thread's looper or else
 * the main looper for its MessageHandler, and adds a MediaMuxerHelper on API 35 and above. Callers
 * may set request, containerMimeType and sampleMimeType before build. build merges the MIME types
 * into the request, checks each one against the MimeSupport registry, and passes every setting to
 * the MediaPipeline constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

public final class MuxerFactory {
    public static final CueTypes DEFAULT_ROTATIONS;
    public final int bufferSize;
    public final ErrorUtil clock;
    public final Context context;
    public String containerMimeType;
    public final EncoderOptions encoderOptions;
    public OutputRequest request;
    public MessageHandler handler;
    public Looper looper;
    public MediaMuxerHelper mediaMuxerHelper;
    public final MimeSupport mimeSupport;
    public final SecretStore sampleBufferPool;
    public String sampleMimeType;
    public boolean sdk35Enabled;
    public StorageProvider storage;
    public final TimeProvider timeSource;
    public final long timeoutMs;
    public final CueTypes rotations = DEFAULT_ROTATIONS;

    static {
        // The four rotation values are validated and copied once into DEFAULT_ROTATIONS, which the
        // rotations field of every instance shares.
        Object[] objArr = {0, 90, 180, 270};
        EmptyMarker emptyMarker = CueGroupHolder.EMPTY;
        ArrayUtil.validate(4, objArr);
        DEFAULT_ROTATIONS = CueGroupHolder.copyOf(4, objArr);
    }

    public MuxerFactory(Context context) {
        // Only the application context is stored, but the helper created on API 35 still receives
        // the context that was passed in.
        this.context = context.getApplicationContext();
        this.timeoutMs = MediaPipeline.DEFAULT_TIMEOUT_MS;
        this.bufferSize = -1;
        CueTypes cueTypes = CueTypes.DEFAULT;
        this.sampleBufferPool = new SecretStore(13);
        EncoderOptionsBuilder encoderOptionsBuilder = new EncoderOptionsBuilder();
        encoderOptionsBuilder.useAudio = true;
        encoderOptionsBuilder.useVideo = true;
        encoderOptionsBuilder.useTimestamps = true;
        this.encoderOptions = encoderOptionsBuilder.build();
        StorageProvider storageProvider = new StorageProvider(this.context);
        this.storage = new StorageProvider(storageProvider);
        this.mimeSupport = new MimeSupport();
        Looper looperMyLooper = Looper.myLooper();
        // A thread without a looper, such as a plain worker thread, falls back to the main looper.
        this.looper = looperMyLooper == null ? Looper.getMainLooper() : looperMyLooper;
        this.clock = ErrorUtil.SYSTEM;
        this.timeSource = TimeProvider.SYSTEM;
        this.handler = new MessageHandler(this.looper);
        // Below API 35, sdk35Enabled stays false and mediaMuxerHelper stays null, and both go to
        // MediaPipeline as they are.
        if (Build.VERSION.SDK_INT >= 35) {
            this.sdk35Enabled = true;
            this.mediaMuxerHelper = new MediaMuxerHelper(context);
        }
    }

    public final MediaPipeline build() {
        OutputRequest currentRequest = this.request;
        OutputRequestBuilder requestBuilder;
        if (currentRequest == null) {
            requestBuilder = new OutputRequestBuilder();
            // With no earlier request, build starts from a fresh builder with mode -1.
            requestBuilder.mode = -1;
        } else {
            requestBuilder = currentRequest.buildUpon();
        }
        String containerMimeType = this.containerMimeType;
        if (containerMimeType != null) {
            requestBuilder.setContainerMimeType(containerMimeType);
        }
        String sampleMimeType = this.sampleMimeType;
        if (sampleMimeType != null) {
            requestBuilder.setSampleMimeType(sampleMimeType);
        }
        // The merged request is stored back, so a later build starts from it through buildUpon and
        // keeps earlier MIME types unless they are overwritten.
        String requestContainerMimeType = (this.request = requestBuilder.build()).containerMimeType;
        MimeSupport mimeSupport = this.mimeSupport;
        if (requestContainerMimeType != null) {
            int trackType = MimeTypeUtil.getTrackType(requestContainerMimeType);
            // Each MIME type is checked against the types the registry lists for its own track
            // type, and a type that is not listed fails checkArgument.
            Checks.checkArgument(mimeSupport.registry.supportedMimeTypes(trackType).contains(requestContainerMimeType), "Unsupported sample MIME type %s", requestContainerMimeType);
        }
        String requestSampleMimeType = this.request.sampleMimeType;
        if (requestSampleMimeType != null) {
            int trackType = MimeTypeUtil.getTrackType(requestSampleMimeType);
            Checks.checkArgument(mimeSupport.registry.supportedMimeTypes(trackType).contains(requestSampleMimeType), "Unsupported sample MIME type %s", requestSampleMimeType);
        }
        StringBuilder description = new StringBuilder("Muxer.Factory ");
        description.append(this.mimeSupport);
        return new MediaPipeline(this.context, this.request, this.rotations, this.sdk35Enabled, this.timeoutMs, this.bufferSize, this.handler, this.sampleBufferPool, this.encoderOptions, this.storage, this.mimeSupport, this.looper, this.clock, this.timeSource, this.mediaMuxerHelper);
    }
}
