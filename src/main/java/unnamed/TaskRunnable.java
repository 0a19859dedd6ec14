/*
 * Runs one of many unrelated small jobs, chosen by the integer task id given at construction, with
 * the receiver and payload cast to the types that job expects. The jobs cover opening and
 * finishing shell sessions over SSH, pumping a socket into a shell, drawing a binary screen stream
 * onto a TextureView, reading async observable values, forwarding locations and media metrics, and
 * wiring or serving a media session and its legacy stub. Id 0 is handled after the switch, and
 * nonzero ids outside 1 to 28 fall to the default branch. Any throwable escaping a job is rethrown
 * unchecked. Receiver and payload are fixed at construction, so each call to run repeats the same
 * job.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.util.Consumer;
import androidx.media3.session.MediaSessionService;

import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the job run performs: 0 and 1 through 28 have their own branches, and any other
     * value goes to the default branch.
     */
    public final int taskId;
    /**
     * The object the job acts on. run casts it to the type its branch expects, so a mismatched
     * pair fails with ClassCastException when run executes, not at construction.
     */
    public final Object receiver;
    public final Object payload;

    /**
     * General constructor. Nothing checks that the id, receiver and payload fit together, so
     * callers must pair them the way the matching branch of run casts them.
     */
    public TaskRunnable(int i, Object obj, Object obj2) {
        this.taskId = i;
        this.receiver = obj;
        this.payload = obj2;
    }

    /**
     * Fixes the id at 21, whose branch checks that the session is non-null and then runs the given
     * runnable. The controller info is not stored.
     */
    public TaskRunnable(MediaSessionCore mediaSession, ControllerInfo controllerInfo, Runnable runnable) {
        this.taskId = 21;
        this.receiver = mediaSession;
        this.payload = runnable;
    }

    /**
     * Switches once on the task id and returns from inside every case, so the code after the
     * switch runs only for id 0.
     */
    @Override
    public final void run() {
        try {
            int i = this.taskId;
            if (i != 0) {
                Object receiver = this.receiver;
                Object obj = this.payload;
                // Defaults used in case 23: full volume when the volume command is unavailable,
                // and zero device volume when the device-volume command is unavailable.
                float f = 1.0f;
                int i2 = 0;
                switch (i) {
                    default:
                        // Any nonzero id not matched below treats the receiver as a settable
                        // future and the payload as the callable passed with it.
                        MessageQueueThreadImpl.a((SimpleSettableFuture) receiver, (Callable) obj);
                        return;
                    case 1:
                        SshSession sshSession = (SshSession) receiver;
                        ActionCallback actionCallback = (ActionCallback) obj;
                        // A shell can only be opened on a live session. A closed flag or a missing
                        // SSH session answers the call with a "closed" failure instead.
                        if (!sshSession.closed && sshSession.session != null) {
                            // Only one consumer of shell output is allowed. If a shell channel or
                            // a status listener is already present, the call fails with "error"
                            // and the existing one is kept.
                            if (sshSession.shellChannel == null && sshSession.statusListener == null) {
                                Pair[] pairs;
                                ShellChannel openedChannel;
                                try {
                                    Set origins = ShellChannel.allowedOrigins;
                                    pairs = new Pair[2];
                                    // The callbacks object wraps two handlers bound to this
                                    // session. Opening can throw LanToolsException, which is
                                    // returned to the caller as a failure rather than propagated.
                                    openedChannel = ShellChannels.open(sshSession.config, new Callbacks(29, new ActionCallback(21, sshSession), new SessionCallback(4, sshSession)));
                                } catch (LanToolsException e) {
                                    CallHandle callHandle = (CallHandle) actionCallback.target;
                                    CallResults.complete(callHandle.owner, callHandle.callId, new ResultFailure(e));
                                    return;
                                }
                                // The new channel is stored as the status listener before the
                                // caller is answered, so a later request sees it and is rejected
                                // as busy.
                                sshSession.statusListener = openedChannel;
                                Pair pair = new Pair<>(openedChannel.url, openedChannel.protocol);
                                CallHandle callHandle = (CallHandle) actionCallback.target;
                                String url = (String) pair.getFirst();
                                String protocol = (String) pair.getSecond();
                                pairs[0] = new Pair<>("url", url);
                                pairs[1] = new Pair<>("protocol", protocol);
                                // The caller receives a two-entry map with keys "url" and
                                // "protocol", both taken from the opened channel.
                                Map map = MapUtils.mapOf(pairs);
                                CallResults.complete(callHandle.owner, callHandle.callId, map);
                            } else {
                                LanToolsException busyError = new LanToolsException("error", "The shell already has its output");
                                CallHandle callHandle = (CallHandle) actionCallback.target;
                                CallResults.complete(callHandle.owner, callHandle.callId, new ResultFailure(busyError));
                            }
                        } else {
                            LanToolsException closedError = new LanToolsException("closed", "Session is closed");
                            CallHandle callHandle = (CallHandle) actionCallback.target;
                            CallResults.complete(callHandle.owner, callHandle.callId, new ResultFailure(closedError));
                        }
                        return;
                    case 2:
                        LanSurfaceRenderer lanSurfaceRenderer = (LanSurfaceRenderer) receiver;
                        CountDownLatch countDownLatch = (CountDownLatch) obj;
                        // Teardown order: the decoder is released first, since it is configured
                        // with this surface, and then the surface itself.
                        lanSurfaceRenderer.releaseCodec();
                        Surface surface = lanSurfaceRenderer.surface;
                        if (surface != null) {
                            surface.release();
                        }
                        lanSurfaceRenderer.surface = null;
                        // Counting down last means a thread waiting on the latch resumes only
                        // after both the decoder and the surface are released and the field is
                        // null.
                        countDownLatch.countDown();
                        return;
                    case 3:
                        LanSurfaceRenderer lanSurfaceRenderer2 = (LanSurfaceRenderer) receiver;
                        int[] iArr = (int[]) obj;
                        TextureView textureView = lanSurfaceRenderer2.textureView;
                        // A snapshot is taken only when the view has an available surface and a
                        // positive width. Otherwise the task does nothing and nothing is posted.
                        if (textureView != null && textureView.isAvailable() && textureView.getWidth() > 0) {
                            // Source size prefers the renderer's stored size entries and falls
                            // back to the view's own dimensions when an entry is zero or negative.
                            int i3 = lanSurfaceRenderer2.size[0] > 0 ? lanSurfaceRenderer2.size[0] : textureView.getWidth();
                            int i4 = lanSurfaceRenderer2.size[1] > 0 ? lanSurfaceRenderer2.size[1] : textureView.getHeight();
                            // The scale fits the source inside the limits in the payload and never
                            // enlarges it. For a 1920 x 1080 source and limits of 640 x 640, the
                            // factor is min(1, 0.333, 0.593) = 0.333, giving 640 x 360.
                            float min = Math.min(1.0f, Math.min((float) iArr[0] / i3, (float) iArr[1] / i4));
                            // Each side is kept at one pixel or more, so a tiny factor cannot
                            // request an empty bitmap.
                            int max = Math.max(1, (int) (i3 * min));
                            int max2 = Math.max(1, (int) (i4 * min));
                            // The current transform is copied and cleared so the bitmap captures
                            // untransformed content. It is put back whether or not getBitmap
                            // succeeds, since that call's exception is swallowed.
                            Matrix matrix = new Matrix(textureView.getTransform(null));
                            textureView.setTransform(null);
                            Bitmap bitmap = null;
                            try {
                                bitmap = textureView.getBitmap(max, max2);
                            } catch (Exception e2) {
                            }
                            textureView.setTransform(matrix);
                            if (bitmap != null) {
                                // Further handling of the captured bitmap runs on the worker
                                // handler, not on the thread that read the view.
                                lanSurfaceRenderer2.workerHandler.post(new BitmapPost(bitmap, max, max2, lanSurfaceRenderer2));
                                return;
                            }
                            return;
                        }
                        return;
                    case 4:
                        LanSurfaceRenderer lanSurfaceRenderer3 = (LanSurfaceRenderer) receiver;
                        byte[] bArr = (byte[]) obj;
                        // Messages are ignored once the renderer is closed and when empty. The
                        // first byte picks the kind: 1 is an encoded frame, 2 raw tiles, 3 a
                        // four-value float message, 4 a decoder reset, and 5 size and interval
                        // settings.
                        if (lanSurfaceRenderer3.closed || bArr.length == 0) {
                            return;
                        }
                        int i5 = bArr[0] & 255;
                        if (i5 != 1) {
                            if (i5 != 2) {
                                if (i5 == 3) {
                                    if (bArr.length >= 24) {
                                        // Kind 3 needs 24 bytes: four little-endian floats at
                                        // offsets 4, 8, 12 and 16, plus a scale float at 20.
                                        float intBitsToFloat = Float.intBitsToFloat(StreamParser.readIntLittleEndian(20, bArr));
                                        // Zero, negative and NaN scales all fail the greater-than
                                        // test and become 1, because any comparison with NaN is
                                        // false.
                                        if (!(intBitsToFloat > 0.0f)) {
                                            intBitsToFloat = 1.0f;
                                        }
                                        // Each of the four values is multiplied by the scale, so
                                        // 200 with a scale of 0.5 becomes 100. The array and byte
                                        // 1 are then handed to the main handler.
                                        float[] fArr = {Float.intBitsToFloat(StreamParser.readIntLittleEndian(4, bArr)) * intBitsToFloat, Float.intBitsToFloat(StreamParser.readIntLittleEndian(8, bArr)) * intBitsToFloat, Float.intBitsToFloat(StreamParser.readIntLittleEndian(12, bArr)) * intBitsToFloat, Float.intBitsToFloat(StreamParser.readIntLittleEndian(16, bArr)) * intBitsToFloat};
                                        byte b = bArr[1];
                                        lanSurfaceRenderer3.mainHandler.post(new RendererTask(lanSurfaceRenderer3, fArr, b, 10));
                                        return;
                                    }
                                    return;
                                } else if (i5 == 4) {
                                    // Kind 4 drops the decoder and waits for the next key frame
                                    // before decoding again.
                                    lanSurfaceRenderer3.releaseCodec();
                                    lanSurfaceRenderer3.needKeyFrame = true;
                                    return;
                                } else if (i5 == 5 && bArr.length >= 16) {
                                    // Kind 5 needs 16 bytes. Width and height at offsets 4 and 8
                                    // are clamped to 16..4096, so 10 becomes 16 and 5000 becomes
                                    // 4096.
                                    lanSurfaceRenderer3.defaultSize = new int[]{IntBounds.clamp(StreamParser.readIntLittleEndian(4, bArr), 16, 4096), IntBounds.clamp(StreamParser.readIntLittleEndian(8, bArr), 16, 4096)};
                                    long readIntLittleEndian = StreamParser.readIntLittleEndian(12, bArr);
                                    // The value at offset 12 becomes the postDelayed delay for the
                                    // decode task. Zero or negative turns the repeat off, 1 to 49
                                    // is raised to 50, and larger values stay, so 20 becomes 50
                                    // and 200 stays 200.
                                    if (0 >= readIntLittleEndian) {
                                        readIntLittleEndian = 0;
                                    } else if (readIntLittleEndian < 50) {
                                        readIntLittleEndian = 50;
                                    }
                                    lanSurfaceRenderer3.lastTimestamp = readIntLittleEndian;
                                    // Any pending run of the decode task is removed before
                                    // rescheduling, so repeated kind 5 messages never leave it
                                    // queued twice.
                                    lanSurfaceRenderer3.workerHandler.removeCallbacks(lanSurfaceRenderer3.decodeTask);
                                    if (lanSurfaceRenderer3.lastTimestamp > 0) {
                                        lanSurfaceRenderer3.workerHandler.postDelayed(lanSurfaceRenderer3.decodeTask, lanSurfaceRenderer3.lastTimestamp);
                                        return;
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            } else if (bArr.length >= 16) {
                                // Kind 2 header: byte 1 is the pixel layout (only 1 and 2 are
                                // accepted), and bit 0 of byte 2 defers the render. Offset 4 holds
                                // the tile count, and offsets 8 and 12 hold the full frame width
                                // and height.
                                int i6 = bArr[1] & 255;
                                boolean z = (bArr[2] & 1) == 1;
                                int readIntLittleEndian2 = StreamParser.readIntLittleEndian(4, bArr);
                                int readIntLittleEndian3 = StreamParser.readIntLittleEndian(8, bArr);
                                int readIntLittleEndian4 = StreamParser.readIntLittleEndian(12, bArr);
                                if ((i6 != 1 && i6 != 2) || readIntLittleEndian3 <= 0 || readIntLittleEndian4 <= 0) {
                                    return;
                                }
                                // The product is computed in long so large sides cannot overflow
                                // int. For example, 5000 x 5000 = 25,000,000 passes, while 10000 x
                                // 10000 = 100,000,000 is refused and reported to the peer as a
                                // "size" error.
                                if ((long) readIntLittleEndian3 * readIntLittleEndian4 > 67108864L) {
                                    JSONObject jSONObject = new JSONObject();
                                    jSONObject.put("type", "error");
                                    jSONObject.put("code", "size");
                                    jSONObject.put("message", "A " + readIntLittleEndian3 + " x " + readIntLittleEndian4 + " screen is too big");
                                    lanSurfaceRenderer3.sendMessage(jSONObject);
                                    return;
                                }
                                // Entering raw-tile mode releases the decoder and sets
                                // pendingFrames, which holds the codec id in use, to 0, so a later
                                // encoded frame builds a new decoder. A new Surface is made on the
                                // current texture.
                                if (!lanSurfaceRenderer3.started) {
                                    lanSurfaceRenderer3.releaseCodec();
                                    lanSurfaceRenderer3.pendingFrames = 0;
                                    TextureView textureView2 = lanSurfaceRenderer3.textureView;
                                    SurfaceTexture surfaceTexture = textureView2 != null ? textureView2.getSurfaceTexture() : null;
                                    Surface surface2 = lanSurfaceRenderer3.surface;
                                    if (surface2 != null) {
                                        surface2.release();
                                    }
                                    lanSurfaceRenderer3.surface = surfaceTexture != null ? new Surface(surfaceTexture) : null;
                                    lanSurfaceRenderer3.started = true;
                                }
                                Bitmap bitmap2 = lanSurfaceRenderer3.frameBitmap;
                                // The frame bitmap is rebuilt only when the size changes. The old
                                // one is recycled, and the new one is filled with a fixed color
                                // before any tile is drawn.
                                if (bitmap2 == null || bitmap2.getWidth() != readIntLittleEndian3 || bitmap2.getHeight() != readIntLittleEndian4) {
                                    if (bitmap2 != null) {
                                        bitmap2.recycle();
                                    }
                                    Bitmap createBitmap = Bitmap.createBitmap(readIntLittleEndian3, readIntLittleEndian4, Bitmap.Config.ARGB_8888);
                                    createBitmap.eraseColor(-16777216);
                                    lanSurfaceRenderer3.frameBitmap = createBitmap;
                                    lanSurfaceRenderer3.canvas = new Canvas(createBitmap);
                                    TextureView textureView3 = lanSurfaceRenderer3.textureView;
                                    SurfaceTexture surfaceTexture2 = textureView3 != null ? textureView3.getSurfaceTexture() : null;
                                    if (surfaceTexture2 != null) {
                                        // The texture's buffer size is set to the frame size and a
                                        // new Surface wraps it. The target size is recorded only
                                        // when a texture exists.
                                        surfaceTexture2.setDefaultBufferSize(readIntLittleEndian3, readIntLittleEndian4);
                                        Surface surface3 = lanSurfaceRenderer3.surface;
                                        if (surface3 != null) {
                                            surface3.release();
                                        }
                                        lanSurfaceRenderer3.surface = new Surface(surfaceTexture2);
                                        lanSurfaceRenderer3.targetWidth = readIntLittleEndian3;
                                        lanSurfaceRenderer3.targetHeight = readIntLittleEndian4;
                                    }
                                    // A newly sized frame starts fully dirty, so the first render
                                    // covers the whole bitmap rather than only the first tiles.
                                    lanSurfaceRenderer3.dirtyRect = new Rect(0, 0, readIntLittleEndian3, readIntLittleEndian4);
                                    lanSurfaceRenderer3.setVideoSize(readIntLittleEndian3, readIntLittleEndian4);
                                }
                                Canvas canvas = lanSurfaceRenderer3.canvas;
                                if (canvas != null) {
                                    // Each tile: a 16-byte header (x, y, width, height) followed by its pixels
                                    int i7 = 16;
                                    // Tiles are read in sequence from offset 16. The loop stops
                                    // early, keeping the tiles already drawn, when a header would
                                    // run past the end, a size is not positive, or the pixels do
                                    // not fit.
                                    for (int i8 = 0; i8 < readIntLittleEndian2; i8++) {
                                        // Example: a 2 x 2 tile whose header is at offset 16 has
                                        // its pixels at 32 to 47 (2 * 2 * 4 = 16 bytes), so the
                                        // next tile header starts at 48.
                                        int i9 = i7 + 16;
                                        if (i9 > bArr.length) {
                                            break;
                                        }
                                        int readIntLittleEndian5 = StreamParser.readIntLittleEndian(i7, bArr);
                                        int readIntLittleEndian6 = StreamParser.readIntLittleEndian(i7 + 4, bArr);
                                        int readIntLittleEndian7 = StreamParser.readIntLittleEndian(i7 + 8, bArr);
                                        int readIntLittleEndian8 = StreamParser.readIntLittleEndian(i7 + 12, bArr);
                                        if (readIntLittleEndian7 <= 0 || readIntLittleEndian8 <= 0) {
                                            break;
                                        }
                                        // Tile size in bytes is computed in long so a huge width
                                        // times height cannot wrap to a small or negative int
                                        // before the bounds check.
                                        long tileBytes = (long) readIntLittleEndian7 * readIntLittleEndian8 * 4L;
                                        if (tileBytes > (long) (bArr.length - i9)) {
                                            break;
                                        }
                                        int i10 = (int) tileBytes;
                                        int i12 = i9 + i10;
                                        // The swap rewrites the incoming array in place, so the
                                        // payload no longer holds its original byte order
                                        // afterwards.
                                        if (i6 == 2) {
                                            // Swap the first and third byte of every pixel
                                            for (int i11 = i9; i11 < i12; i11 += 4) {
                                                byte b2 = bArr[i11];
                                                bArr[i11] = bArr[i11 + 2];
                                                bArr[i11 + 2] = b2;
                                            }
                                        }
                                        Bitmap createBitmap2 = Bitmap.createBitmap(readIntLittleEndian7, readIntLittleEndian8, Bitmap.Config.ARGB_8888);
                                        // The wrapped buffer starts at the tile's pixel offset and
                                        // holds exactly its bytes, so the copy never reaches into
                                        // the next tile's header.
                                        createBitmap2.copyPixelsFromBuffer(ByteBuffer.wrap(bArr, i9, i10));
                                        canvas.drawBitmap(createBitmap2, readIntLittleEndian5, readIntLittleEndian6, null);
                                        createBitmap2.recycle();
                                        // The tile's rectangle is merged into the dirty rect,
                                        // which grows to cover every tile drawn into it.
                                        Rect rect = new Rect(readIntLittleEndian5, readIntLittleEndian6, readIntLittleEndian7 + readIntLittleEndian5, readIntLittleEndian8 + readIntLittleEndian6);
                                        Rect rect2 = lanSurfaceRenderer3.dirtyRect;
                                        if (rect2 != null) {
                                            rect2.union(rect);
                                            rect = rect2;
                                        }
                                        lanSurfaceRenderer3.dirtyRect = rect;
                                        i7 = i12;
                                    }
                                    // With the defer bit set, tiles are only drawn into the
                                    // bitmap. A later message without the bit triggers the render.
                                    if (z) {
                                        return;
                                    }
                                    lanSurfaceRenderer3.renderFrame();
                                    return;
                                }
                                return;
                            }
                            return;
                        } else if (bArr.length > 16) {
                            // Kind 1 needs more than 16 bytes, so at least one payload byte
                            // follows the header. Byte 1 is the codec id, bit 0 of byte 2 marks a
                            // key frame, and offsets 4 and 8 carry width and height.
                            int i14 = bArr[1] & 255;
                            boolean z2 = (bArr[2] & 1) == 1;
                            int readIntLittleEndian9 = StreamParser.readIntLittleEndian(4, bArr);
                            int readIntLittleEndian10 = StreamParser.readIntLittleEndian(8, bArr);
                            // Codec ids with no mime type are dropped before any state changes.
                            String str = (String) StreamParser.mimeTypesByCodec.get(i14);
                            if (str == null) {
                                return;
                            }
                            // Leaving raw-tile mode clears started and replaces the surface with a
                            // new one wrapping the current texture.
                            if (lanSurfaceRenderer3.started) {
                                lanSurfaceRenderer3.started = false;
                                TextureView textureView4 = lanSurfaceRenderer3.textureView;
                                SurfaceTexture surfaceTexture3 = textureView4 != null ? textureView4.getSurfaceTexture() : null;
                                Surface surface4 = lanSurfaceRenderer3.surface;
                                if (surface4 != null) {
                                    surface4.release();
                                }
                                lanSurfaceRenderer3.surface = surfaceTexture3 != null ? new Surface(surfaceTexture3) : null;
                            }
                            // pendingFrames holds the codec id in use. A different id releases the
                            // decoder and requires a key frame before anything is fed.
                            if (i14 != lanSurfaceRenderer3.pendingFrames) {
                                lanSurfaceRenderer3.releaseCodec();
                                lanSurfaceRenderer3.pendingFrames = i14;
                                lanSurfaceRenderer3.needKeyFrame = true;
                            }
                            // Until a key frame arrives, other frames are dropped and counted as
                            // decode errors.
                            if (lanSurfaceRenderer3.needKeyFrame && !z2) {
                                lanSurfaceRenderer3.decodeErrors++;
                                return;
                            }
                            Surface surface5 = lanSurfaceRenderer3.surface;
                            // With no valid surface the decoder cannot be configured, so the frame
                            // is dropped and the next key frame is awaited.
                            if (surface5 == null || !surface5.isValid()) {
                                lanSurfaceRenderer3.decodeErrors++;
                                lanSurfaceRenderer3.needKeyFrame = true;
                                return;
                            }
                            // For key frames of codec ids 1 and 2, the payload after the 16-byte
                            // header is split at three-byte start codes into unit ranges, and the
                            // parameter units among them are kept.
                            if (z2 && (i14 == 1 || i14 == 2)) {
                                // Split the key frame at start codes and keep its parameter-set units
                                ArrayList arrayList = new ArrayList();
                                ArrayList arrayList2 = new ArrayList();
                                int i15 = 16;
                                int i16 = -1;
                                // Scan example: for a payload of 00 00 00 01 A ... 00 00 00 01 B
                                // from offset 16, the first start code is found at 17, so the
                                // first unit starts at 20. At the next start code, the zero before
                                // it is trimmed, so that unit ends just before the four-byte code.
                                while (i15 + 2 < bArr.length) {
                                    if (bArr[i15] == 0 && bArr[i15 + 1] == 0 && bArr[i15 + 2] == 1) {
                                        if (i16 >= 0) {
                                            // A zero byte just before a start code counts as part
                                            // of the four-byte code, not the previous unit, so the
                                            // end moves back by one.
                                            int i17 = i15 > i16 && bArr[i15 + (-1)] == 0 ? i15 - 1 : i15;
                                            if (i17 > i16) {
                                                arrayList2.add(new int[]{i16, i17});
                                            }
                                        }
                                        i16 = i15 + 3;
                                        i15 = i16;
                                    } else {
                                        i15++;
                                    }
                                }
                                // The last unit runs to the end of the array. A key frame with no
                                // start code yields no units and keeps the stored parameter units.
                                if (i16 >= 0 && i16 < bArr.length) {
                                    arrayList2.add(new int[]{i16, bArr.length});
                                }
                                Iterator it = arrayList2.iterator();
                                while (it.hasNext()) {
                                    int[] iArr2 = (int[]) it.next();
                                    byte b3 = bArr[iArr2[0]];
                                    int i18 = b3 & 255;
                                    // Unit type comes from the unit's first byte: bits 1 to 6 for
                                    // codec id 2, otherwise the low five bits. Id 2 keeps types 32
                                    // to 34, and id 1 keeps types 7 and 8.
                                    int i19 = i14 == 2 ? (i18 >> 1) & 63 : b3 & 31;
                                    if (i14 == 2) {
                                        if (i19 == 32 || i19 == 33 || i19 == 34) {
                                            // Kept units are stored with a four-byte start code
                                            // prefix, the same form later placed into the
                                            // decoder's codec-specific data.
                                            arrayList.add(ByteArrays2.concat(new byte[]{0, 0, 0, 1}, ByteArrays2.slice(iArr2[0], bArr, iArr2[1])));
                                        }
                                    } else if (i19 == 7 || i19 == 8) {
                                        arrayList.add(ByteArrays2.concat(new byte[]{0, 0, 0, 1}, ByteArrays2.slice(iArr2[0], bArr, iArr2[1])));
                                    }
                                }
                                if (!arrayList.isEmpty()) {
                                    List previousData = lanSurfaceRenderer3.pendingData;
                                    boolean unchanged = false;
                                    // Units are compared in order with the stored ones. The
                                    // decoder is released only when the count or any byte differs,
                                    // so repeated identical key frames keep it running.
                                    if (arrayList.size() == previousData.size()) {
                                        unchanged = true;
                                        for (int i20 = 0; i20 < arrayList.size(); i20++) {
                                            if (!Arrays.equals((byte[]) arrayList.get(i20), (byte[]) previousData.get(i20))) {
                                                unchanged = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (!unchanged) {
                                        lanSurfaceRenderer3.releaseCodec();
                                        lanSurfaceRenderer3.pendingData = arrayList;
                                    }
                                }
                            }
                            // pendingIndex holds the active decoder. When it is null, a new one is
                            // configured for the mime type, and the readable codec name used in
                            // messages defaults to "video".
                            if (lanSurfaceRenderer3.pendingIndex == null) {
                                String str2 = (String) StreamParser.codecNamesById.get(i14);
                                if (str2 == null) {
                                    str2 = "video";
                                }
                                try {
                                    // Missing or non-positive dimensions default to 1920 x 1080
                                    // for the initial format.
                                    MediaFormat createVideoFormat = MediaFormat.createVideoFormat(str, readIntLittleEndian9 > 0 ? readIntLittleEndian9 : 1920, readIntLittleEndian10 > 0 ? readIntLittleEndian10 : 1080);
                                    // For codec id 1, csd-0 gets the first stored unit of type 7
                                    // and csd-1 the first of type 8. If either is absent, the
                                    // NoSuchElementException reaches the catch below and is
                                    // reported as unsupported.
                                    if (i14 == 1 && lanSurfaceRenderer3.pendingData.size() >= 2) {
                                        // Byte 4 is the unit header that follows the 4-byte start code
                                        Iterator it3 = lanSurfaceRenderer3.pendingData.iterator();
                                        byte[] bArr2;
                                        do {
                                            if (!it3.hasNext()) {
                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                            }
                                            bArr2 = (byte[]) it3.next();
                                        } while ((bArr2[4] & 31) != 7);
                                        createVideoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(bArr2));
                                        Iterator it4 = lanSurfaceRenderer3.pendingData.iterator();
                                        byte[] bArr3;
                                        do {
                                            if (!it4.hasNext()) {
                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                            }
                                            bArr3 = (byte[]) it4.next();
                                        } while ((bArr3[4] & 31) != 8);
                                        createVideoFormat.setByteBuffer("csd-1", ByteBuffer.wrap(bArr3));
                                    } else if (i14 == 2 && !lanSurfaceRenderer3.pendingData.isEmpty()) {
                                        Iterable iterable = lanSurfaceRenderer3.pendingData;
                                        byte[] bArr4 = new byte[0];
                                        Iterator it2 = iterable.iterator();
                                        while (it2.hasNext()) {
                                            bArr4 = ByteArrays2.concat(bArr4, (byte[]) it2.next());
                                        }
                                        createVideoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(bArr4));
                                    }
                                    // The low-latency key is set only on API level 30 and above,
                                    // while priority 0 is set on every device.
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        createVideoFormat.setInteger("low-latency", 1);
                                    }
                                    createVideoFormat.setInteger("priority", 0);
                                    // Decoder callbacks run on the worker handler. If setting the
                                    // callback, configure or start throws, the decoder is released
                                    // before the error moves on, so it is not leaked.
                                    MediaCodec createDecoderByType = MediaCodec.createDecoderByType(str);
                                    try {
                                        createDecoderByType.setCallback(new CodecCallback(lanSurfaceRenderer3, str2), lanSurfaceRenderer3.workerHandler);
                                        createDecoderByType.configure(createVideoFormat, surface5, null, 0);
                                        createDecoderByType.start();
                                    } catch (Exception setupError) {
                                        createDecoderByType.release();
                                        throw setupError;
                                    }
                                    // Both input queues are cleared once the new decoder exists,
                                    // so no buffer index or sample from an earlier decoder reaches
                                    // it.
                                    lanSurfaceRenderer3.pendingIndex = createDecoderByType;
                                    lanSurfaceRenderer3.inputBufferIndices.clear();
                                    lanSurfaceRenderer3.inputSamples.clear();
                                } catch (Exception e3) {
                                    // A setup failure leaves no decoder and requires a key frame
                                    // to retry. It also sends an "unsupported" error naming the
                                    // codec in upper case, with the exception message.
                                    lanSurfaceRenderer3.releaseCodec();
                                    lanSurfaceRenderer3.needKeyFrame = true;
                                    JSONObject jSONObject2 = new JSONObject();
                                    jSONObject2.put("type", "error");
                                    jSONObject2.put("code", "unsupported");
                                    jSONObject2.put("codec", str2);
                                    jSONObject2.put("message", "This device cannot decode " + str2.toUpperCase(Locale.ROOT) + " here: " + e3.getMessage());
                                    lanSurfaceRenderer3.sendMessage(jSONObject2);
                                    return;
                                }
                            }
                            lanSurfaceRenderer3.needKeyFrame = false;
                            // Backlog limit: with more than 6 samples waiting, a non-key frame
                            // empties the queue, is itself dropped, and a new key frame is
                            // requested. A key frame is always queued.
                            if (lanSurfaceRenderer3.inputSamples.count > 6 && !z2) {
                                lanSurfaceRenderer3.decodeErrors++;
                                lanSurfaceRenderer3.needKeyFrame = true;
                                lanSurfaceRenderer3.inputSamples.clear();
                                lanSurfaceRenderer3.requestKeyFrame();
                                return;
                            }
                            // Each sample keeps its key-frame flag next to its bytes, so later
                            // stages can tell key frames apart.
                            lanSurfaceRenderer3.inputSamples.addLast(new Pair<>(bArr, z2));
                            lanSurfaceRenderer3.feedInputBuffers();
                            return;
                        } else {
                            return;
                        }
                    case 5:
                        ShellChannel shellChannel = (ShellChannel) receiver;
                        byte[] bArr5 = (byte[]) obj;
                        Set set = ShellChannel.allowedOrigins;
                        shellChannel.send(0, bArr5, bArr5.length);
                        return;
                    case 6:
                        SocketReader socketReader = (SocketReader) receiver;
                        Socket socket = (Socket) obj;
                        // One 64 KiB buffer is reused for every read, so each chunk must be passed
                        // on before the next read overwrites it.
                        byte[] bArr6 = new byte[65536];
                        InputStream inputStream;
                        try {
                            inputStream = socket.getInputStream();
                        } catch (IOException e4) {
                            socketReader.finish("error", SocketUtils.describeError(e4), true);
                            return;
                        }
                        // Reads block until data, end of stream or error arrives. An I/O error
                        // finishes the reader as "error", and end of stream finishes it as
                        // "remote".
                        while (true) {
                            int read;
                            try {
                                read = inputStream.read(bArr6);
                            } catch (IOException e4) {
                                socketReader.finish("error", SocketUtils.describeError(e4), true);
                                return;
                            }
                            if (read < 0) {
                                socketReader.finish("remote", null, true);
                                return;
                            }
                            // Each chunk goes to the shell when one is attached and otherwise to
                            // the fallback writer. The check repeats per chunk, so a shell
                            // attached mid-stream gets the later chunks.
                            ShellChannel shellChannel2 = socketReader.shell;
                            if (shellChannel2 != null) {
                                shellChannel2.send(0, bArr6, read);
                                continue;
                            }
                            socketReader.fallback.write(0, bArr6, read);
                        }
                    case 7:
                        ItemGroup itemGroup = (ItemGroup) receiver;
                        ItemSink itemSink = (ItemSink) obj;
                        // Items are copied into a new hash set, which drops duplicates and order,
                        // before being added. A null group adds nothing.
                        Set collectedItems = new HashSet();
                        if (itemGroup != null) {
                            collectedItems.addAll((LinkedHashSet) itemGroup.items);
                        }
                        itemSink.store.addAll(collectedItems);
                        return;
                    case 8:
                        ValueSource valueSource = (ValueSource) receiver;
                        ValueListener valueListener = (ValueListener) obj;
                        // Case 8 reads the current value and delivers it only when one exists.
                        // With no value, nothing happens.
                        ValueHolder async = (ValueHolder) ((AsyncObservable) valueSource.observable).getAsync();
                        if (async != null) {
                            valueListener.onValue(async.value);
                            return;
                        }
                        return;
                    case 9:
                        ValueSource valueSource2 = (ValueSource) receiver;
                        ValueEmitter valueEmitter = (ValueEmitter) obj;
                        ValueHolder async2 = (ValueHolder) ((AsyncObservable) valueSource2.observable).getAsync();
                        // Unlike case 8, case 9 answers an uninitialized observable by failing the
                        // emitter with an IllegalStateException.
                        if (async2 == null) {
                            valueEmitter.fail(new IllegalStateException("Observable has not yet been initialized with a value."));
                            return;
                        } else {
                            valueEmitter.succeed(async2.value);
                            return;
                        }
                    case 10:
                        Map.Entry entry = (Map.Entry) receiver;
                        ValueHolder valueHolder = (ValueHolder) obj;
                        ((ValueListener) entry.getKey()).onValue(valueHolder.value);
                        return;
                    case 11:
                        ((LocationSink) receiver).accept((Location) obj);
                        return;
                    case 12:
                        ((Consumer) receiver).accept((Location) obj);
                        return;
                    case 13:
                        // Case 13 records a cancellation error only if none is stored yet. The
                        // loop retries a failed swap while the reference is still null and stops
                        // once any value is present, then releases the waiting thread.
                        AtomicReference atomicReference = (AtomicReference) receiver;
                        CountDownLatch countDownLatch2 = (CountDownLatch) obj;
                        IllegalStateException illegalStateException = new IllegalStateException("JavaScript heap work was cancelled before it could run.");
                        do {
                            if (atomicReference.compareAndSet(null, illegalStateException)) {
                                break;
                            }
                        } while (atomicReference.get() == null);
                        countDownLatch2.countDown();
                        return;
                    case 14:
                        TaskHolder taskHolder = (TaskHolder) receiver;
                        Callbacks task = (Callbacks) obj;
                        // Runs the task with the holder's options and a third argument of 0, and
                        // stores the return value in the holder's result.
                        taskHolder.result.set(taskHolder.execute(task, taskHolder.options, 0));
                        return;
                    case 15:
                        ListenerGroup listenerGroup = (ListenerGroup) receiver;
                        Notifier notifier = (Notifier) obj;
                        // A released listener group is not notified.
                        if (listenerGroup.released) {
                            return;
                        }
                        notifier.notifyReady(listenerGroup);
                        return;
                    case 16:
                        MetricsReporter metricsReporter = (MetricsReporter) receiver;
                        TrackChangeEvent trackChangeEvent = (TrackChangeEvent) obj;
                        // Cases 16 to 20 each pass one media metrics event straight to the
                        // reporter held by the metrics reporter.
                        metricsReporter.reporter.reportTrackChangeEvent(trackChangeEvent);
                        return;
                    case 17:
                        MetricsReporter metricsReporter2 = (MetricsReporter) receiver;
                        NetworkEvent networkEvent = (NetworkEvent) obj;
                        metricsReporter2.reporter.reportNetworkEvent(networkEvent);
                        return;
                    case 18:
                        MetricsReporter metricsReporter3 = (MetricsReporter) receiver;
                        PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) obj;
                        metricsReporter3.reporter.reportPlaybackErrorEvent(playbackErrorEvent);
                        return;
                    case 19:
                        MetricsReporter metricsReporter4 = (MetricsReporter) receiver;
                        PlaybackMetrics playbackMetrics = (PlaybackMetrics) obj;
                        metricsReporter4.reporter.reportPlaybackMetrics(playbackMetrics);
                        return;
                    case 20:
                        MetricsReporter metricsReporter5 = (MetricsReporter) receiver;
                        PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) obj;
                        metricsReporter5.reporter.reportPlaybackStateEvent(playbackStateEvent);
                        return;
                    case 21:
                        MediaSessionCore mediaSessionCore = (MediaSessionCore) receiver;
                        Runnable runnable = (Runnable) obj;
                        // getClass acts as a null check here: a null session throws
                        // NullPointerException before the runnable runs.
                        mediaSessionCore.getClass();
                        runnable.run();
                        return;
                    case 22:
                        MediaSessionCore mediaSessionCore2 = (MediaSessionCore) receiver;
                        ((ResultSink) obj).deliver(mediaSessionCore2.currentSession());
                        return;
                    case 23:
                        MediaSessionCore mediaSessionCore4 = (MediaSessionCore) receiver;
                        ControllerStub currentSession = (ControllerStub) obj;
                        LegacyHandle legacyHandle = mediaSessionCore4.legacyHandle;
                        // The controller is stored and a bridge listener is attached before the
                        // legacy stub is bound. The bridge is kept on the session.
                        mediaSessionCore4.controller = currentSession;
                        SessionCallbackBridge sessionCallbackBridge = new SessionCallbackBridge(mediaSessionCore4, currentSession);
                        currentSession.addListener(sessionCallbackBridge);
                        mediaSessionCore4.callbackBridge = sessionCallbackBridge;
                        try {
                            // A RemoteException from binding the legacy stub is only logged, and
                            // setup continues, so the framework session is still made active.
                            legacyHandle.stub.setSession(0, currentSession);
                        } catch (RemoteException e5) {
                            MediaLog.error("MediaSessionImpl", "Exception in using media1 API", e5);
                        }
                        ((LegacySessionImpl) legacyHandle.sessionCompat.impl).sessionFwk.setActive(true);
                        // Builds the initial player state from the controller. Where a command is
                        // unavailable, a default replaces its value, such as volume 1.0 and device
                        // volume 0.
                        mediaSessionCore4.playbackState = new PlayerState(currentSession.getPlayerError(), 0, currentSession.createSessionPositionInfo(), currentSession.createPositionInfo(), currentSession.createPositionInfo(), 0, currentSession.getPlaybackParameters(), currentSession.getRepeatMode(), currentSession.getShuffleModeEnabled(), currentSession.getVideoSize(), currentSession.getCurrentTimeline(), 0, currentSession.isCommandAvailable(18) ? currentSession.getPlaylistMetadata() : MetadataInfo.EMPTY, currentSession.isCommandAvailable(22) ? currentSession.getVolume() : f, 1.0f, currentSession.isCommandAvailable(21) ? currentSession.getAudioAttributes() : AudioAttrs.DEFAULT, 0, currentSession.isCommandAvailable(28) ? currentSession.getCurrentCues() : SequenceInfo.EMPTY, currentSession.getDeviceInfo(), currentSession.isCommandAvailable(23) ? currentSession.getDeviceVolume() : i2, currentSession.isDeviceMuted(), currentSession.getPlayWhenReady(), 1, currentSession.getPlaybackSuppressionReason(), currentSession.getPlaybackState(), currentSession.isPlaying(), currentSession.isLoading(), currentSession.getMediaMetadata(), currentSession.getSeekBackIncrement(), currentSession.getSeekForwardIncrement(), currentSession.getMaxSeekToPreviousPosition(), currentSession.isCommandAvailable(30) ? currentSession.getCurrentTracks() : TracksInfo.EMPTY, currentSession.getTrackSelectionParameters());
                        // Available commands are pushed only after the state is built.
                        mediaSessionCore4.updateAvailableCommands(currentSession.getAvailableCommands());
                        return;
                    case 24:
                        Future future = (PendingSessionResult) receiver;
                        ResultReceiver resultReceiver = (ResultReceiver) obj;
                        CommandResult commandResult;
                        try {
                            // get blocks the running thread until the command result is ready. A
                            // null result throws from checkNotNull and is not caught here.
                            commandResult = (CommandResult) future.get();
                            Checks.checkNotNull(commandResult, "SessionResult must not be null");
                        } catch (CancellationException e6) {
                            MediaLog.warn("MediaSessionLegacyStub", "Custom command cancelled", e6);
                            // Cancellation is reported with result code 1, and execution failure
                            // or interruption with -1.
                            commandResult = new CommandResult(1);
                        } catch (ExecutionException | InterruptedException e6) {
                            MediaLog.warn("MediaSessionLegacyStub", "Custom command failed", e6);
                            commandResult = new CommandResult(-1);
                        }
                        // The receiver gets the chosen code together with that result's extras.
                        resultReceiver.send(commandResult.resultCode, commandResult.extras);
                        return;
                    case 25:
                        MediaSessionCore mediaSessionCore3 = (MediaSessionCore) receiver;
                        Intent intent = (Intent) obj;
                        int serviceConstant = MediaSessionService.Z;
                        ControllerInfo controllerInfo = mediaSessionCore3.getMediaNotificationControllerInfo();
                        // With no notification controller, one is built from the intent's
                        // component package, or from a fixed service name when the intent has no
                        // component.
                        if (controllerInfo == null) {
                            ComponentName component = intent.getComponent();
                            String packageName = component != null ? component.getPackageName() : "androidx.media3.session.MediaSessionService";
                            controllerInfo = new ControllerInfo(new RemoteUser(packageName, -1, -1), 1009001300, 8, false, null, Bundle.EMPTY);
                        }
                        // Intents the session does not handle are only logged at debug level.
                        if (!mediaSessionCore3.handleMediaButtonIntent(controllerInfo, intent)) {
                            MediaLog.debug("MSessionService", "Ignored unrecognized media button intent.");
                            return;
                        }
                        return;
                    case 26:
                        LegacyStub legacyStub = (LegacyStub) receiver;
                        IInterface controllerCallback = (ControllerCallbackBinder) obj;
                        MediaSessionLegacyHost mediaSessionLegacyHost = legacyStub.host;
                        // The controller is looked up by its callback binder. An unknown binder is
                        // ignored.
                        ControllerInfo controllerInfo2 = mediaSessionLegacyHost.findController(controllerCallback.asBinder());
                        if (controllerInfo2 != null) {
                            mediaSessionLegacyHost.disconnectController(controllerInfo2);
                            return;
                        }
                        return;
                    case 27:
                        ((LegacyStub) receiver).host.removeController((ControllerInfo) obj);
                        return;
                    case 28:
                        ((ResultConsumer) receiver).accept((ResultItem) obj);
                        return;
                }
            }
            // Id 0 finishes a shell session after a failure. The end reason is "error" while the
            // SSH session is still connected and "remote" otherwise, and the failure is described
            // either way.
            SshSession closingSession = (SshSession) this.receiver;
            Exception failure = (Exception) this.payload;
            Session session = closingSession.session;
            closingSession.finish(session != null && session.isConnected() ? "error" : "remote", SocketUtils.describeError(failure), true);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T erases to Throwable, so the cast always succeeds and the original object is thrown.
        // The RuntimeException return type only lets callers write throw rethrow(th); the method
        // never returns.
        throw (T) thrown;
    }
}
