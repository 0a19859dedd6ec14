/*
 * Decodes incoming video samples with a MediaCodec, draws a bitmap frame onto a Surface, and sends
 * status messages back as JSON over a ShellChannel. Codec input buffer indices and samples arrive
 * in two separate queues and are paired only when both hold an item. Oversized samples and codec
 * failures set needKeyFrame and ask the sender for a key frame. A HandlerThread named after the
 * renderer backs workerHandler. close runs at most once and hands codec release to that worker
 * thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

import org.json.JSONObject;

public final class LanSurfaceRenderer {
    public Bitmap frameBitmap;
    public int[] size;
    public boolean started;
    public Surface surface;
    public final HandlerThread thread;
    public volatile TextureView textureView;
    public ShellChannel sender;
    public volatile boolean closed;
    public MediaCodec codec;
    public boolean needKeyFrame;
    public long presentationTimeUs;
    public int decodeErrors;
    public long lastTimestamp;
    public int drawnFrames;
    public int targetWidth;
    public int targetHeight;
    public boolean pixelated;
    public float[] transform;
    public boolean opaque;
    public final AtomicInteger drawCount;
    public Rect dirtyRect;
    public Canvas canvas;
    public final Handler workerHandler;
    public final Handler mainHandler;
    public CloseCallback onClose;
    public final ThreadPoolExecutor sendExecutor;
    public List pendingData;
    public final String name;
    public int decodedFrames;

    public LanSurfaceRenderer(String name) {
        this.name = name;
        HandlerThread handlerThread = new HandlerThread("LanTools.surface.".concat(name));
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running, and the Handler needs a real looper.
        handlerThread.start();
        this.thread = handlerThread;
        this.workerHandler = new Handler(this.thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.sendExecutor = Timer2.createExecutor("LanTools.surface.out.".concat(name));
        this.pendingData = EmptyCollections.LIST;
        // needKeyFrame starts true, the same state that oversized samples and codec failures put
        // it back into.
        this.needKeyFrame = true;
        this.inputBufferIndices = new ItemQueue();
        this.inputSamples = new ItemQueue();
        // size starts at 0x0, so the first positive setVideoSize call always counts as a change
        // and sends a size message.
        this.size = new int[]{0, 0};
        this.drawCount = new AtomicInteger(0);
        this.pendingIndex = -1;
        this.defaultSize = new int[]{1280, 800};
        this.decodeTask = new StatsPoller(this, 1);
        this.renderTask = new StatsPoller(this, 0);
    }

    public final void updateTransform() {
        TextureView textureView = this.textureView;
        if (textureView == null) {
            return;
        }
        float[] transform = this.transform;
        // Without a transform, or while the view is unmeasured, the view is hidden rather than
        // scaled, which also avoids dividing by zero.
        if (transform == null || textureView.getWidth() <= 0 || textureView.getHeight() <= 0) {
            textureView.setAlpha(0.0f);
            return;
        }
        Matrix matrix = new Matrix();
        // transform holds x, y, width and height in that order. A 1000x500 view with transform
        // {10, 20, 500, 250} is scaled by 0.5 on each axis and then moved by (10, 20).
        matrix.setScale(transform[2] / textureView.getWidth(), transform[3] / textureView.getHeight());
        matrix.postTranslate(transform[0], transform[1]);
        textureView.setTransform(matrix);
        Paint paint = new Paint();
        paint.setFilterBitmap(!this.pixelated);
        textureView.setLayerPaint(paint);
        // The view shows only when opaque is set and both target dimensions are positive;
        // otherwise it stays fully transparent.
        textureView.setAlpha((this.opaque && transform[2] > 0.0f && transform[3] > 0.0f) ? 1.0f : 0.0f);
    }

    public final void close() {
        // The closed flag turns repeat calls into no-ops, so the sender shutdown and onClose run
        // at most once.
        if (this.closed) {
            return;
        }
        this.closed = true;
        ShellChannel shellChannel = this.sender;
        if (shellChannel != null) {
            shellChannel.shutdown();
        }
        this.sender = null;
        // Release runs later on the worker thread through ReleaseRunnable, not on the caller's
        // thread.
        this.workerHandler.post(new ReleaseRunnable(this, 0));
        CloseCallback closeCallback = this.onClose;
        if (closeCallback != null) {
            closeCallback.invoke(this.name);
        }
    }

    public final void feedInputBuffers() {
        // Does nothing until a codec exists. Each pass of the loop consumes one input index and
        // one sample, and the loop stops when either queue is empty.
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec == null) {
            return;
        }
        while (true) {
            ItemQueue indexQueue = this.inputBufferIndices;
            if (indexQueue.isEmpty()) {
                return;
            }
            ItemQueue sampleQueue = this.inputSamples;
            if (sampleQueue.isEmpty()) {
                return;
            }
            int intValue = ((Number) indexQueue.removeFirst()).intValue();
            // Each sample is a Pair whose b is the data bytes and whose r is the key-frame flag.
            Pair pair = (Pair) sampleQueue.removeFirst();
            byte[] data = (byte[]) pair.b;
            boolean booleanValue = ((Boolean) pair.r).booleanValue();
            try {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(intValue);
                if (inputBuffer != null) {
                    ((Buffer) inputBuffer).clear();
                    // The first 16 bytes of each sample are a header and are not passed to the codec
                    int length = data.length - 16;
                    // A sample too large for the buffer is dropped. For example, 100016 bytes
                    // gives a length of 100000, which exceeds a 65536 capacity, so an empty buffer
                    // is queued to hand the index back and a key frame is requested.
                    if (length > inputBuffer.capacity()) {
                        this.decodeErrors++;
                        this.needKeyFrame = true;
                        requestKeyFrame();
                        mediaCodec.queueInputBuffer(intValue, 0, 0, 0L, 0);
                    } else {
                        inputBuffer.put(data, 16, length);
                        // Timestamps are synthetic and advance 1000 microseconds per queued
                        // sample; starting from 0, the first sample gets 1000 and the second 2000.
                        long timeUs = this.presentationTimeUs + 1000;
                        this.presentationTimeUs = timeUs;
                        // Flag 1 is MediaCodec.BUFFER_FLAG_KEY_FRAME and is set only when the
                        // sample's flag is true.
                        mediaCodec.queueInputBuffer(intValue, 0, length, timeUs, booleanValue ? 1 : 0);
                    }
                }
            } catch (Exception e) {
                // Any codec error drops the codec and both queues, asks for a key frame, and ends
                // this pass.
                releaseCodec();
                this.needKeyFrame = true;
                requestKeyFrame();
                return;
            }
        }
    }

    public final void renderFrame() {
        Rect rect;
        Bitmap bitmap = this.frameBitmap;
        if (bitmap != null) {
            Surface surface = this.surface;
            // Draws only when a bitmap, a surface and a dirty region all exist. The region is
            // cleared before the validity check, so an invalid surface consumes it without
            // drawing.
            if (surface != null && (rect = this.dirtyRect) != null) {
                this.dirtyRect = null;
                if (surface.isValid()) {
                    try {
                        int targetWidth = this.targetWidth;
                        // The scale factors map bitmap pixels to target pixels and fall back to 1
                        // when no target size is set.
                        float width = targetWidth > 0 ? (float) targetWidth / bitmap.getWidth() : 1.0f;
                        int targetHeight = this.targetHeight;
                        float height = targetHeight > 0 ? (float) targetHeight / bitmap.getHeight() : 1.0f;
                        // Left and top round down and right and bottom round up, so the locked
                        // region covers every partly touched pixel. With a 640-wide bitmap and
                        // targetWidth 1280, dirty columns 10..101 become 20..202.
                        Rect scaledRect = new Rect((int) (rect.left * width), (int) (rect.top * height), (int) Math.ceil(rect.right * width), (int) Math.ceil(rect.bottom * height));
                        Canvas lockCanvas = surface.lockCanvas(scaledRect);
                        // The source rectangle maps the rounded region back into bitmap space;
                        // 20..202 divided by 2 gives 10..101.
                        lockCanvas.drawBitmap(bitmap, new Rect((int) (scaledRect.left / width), (int) (scaledRect.top / height), (int) Math.ceil((double) scaledRect.right / width), (int) Math.ceil((double) scaledRect.bottom / height)), scaledRect, null);
                        surface.unlockCanvasAndPost(lockCanvas);
                        // Reached only after a successful post; a failed lock or draw is swallowed
                        // and neither counter moves.
                        this.drawnFrames++;
                        this.drawCount.incrementAndGet();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void releaseCodec() {
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec == null) {
            return;
        }
        // codec is cleared first so feedInputBuffers stops using it. The queued input indices are
        // dropped because they belong to this codec.
        this.codec = null;
        this.inputBufferIndices.clear();
        this.inputSamples.clear();
        try {
            // stop and release are tried separately, so a failing stop still lets release run.
            mediaCodec.stop();
        } catch (Exception e) {
        }
        try {
            mediaCodec.release();
        } catch (Exception e) {
        }
    }

    public final void requestKeyFrame() {
        try {
            // Building the JSON can throw the checked JSONException; rethrow passes any throwable
            // on unchanged.
            JSONObject message = new JSONObject().put("type", "error").put("code", "decode").put("message", "Behind: a key frame, please");
            message.getClass();
            sendMessage(message);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void sendMessage(JSONObject jsonObject) {
        // Every outgoing message is one prefix byte followed by the UTF-8 JSON text.
        byte[] prefix = {-128};
        String string = jsonObject.toString();
        string.getClass();
        byte[] bytes = string.getBytes(Charsets2.UTF_8);
        bytes.getClass();
        byte[] payload = ByteArrays2.concat(prefix, bytes);
        ShellChannel shellChannel = this.sender;
        // With no sender, as after close, the message is dropped silently.
        if (shellChannel == null) {
            return;
        }
        // The send runs on sendExecutor, so the calling thread does not wait on the channel.
        this.sendExecutor.execute(new TaskRunnable(5, shellChannel, payload));
    }

    public final void setVideoSize(int width, int height) {
        try {
            // Non-positive sizes are ignored, and an unchanged size sends nothing; after (1920,
            // 1080), a second identical call is a no-op.
            if (width > 0 && height > 0) {
                int[] currentSize = this.size;
                if (width != currentSize[0] || height != currentSize[1]) {
                    this.size = new int[]{width, height};
                    JSONObject message = new JSONObject().put("type", "size").put("width", width).put("height", height);
                    message.getClass();
                    sendMessage(message);
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final ItemQueue inputBufferIndices;
    public final ItemQueue inputSamples;
    public final StatsPoller decodeTask;
    public int pendingIndex;
    public int[] defaultSize;
    public final StatsPoller renderTask;
}
