/*
 * Serves many unrelated interfaces from one class; the kind and target chosen at construction
 * decide which methods can work. With an ArrayList target it keeps cue points sorted by start time
 * and answers which cues are active, when the next change comes and when the last one was, and it
 * trims old entries. With a 4-byte ByteBuffer it feeds Integer values into a MessageDigest, and
 * with a DatabaseConfig it opens SQL connections after checking the name. With barcode or QR
 * details it exposes their fields, and other methods drive credential requests, load ranges, item
 * animations and a CountDownLatch. A method called on a target of the wrong type fails with
 * ClassCastException.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TypedAdapter implements SubtitleCues, DigestContributor, BarcodeInfo, CredentialSaver, TimelineIndex, SqlDriverFactory, CompletionSignal {
    // Selects the role of this instance and with it the type of target.
    public final int kind;
    public final Object target;
    public static TypedAdapter instance;

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Works only when target is a CountDownLatch; each call counts the latch down by one.
     */
    @Override
    public void signal(Completion completion) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Kind 3 gets a plain Object target and builds a main-looper Handler with a MainThreadCallback
     * bound to this instance. Kind 7 gets a 4-byte buffer, which holds exactly one int for
     * updateDigest. Every other kind gets an empty list for the cue methods.
     */
    public TypedAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                target = new Object();
                new Handler(Looper.getMainLooper(), new MainThreadCallback(1, this));
                return;
            case 7:
                target = ByteBuffer.allocate(4);
                return;
            default:
                target = new ArrayList<>();
                return;
        }
    }

    public TypedAdapter(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Empties the cue list, so it needs a list target.
     */
    @Override
    public void clear() {
        ((ArrayList) this.target).clear();
    }

    /**
     * Fixes kind at 5 and rejects a null config at once, so open never sees a null target.
     */
    public TypedAdapter(DatabaseConfig databaseConfig) {
        this.kind = 5;
        Objects.requireNonNull(databaseConfig);
        this.target = databaseConfig;
    }

    /**
     * Scans from the end and inserts the cue after the last entry whose start is at or before its
     * own, so cues with equal starts keep their insertion order. It returns true only if the new
     * cue is active at timeUs and no later-starting cue has begun by timeUs. For example, with
     * starts 0 and 10, inserting a cue that starts at 5 with no end at time 12 first sets active
     * to true. The entry at 10 has begun by 12, so active becomes false, and the cue goes after 0.
     */
    @Override
    public boolean insertCue(CuePoint group, long timeUs) {
        ArrayList arrayList = (ArrayList) this.target;
        long startUs = group.timeUs;
        // The start may not be -9223372036854775807; the end may be, and then the cue counts as
        // open-ended.
        Checks.checkArgument(startUs != -9223372036854775807L);
        // The nested comparison reduces to endUs == -9223372036854775807, so such a cue is active
        // from its start onward and any other cue only until endUs.
        boolean active = startUs <= timeUs && ((group.endUs > (-9223372036854775807L) ? 1 : (group.endUs == (-9223372036854775807L) ? 0 : -1)) == 0 || timeUs < group.endUs);
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            if (startUs >= ((CuePoint) arrayList.get(i)).timeUs) {
                arrayList.add(i + 1, group);
                return active;
            }
            if (((CuePoint) arrayList.get(i)).timeUs <= timeUs) {
                active = false;
            }
        }
        arrayList.add(0, group);
        return active;
    }

    /**
     * Takes the last cue that starts at or before timeUs and returns its group if that cue is
     * still open at timeUs; earlier cues are not consulted. An empty list, or a time before the
     * first start, gives CueTypes.EMPTY. For example, starts 0 and 10 at time 12 pick the cue at
     * 10.
     */
    @Override
    public CueGroupHolder getCurrentCues(long timeUs) {
        int findIndex = findIndex(timeUs);
        if (findIndex == 0) {
            CueIterator cueIterator = CueGroupHolder.EMPTY;
            return CueTypes.EMPTY;
        }
        CuePoint cuePoint = (CuePoint) ((ArrayList) this.target).get(findIndex - 1);
        if (((cuePoint.endUs > (-9223372036854775807L) ? 1 : (cuePoint.endUs == (-9223372036854775807L) ? 0 : -1)) == 0) || timeUs < cuePoint.endUs) {
            return cuePoint.group;
        }
        CueIterator cueIterator2 = CueGroupHolder.EMPTY;
        return CueTypes.EMPTY;
    }

    /**
     * Counts the leading cues whose start is at or before timeUs, which relies on the list being
     * sorted by start. For example, starts 0, 10, 10 and 20 at time 10 give 3, the position just
     * past every cue that starts at 10.
     */
    public final int findIndex(long timeUs) {
        ArrayList arrayList = (ArrayList) this.target;
        int i = 0;
        while (i < arrayList.size() && timeUs >= ((CuePoint) arrayList.get(i)).timeUs) {
            i++;
        }
        return i;
    }

    /**
     * Returns the next time after timeUs at which the active set can change: the next start, or
     * the previous cue's end if that end falls strictly between timeUs and the next start.
     * Long.MIN_VALUE means no further change, which happens on an empty list, or past the last
     * start when the last cue has no end or has already ended. For example, cues 0 to 5 and 10
     * onward give 5 at time 3 and 10 at time 6.
     */
    @Override
    public long findNextTime(long timeUs) {
        ArrayList arrayList = (ArrayList) this.target;
        if (arrayList.isEmpty()) {
            return Long.MIN_VALUE;
        }
        if (timeUs < ((CuePoint) arrayList.get(0)).timeUs) {
            return ((CuePoint) arrayList.get(0)).timeUs;
        }
        for (int i = 1; i < arrayList.size(); i++) {
            long startUs = ((CuePoint) arrayList.get(i)).timeUs;
            long nextStartUs = ((CuePoint) arrayList.get(i)).timeUs;
            if (timeUs < startUs) {
                long previousEndUs = ((CuePoint) arrayList.get(i - 1)).endUs;
                return (previousEndUs == (-9223372036854775807L) || previousEndUs <= timeUs || previousEndUs >= nextStartUs) ? nextStartUs : previousEndUs;
            }
        }
        long lastEndUs = ((CuePoint) ListUtil.last(arrayList)).endUs;
        return (lastEndUs == (-9223372036854775807L) || timeUs >= lastEndUs) ? Long.MIN_VALUE : lastEndUs;
    }

    /**
     * Returns the latest change time at or before timeUs. That is a start exactly at timeUs, or
     * else the previous cue's start while that cue is open and its end once it has closed. An
     * empty list, or a time before the first cue, gives -9223372036854775807. For example, cues 0
     * to 5 and 10 onward give 0 at time 3, 5 at time 7 and 10 at time 12.
     */
    @Override
    public long getFloorTimeUs(long timeUs) {
        ArrayList arrayList = (ArrayList) this.target;
        if (arrayList.isEmpty() || timeUs < ((CuePoint) arrayList.get(0)).timeUs) {
            return -9223372036854775807L;
        }
        for (int i = 1; i < arrayList.size(); i++) {
            long startUs = ((CuePoint) arrayList.get(i)).timeUs;
            if (timeUs == startUs) {
                return startUs;
            }
            if (timeUs < startUs) {
                CuePoint cuePoint = (CuePoint) arrayList.get(i - 1);
                long previousEndUs = cuePoint.endUs;
                return (previousEndUs == (-9223372036854775807L) || previousEndUs > timeUs) ? cuePoint.timeUs : previousEndUs;
            }
        }
        CuePoint lastCuePoint = (CuePoint) ListUtil.last(arrayList);
        long lastEndUs = lastCuePoint.endUs;
        return (lastEndUs == (-9223372036854775807L) || timeUs < lastEndUs) ? lastCuePoint.timeUs : lastEndUs;
    }

    /**
     * A null value adds nothing to the digest, not even the key bytes. Otherwise the key bytes go
     * in first, followed by the int's 4 big-endian bytes.
     */
    @Override
    public void updateDigest(byte[] keyBytes, Object value, MessageDigest digest) {
        Integer num = (Integer) value;
        if (num == null) {
            return;
        }
        digest.update(keyBytes);
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        // The shared buffer is locked and rewound, so concurrent callers cannot interleave their
        // writes and each putInt lands at position 0.
        synchronized (byteBuffer) {
            ((Buffer) byteBuffer).position(0);
            digest.update(byteBuffer.putInt(num.intValue()).array());
        }
    }

    /**
     * Writes the request, a ParcelWriter wrapping the result sink and a null string into the
     * parcel in that order, then sends it with code 63. The order must match what the receiving
     * service reads.
     */
    @Override
    public void accept(Object obj, Object obj2) {
        AutoFillRequest autoFillRequest = (AutoFillRequest) this.target;
        com.google.android.gms.common.internal.a client = (ClientApi) obj;
        ResultSink resultSink = (ResultSink) obj2;
        ServiceProxy service = (CredentialsServiceProxy) client.j();
        ParcelWriter parcelWriter = new ParcelWriter(2, resultSink);
        Parcel parcel = service.obtainParcel();
        ParcelHelper.writeTypedObject(parcel, autoFillRequest);
        ParcelHelper.writeStrongInterface(parcel, parcelWriter);
        parcel.writeString(null);
        service.transact(parcel, 63);
    }

    /**
     * Kind 9 reads from QR details and every other kind reads from barcode details; the getters
     * below split the same way.
     */
    @Override
    public int getFormat() {
        switch (this.kind) {
            case 9:
                return ((QrCodeDetails) this.target).format;
            default:
                return ((BarcodeDetails) this.target).format;
        }
    }

    @Override
    public int getHeight() {
        switch (this.kind) {
            case 9:
                return ((QrCodeDetails) this.target).height;
            default:
                return ((BarcodeDetails) this.target).height;
        }
    }

    /**
     * Kind 9 has no box, and barcode details without corner points give null. Otherwise the result
     * is the smallest rectangle holding every corner point; for example, corners (2,5), (8,1) and
     * (6,9) give Rect(2,1,8,9). An empty array leaves the starting extremes in place and gives
     * Rect(MAX_VALUE, MAX_VALUE, MIN_VALUE, MIN_VALUE).
     */
    @Override
    public Rect getBoundingBox() {
        switch (this.kind) {
            case 9:
                return null;
            default:
                BarcodeDetails barcodeDetails = (BarcodeDetails) this.target;
                Point[] pointArr = barcodeDetails.cornerPoints;
                if (pointArr == null) {
                    return null;
                }
                int maxX = Integer.MIN_VALUE;
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                int maxY = Integer.MIN_VALUE;
                for (int i = 0; i < pointArr.length; i++) {
                    Point point = pointArr[i];
                    minX = Math.min(minX, point.x);
                    maxX = Math.max(maxX, point.x);
                    minY = Math.min(minY, point.y);
                    maxY = Math.max(maxY, point.y);
                }
                return new Rect(minX, minY, maxX, maxY);
        }
    }

    @Override
    public String getRawText() {
        switch (this.kind) {
            case 9:
                return ((QrCodeDetails) this.target).rawText;
            default:
                return ((BarcodeDetails) this.target).rawText;
        }
    }

    @Override
    public String getValue() {
        switch (this.kind) {
            case 9:
                return ((QrCodeDetails) this.target).value;
            default:
                return ((BarcodeDetails) this.target).value;
        }
    }

    @Override
    public byte[] getRawBytes() {
        switch (this.kind) {
            case 9:
                return ((QrCodeDetails) this.target).rawBytes;
            default:
                return ((BarcodeDetails) this.target).rawBytes;
        }
    }

    /**
     * QR details carry no corner points, which matches getBoundingBox returning null for kind 9.
     */
    @Override
    public Point[] getCornerPoints() {
        switch (this.kind) {
            case 9:
                return null;
            default:
                return ((BarcodeDetails) this.target).cornerPoints;
        }
    }

    /**
     * Removes every cue before the last one that starts at or before timeUs, and removes that cue
     * too once its end is earlier than timeUs. For example, with starts 0, 10 and 20 at time 15, a
     * cue at 10 that ends at 12 removes the first two entries. If it ends at 18, only the first
     * entry is removed.
     */
    @Override
    public void discardSamplesBefore(long timeUs) {
        ArrayList arrayList = (ArrayList) this.target;
        int findIndex = findIndex(timeUs);
        if (findIndex == 0) {
            return;
        }
        CuePoint cuePoint = (CuePoint) arrayList.get(findIndex - 1);
        if (cuePoint.endUs == -9223372036854775807L || cuePoint.endUs >= timeUs) {
            findIndex--;
        }
        arrayList.subList(0, findIndex).clear();
    }

    /**
     * With no configured name, only ":memory:" is accepted. With a name, the request must equal it
     * or give the same TextFunctions.afterLast result with '/'. A mismatch is reported and null is
     * returned; otherwise a new SqlConnection is built from the config's settings.
     */
    @Override
    public DatabaseConnection open(String filename) {
        Objects.requireNonNull(filename);
        DatabaseConfig databaseConfig = (DatabaseConfig) this.target;
        String databaseName = databaseConfig.getDatabaseName();
        if (databaseName == null) {
            if (!filename.equals(":memory:")) {
                Failures.fail(TextConcat.concat("This driver is configured to open an in-memory database but a file-based named '", filename, "' was requested."));
                return null;
            }
        } else if (!databaseName.equals(filename) && !TextFunctions.afterLast(databaseName, '/').equals(TextFunctions.afterLast(filename, '/'))) {
            Errors.report("This driver is configured to open a database named '", databaseConfig.getDatabaseName(), "' but '", filename, "' was requested.");
            return null;
        }
        return new SqlConnection(databaseConfig.getSettings());
    }

    /**
     * Position must be non-negative or -9223372036854775807, and length must be positive or -1.
     * Both are stored on the task's range before the controller is cancelled and message 4 is
     * posted to its handler.
     */
    public void updateRange(long position, long length) {
        LoadTask loadTask = (LoadTask) this.target;
        RangeSpec rangeSpec = loadTask.rangeSpec;
        Objects.requireNonNull(rangeSpec);
        Checks.checkArgument(position >= 0L || position == -9223372036854775807L);
        rangeSpec.position = position;
        Checks.checkFormattedArgument(length, "Invalid file size = %s", length > 0L || length == -1L);
        rangeSpec.length = length;
        LoadController controller = loadTask.controller;
        Objects.requireNonNull(controller);
        controller.cancel();
        controller.handler.obtainMessage(null, 4, 0, 0).sendToTarget();
    }

    /**
     * The holder is made non-recyclable first. A move animation is used when both infos exist and
     * the position changed; otherwise the holder is reset, hidden with alpha 0 and queued as a
     * pending change. Either path that schedules work ends with V() on the view.
     */
    public void animateChange(ItemViewHolder oldHolder, ItemInfo preInfo, ItemInfo postInfo) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        oldHolder.setIsRecyclable(false);
        ItemMoveAnimator itemAnimator = (ItemMoveAnimator) recyclerView.Y0;
        boolean scheduled;
        animate: {
            if (preInfo != null) {
                int fromLeft = preInfo.left;
                int toLeft = postInfo.left;
                if (fromLeft != toLeft || preInfo.top != postInfo.top) {
                    scheduled = itemAnimator.animateMoveInternal(oldHolder, fromLeft, preInfo.top, toLeft, postInfo.top);
                    break animate;
                }
            }
            itemAnimator.resetAnimation(oldHolder);
            oldHolder.itemView.setAlpha(0.0f);
            itemAnimator.pendingChanges.add(oldHolder);
            scheduled = true;
        }
        if (scheduled) {
            recyclerView.V();
        }
    }

    /**
     * A move is animated only when hasData() is false and the position changed. The view is first
     * laid out at the new position with its size kept, then animated from the old one. Otherwise
     * the holder is reset and queued as a pending move. A null postLayoutInfo makes the view's
     * current left and top the target.
     */
    public void animateMove(ItemViewHolder holder, ItemInfo info, ItemInfo postLayoutInfo) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        recyclerView.x.p(holder);
        recyclerView.h(holder);
        holder.setIsRecyclable(false);
        ItemMoveAnimator itemAnimator = (ItemMoveAnimator) recyclerView.Y0;
        int fromLeft = info.left;
        int fromTop = info.top;
        View view = holder.itemView;
        int left = postLayoutInfo == null ? view.getLeft() : postLayoutInfo.left;
        int top = postLayoutInfo == null ? view.getTop() : postLayoutInfo.top;
        boolean scheduled;
        if (!holder.hasData() && (fromLeft != left || fromTop != top)) {
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            scheduled = itemAnimator.animateMoveInternal(holder, fromLeft, fromTop, left, top);
        } else {
            itemAnimator.resetAnimation(holder);
            itemAnimator.pendingMoves.add(holder);
            scheduled = true;
        }
        if (scheduled) {
            recyclerView.V();
        }
    }
}
