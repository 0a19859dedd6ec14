/*
 * Holds a kind code, a width, a height and a target object, and when run applies that size to the
 * target chosen by kind. Depending on kind, it refills an animation frame cache around its current
 * frame, resizes an SSH shell, a renderer, a capturer or a surface record, sends a size event to a
 * React Native view, or hands the pair to static helpers of other classes. The constructor that
 * takes a PseudoSelectorManager fixes kind 3; the general constructor accepts any kind. Every
 * throwable escaping run is rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jcraft.jsch.ChannelShell;
import com.swmansion.gesturehandler.react.RNGestureHandlerModule;
import com.swmansion.reanimated.keyboard.WindowsInsetsManager;
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import livekit.org.webrtc.SurfaceTextureHelper;
import livekit.org.webrtc.SurfaceViewRenderer;

public final class DeferredCall implements Runnable {
    /**
     * Selects the branch in run and decides how target is cast; kinds 11 and above, and negative
     * kinds, fall through to the default branch.
     */
    public final int kind;
    public final int width;
    public final int height;
    public final Object target;

    public DeferredCall(int width, int height, PseudoSelectorManager target) {
        this.kind = 3;
        this.width = width;
        this.height = height;
        this.target = target;
    }

    public DeferredCall(Object target, int width, int height, int kind) {
        this.kind = kind;
        this.target = target;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0: {
                    // Renders into cached bitmaps each frame that will be visible starting from
                    // the current frame, reusing the slots of frames that are no longer visible.
                    // It then records a middle visible frame as the anchor.
                    BitmapFrameCache cache = (BitmapFrameCache) target;
                    int bitmapWidth = width;
                    int bitmapHeight = height;
                    restart:
                    while (true) {
                        int m = cache.currentFrame;
                        // Any negative current frame starts the window at 0.
                        int startIndex = m >= 0 ? m : 0;
                        FrameIndexMapper mapper = cache.indexMapper;
                        int endExclusive = cache.frameCount;
                        // Each offset from 0 to frameCount-1 is added to the start and mapped,
                        // giving one candidate frame per offset; only candidates in
                        // availableFrames count as visible.
                        IntSpan range = Ranges.until(0, endExclusive);
                        ArrayList mappedIndices = new ArrayList(CollectionUtils2.sizeOrDefault(range, 10));
                        Iterator it = range.iterator();
                        while (((IntSpanIterator) it).hasMore) {
                            int mapped = mapper.mapIndex(((IntSpanIterator) it).nextInt() + startIndex);
                            mappedIndices.add(Integer.valueOf(mapped));
                        }
                        ArrayList visibleIndices = new ArrayList();
                        for (Object obj : mappedIndices) {
                            int index = ((Number) obj).intValue();
                            if (cache.availableFrames.contains(index)) {
                                visibleIndices.add(obj);
                            }
                        }
                        Set visibleSet = CollectionUtils.toSet(visibleIndices);
                        Set frameIndices = ((AbstractMap) cache.slots).keySet();
                        // Slots held by frames outside the visible set are free for reuse and are
                        // taken in the deque's order.
                        Set cacheSlots = SetOps.minus(frameIndices, visibleSet);
                        ArrayDeque dequeSlots = new ArrayDeque(cacheSlots);
                        Iterator iterator = visibleIndices.iterator();
                        while (iterator.hasNext()) {
                            int frame = ((Number) iterator.next()).intValue();
                            if (cache.slots.get(frame) != null) {
                                continue;
                            }
                            int current = cache.currentFrame;
                            // The current frame is no longer among the visible ones: start over.
                            if (current != -1 && !visibleSet.contains(current)) {
                                continue restart;
                            }
                            // When no free slot is left, slot -1 is looked up. Without a buffer
                            // that can be reused, a new ARGB_8888 bitmap of the requested size is
                            // created.
                            Integer freeSlot = (Integer) dequeSlots.pollFirst();
                            int slot = freeSlot != null ? freeSlot : -1;
                            CachedFrame slotFrame = (CachedFrame) cache.slots.get(slot);
                            FrameBuffer buf = slotFrame != null ? slotFrame.buffer.cloneOrNull() : null;
                            if (buf == null) {
                                FrameBuffer fb = cache.bitmapFactory.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                                slotFrame = new CachedFrame(fb);
                                buf = fb.clone();
                            }
                            // The slot is flagged in use while its frame renders. If rendering
                            // fails, the buffer is closed together with the error and the error
                            // propagates.
                            slotFrame.inUse = true;
                            try {
                                cache.renderFrame(frame, buf);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    CloseableKt.closeFinally(buf, e);
                                }
                            }
                            buf.close();
                            // After rendering, the slot moves from its old frame key to the
                            // rendered frame's key.
                            cache.slots.remove(Integer.valueOf(slot));
                            slotFrame.inUse = false;
                            cache.slots.put(frame, slotFrame);
                        }
                        if (visibleIndices.isEmpty()) {
                            // The anchor is the middle visible frame, or half of frameCount when
                            // none is visible. Visible frames [4, 5, 6, 7] give position 2 and
                            // anchor 6; no visible frames with a frameCount of 10 give 5.
                            startIndex = (int) (cache.frameCount * 0.5f);
                        } else {
                            int size = visibleIndices.size();
                            int i4 = Ranges.coerceIn((int) (size * 0.5f), 0, size - 1);
                            startIndex = ((Number) visibleIndices.get(i4)).intValue();
                        }
                        cache.anchorFrame = startIndex;
                        cache.preparing = false;
                        return;
                    }
                }
                case 1: {
                    SshSession session = (SshSession) target;
                    ChannelShell ch = session.shell;
                    if (!session.closed && ch != null) {
                        try {
                            // The PTY is resized to at least 1 by 1, and only on an open session
                            // that has a shell; failures are ignored.
                            ch.setPtySize(Math.max(width, 1), Math.max(height, 1), 0, 0);
                        } catch (Exception ignored) {}
                    }
                    return;
                }
                case 2: {
                    SizeRelay self = (SizeRelay) target;
                    ((RendererHost) self.delegate).renderer.onResize(width, height);
                    return;
                }
                case 3: {
                    PseudoSelectorManager.e(width, height, (PseudoSelectorManager) target);
                    return;
                }
                case 4: {
                    RNGestureHandlerModule.a((RNGestureHandlerModule) target, width, height);
                    return;
                }
                case 5: {
                    CaptureController controller = (CaptureController) target;
                    try {
                        ((VideoCaptureHolder) controller.owner).capturer.changeCaptureFormat(width, height, 30);
                    } catch (Exception ignored) {}
                    return;
                }
                case 6: {
                    NestedLongBits outer = (NestedLongBits) target;
                    ((PlayerHost) outer.child).renderer.onResize(width, height);
                    return;
                }
                case 7: {
                    TaskOwner self = (TaskOwner) target;
                    // Each dimension is stored only if it changed, and onSurfaceSizeChanged runs
                    // once if either did: going from 640x480 to 640x360 updates only the height
                    // and notifies once.
                    boolean anyNew = false;
                    if (self.surfaceWidth != width) {
                        self.surfaceWidth = width;
                        anyNew = true;
                    }
                    if (self.surfaceHeight != height) {
                        self.surfaceHeight = height;
                        anyNew = true;
                    }
                    if (anyNew) {
                        self.onSurfaceSizeChanged();
                    }
                    return;
                }
                case 8: {
                    SurfaceTextureHelper.d((SurfaceTextureHelper) target, width, height);
                    return;
                }
                case 9: {
                    SurfaceViewRenderer.a((SurfaceViewRenderer) target, width, height);
                    return;
                }
                case 10: {
                    View view = (com.oney.WebRTCModule.d) target;
                    try {
                        ReactContext reactContext = (ReactContext) view.getContext();
                        // Sends an onDimensionsChange event with width and height to JavaScript
                        // for this view's id; any failure is logged instead of thrown.
                        WritableMap args = Arguments.createMap();
                        args.putInt("width", width);
                        args.putInt("height", height);
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onDimensionsChange", args);
                    } catch (Exception e) {
                        Log.e(com.oney.WebRTCModule.d.D0, "Error calling onDimensionsChange callback", e);
                    }
                    return;
                }
                default: {
                    WindowsInsetsManager.c((WindowsInsetsManager) target, width, height);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the throwable as it is, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
