/*
 * Bundles unrelated behaviours in one class whose instances differ only in the int kind, which S,
 * getReturnType and toString consult. Static helpers style a TextPaint and convert between
 * descriptor strings and a small descriptor tree, with parseTypeDescriptor and typeToDescriptor
 * mirroring each other. The subtitle methods all switch on a format's sample MIME type: i says
 * whether it is supported, m returns a category number and l builds a decoder. Other methods point
 * media readers at an asset's byte range, compute an activity's full-screen bounds, copy byte
 * ranges and build value objects from strings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PrivilegedAppsStore implements Transformer, DataSourceSetter, dm4, Lockable, BytesEncoder, ValueSink, Codec, FieldReader, ValueFactory, ObjectFactory, ValueTransform, IdProvider, Resettable {
    public static final PrivilegedAppsStore ONE;
    public static final PrivilegedAppsStore TWO;
    public static final PrivilegedAppsStore THREE;
    public static final PrivilegedAppsStore FOUR;
    public static final PrivilegedAppsStore SIX;
    public static final PrivilegedAppsStore EIGHT;
    public static final PrivilegedAppsStore NINE;
    public static final PrivilegedAppsStore TEN;
    /**
     * Kind 3 makes S pass arrays to ArrayOps.map and getReturnType report WRITEABLE_ARRAY; kind 26
     * gives toString a fixed label; any other kind gets the defaults.
     */
    public final int kind;

    static {
        ONE = new PrivilegedAppsStore(1);
        TWO = new PrivilegedAppsStore(2);
        THREE = new PrivilegedAppsStore(3);
        FOUR = new PrivilegedAppsStore(4);
        SIX = new PrivilegedAppsStore(6);
        EIGHT = new PrivilegedAppsStore(8);
        NINE = new PrivilegedAppsStore(9);
        TEN = new PrivilegedAppsStore(10);
    }

    public PrivilegedAppsStore(final int kind) {
        this.kind = kind;
    }

    /**
     * Builds a typeface from the paint's current one plus style, weight, family and assets,
     * applies the variant, then sets feature settings and the typeface. Subpixel and linear text
     * are enabled on every call, after the variation step.
     */
    public static final void applyFontSettings(final TextPaint textPaint, final int style, final int weight, final String fontFeatureSettings, final String fontVariationSettings, final String fontFamily, final AssetManager assetManager, final int variant) {
        final int fontDefault = FontDefaults.DEFAULT;
        Typeface a = FontUtils.create(textPaint.getTypeface(), style, weight, fontFamily, assetManager);
        a = FontUtils.withVariant(a, variant);
        textPaint.setFontFeatureSettings(fontFeatureSettings);
        textPaint.setTypeface(a);
        // Below API 26 fontVariationSettings is not applied at all.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                VariableFontHelper.apply(textPaint, fontVariationSettings);
            }
            catch (IllegalArgumentException ex) {
                // The bad settings are cleared and logged under the ReactNative tag, so the
                // exception never escapes and the rest of the method still runs.
                VariableFontHelper.clear(textPaint);
                final StringBuilder sb = new StringBuilder();
                sb.append("Invalid fontVariationSettings: ");
                sb.append(fontVariationSettings);
                iz2.u("ReactNative", sb.toString(), ex);
            }
        }
        textPaint.setSubpixelText(true);
        textPaint.setLinearText(true);
    }

    /**
     * Turns a descriptor string into a tree: a leading character shared with some TypeCode's
     * descriptor gives a PrimitiveDescriptor, 'V' gives one with a null code, '[' nests an
     * ArrayDescriptor, and anything else becomes a ClassDescriptor. An empty string throws
     * StringIndexOutOfBoundsException at the first charAt.
     */
    public static TypeDescriptor2 parseTypeDescriptor(final String s) {
        final char first = s.charAt(0);
        final TypeCode[] values = TypeCode.values();
        final int length = values.length;
        int n = 0;
        TypeCode code;
        // Linear scan that keeps the first TypeCode whose descriptor starts with the same
        // character; code is left null when none matches.
        while (true) {
            if (n >= length) {
                code = null;
                break;
            }
            code = values[n];
            if (code.descriptor.charAt(0) == first) {
                break;
            }
            n++;
        }
        if (code != null) {
            return new PrimitiveDescriptor(code);
        }
        // The null code stands for 'V', which typeToDescriptor turns back into "V".
        if (first != 'V') {
            if (first != '[') {
                if (first == 'L') {
                    StringSplitter.split(s, ';');
                }
                // Any other leading character is treated as a class form and the first and last
                // characters are dropped, so "Lfoo/Bar;" gives the name "foo/Bar" when no TypeCode
                // starts with 'L'.
                return new ClassDescriptor(s.substring(1, s.length() - 1));
            }
            // Recurses on the text after '[', so each extra dimension adds one ArrayDescriptor
            // level; "[[X" nests two.
            return new ArrayDescriptor(parseTypeDescriptor(s.substring(1)));
        }
        return new PrimitiveDescriptor(null);
    }

    /**
     * Writes a tree back to text: arrays prepend '[' to their element's text, primitives use their
     * code's descriptor or "V" for a null code, and classes wrap the name in 'L' and ';'. For
     * example, ClassDescriptor("a/B") inside one ArrayDescriptor gives "[La/B;".
     */
    public static String typeToDescriptor(final TypeDescriptor2 typeDescriptor2) {
        // Forces a NullPointerException on null input, since the instanceof checks below would all
        // just be false for null.
        typeDescriptor2.getClass();
        if (typeDescriptor2 instanceof ArrayDescriptor) {
            return new StringBuilder("[").append(typeToDescriptor(((ArrayDescriptor)typeDescriptor2).elementType)).toString();
        }
        if (typeDescriptor2 instanceof PrimitiveDescriptor) {
            String s = "V";
            final TypeCode i = ((PrimitiveDescriptor)typeDescriptor2).code;
            if (i != null) {
                s = i.descriptor;
            }
            return s;
        }
        if (typeDescriptor2 instanceof ClassDescriptor) {
            final StringBuilder sb = new StringBuilder("L");
            sb.append(((ClassDescriptor)typeDescriptor2).name);
            sb.append(';');
            return sb.toString();
        }
        // Any other subtype ends here and yields null unless bg3.a() throws.
        bg3.a();
        return null;
    }

    /**
     * D, F and x throw UnsupportedOperationException whatever the kind.
     */
    @Override
    public f69 D(final int n, final int n2) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the string argument in an ObjectWrapper inside an ObjectValue labelled s; a
     * non-String o fails the cast with ClassCastException.
     */
    @Override
    public ValueHolder E(final Object o, final String s) {
        final String s2 = (String)o;
        return new ObjectValue(s, null, null, null, null, null, new ObjectWrapper(s2), null, null, 446);
    }

    @Override
    public void F(final a68 seekMap) {
        throw new UnsupportedOperationException();
    }

    /**
     * Hands the retriever only the asset's start offset and length within its file descriptor,
     * since an AssetFileDescriptor can describe a region of a larger file.
     */
    @Override
    public void G(final MediaMetadataRetriever mediaMetadataRetriever, final Object o) {
        final AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor)o;
        mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    /**
     * Only kind 3 transforms: a non-null Object[] is passed with l41.X to ArrayOps.map and null
     * stays null; every other kind returns the input itself.
     */
    @Override
    public Object S(final Object o) {
        switch (this.kind) {
            default: {
                return o;
            }
            case 3: {
                final Object[] array = (Object[])o;
                return (array != null) ? ArrayOps.map(array, l41.X) : null;
            }
        }
    }

    @Override
    public void a(final byte[] array, final Object o, final MessageDigest messageDigest) {
    }

    /**
     * Cast-only identity: a byte array comes back as the same object, and anything else that is
     * not null throws ClassCastException.
     */
    @Override
    public Object apply(final Object o) {
        return (byte[])o;
    }

    /**
     * Assumes a StringNode; any other Node type throws ClassCastException.
     */
    @Override
    public String b_3(final Node node) {
        return ((StringNode)node).value;
    }

    /**
     * Same shape as E, but the string goes straight into a StringValue rather than being wrapped.
     */
    @Override
    public Value c(final Object o, final String s) {
        final String s2 = (String)o;
        return new StringValue(s, null, null, null, null, null, s2, null, null, 446);
    }

    /**
     * Starts from the display's getRectSize bounds and, outside multi-window mode, widens them by
     * the system navigation_bar_height dimension on whichever side then meets the real display
     * size. In multi-window mode the first rect is returned as is.
     */
    @Override
    public Rect d(final Activity activity) {
        final Rect rect = new Rect();
        final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getRectSize(rect);
        if (!activity.isInMultiWindowMode()) {
            final Point point = new Point();
            defaultDisplay.getRealSize(point);
            final Resources resources = activity.getResources();
            final int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            final int n = 0;
            int dimensionPixelSize;
            // getIdentifier returns 0 when the resource does not exist, so the height falls back
            // to 0 and neither side changes size.
            if (identifier > 0) {
                dimensionPixelSize = resources.getDimensionPixelSize(identifier);
            }
            else {
                dimensionPixelSize = 0;
            }
            // Extend the bounds over the navigation bar when it sits below or beside the window
            final int bottom = rect.bottom;
            // Example: bottom 1794 plus height 126 equals real height 1920, so bottom becomes 1920
            // and right is not touched.
            if (bottom + dimensionPixelSize == point.y) {
                rect.bottom = bottom + dimensionPixelSize;
            }
            else {
                // Otherwise right grows only when right plus the height equals the real width, for
                // example 1794 + 126 = 1920; if neither side matches, right gains 0.
                final int right = rect.right;
                int right2 = n;
                if (right + dimensionPixelSize == point.x) {
                    right2 = dimensionPixelSize;
                }
                rect.right = right + right2;
            }
        }
        return rect;
    }

    /**
     * Returns false at the first non-null item whose accepts(n) is false. Null entries are
     * skipped, an empty list yields true, and a non-TimedItem element throws ClassCastException.
     */
    @Override
    public boolean e(final ArrayList list, final long n) {
        final Iterator<TimedItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            final TimedItem timedItem = iterator.next();
            if (timedItem != null && !timedItem.accepts(n)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object f(final ReadOptions readOptions) {
        return null;
    }

    /**
     * Copies n2 bytes from offset n into a new array. A negative n2 fails at allocation with
     * NegativeArraySizeException; a negative n or n + n2 past the source end makes arraycopy throw
     * IndexOutOfBoundsException.
     */
    @Override
    public byte[] g(final int n, final byte[] array, final int n2) {
        final byte[] array2 = new byte[n2];
        System.arraycopy(array, n, array2, 0, n2);
        return array2;
    }

    @Override
    public int getId() {
        return 2;
    }

    /**
     * Matches S: kind 3 reports WRITEABLE_ARRAY, every other kind UNKNOWN.
     */
    @Override
    public ReturnKind getReturnType() {
        switch (this.kind) {
            default: {
                return ReturnKind.UNKNOWN;
            }
            case 3: {
                return ReturnKind.WRITEABLE_ARRAY;
            }
        }
    }

    @Override
    public void h() {
    }

    /**
     * True for exactly the nine MIME types that l and m handle. Objects.equals treats null safely,
     * so a null sampleMimeType returns false; l and m instead report such types and return null or
     * 0.
     */
    @Override
    public boolean i(final he3 format) {
        final String sampleMimeType = format.n;
        return Objects.equals(sampleMimeType, "text/x-ssa") || Objects.equals(sampleMimeType, "text/vtt") || Objects.equals(sampleMimeType, "application/x-mp4-vtt") || Objects.equals(sampleMimeType, "application/x-subrip") || Objects.equals(sampleMimeType, "application/x-quicktime-tx3g") || Objects.equals(sampleMimeType, "application/pgs") || Objects.equals(sampleMimeType, "application/vobsub") || Objects.equals(sampleMimeType, "application/dvbsubs") || Objects.equals(sampleMimeType, "application/ttml+xml");
    }

    @Override
    public void j(final int n, final Object o) {
    }

    /**
     * Builds the decoder for the format's MIME type, passing the format's initialization data to
     * some of them. A null or unknown type is reported through LogUtil and yields null instead of
     * throwing.
     */
    @Override
    public bt8 l(final he3 format) {
        final String sampleMimeType = format.n;
        final List initializationData = format.q;
        // Needed because a switch on a null String throws NullPointerException; null skips to the
        // report below.
        if (sampleMimeType != null) {
            switch (sampleMimeType) {
                case "text/x-ssa": {
                    return new vk8(initializationData);
                }
                case "text/vtt": {
                    return new hq8(12);
                }
                case "application/x-subrip": {
                    return new hs8();
                }
                case "application/x-quicktime-tx3g": {
                    return new r99(initializationData);
                }
                case "application/x-mp4-vtt": {
                    return new zy5();
                }
                case "application/ttml+xml": {
                    return new m99();
                }
                case "application/pgs": {
                    return new ImageSubtitleDecoder(8);
                }
                case "application/vobsub": {
                    return new ImageSubtitleDecoder(initializationData);
                }
                case "application/dvbsubs": {
                    final k91 obj = new k91();
                    // The list must be non-empty or get(0) throws IndexOutOfBoundsException; its
                    // first entry is cast to byte[], and two readUnsignedShort values are taken
                    // from it and passed to og2 in read order.
                    final ByteReader byteReader = new ByteReader((byte[])initializationData.get(0));
                    final int unsignedShort = byteReader.readUnsignedShort();
                    final int unsignedShort2 = byteReader.readUnsignedShort();
                    final Paint fillPaint = new Paint();
                    obj.b = fillPaint;
                    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // SRC makes fills overwrite the pixels beneath, while the second paint's
                    // DST_OVER draws only behind content already on the canvas.
                    fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    fillPaint.setPathEffect(null);
                    final Paint overlayPaint = new Paint();
                    obj.r = overlayPaint;
                    overlayPaint.setStyle(Paint.Style.FILL);
                    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    overlayPaint.setPathEffect(null);
                    obj.x = new Canvas();
                    obj.y = new jg2(719, 575, 0, 719, 0, 575);
                    obj.X = new ig2(0, new int[] { 0, -1, -16777216, -8421505 }, k91.z(), k91.A());
                    obj.Y = new og2(unsignedShort, unsignedShort2);
                    return obj;
                }
            }
        }
        LogUtil.report(ep0.l("Unsupported MIME type: ", sampleMimeType));
        return null;
    }

    /**
     * lock, unlock, h and j do nothing, so no locking or other state is kept.
     */
    @Override
    public void lock() {
    }

    /**
     * Returns 1 for text/x-ssa, application/x-subrip, application/ttml+xml and text/vtt, and 2 for
     * the other five supported types. Null and unknown types are reported and return 0.
     */
    @Override
    public int m(final he3 format) {
        final String sampleMimeType = format.n;
        final int n = 0;
        int n2 = 0;
        // Each matched case breaks out of this labelled block and skips the report; only null or
        // an unmatched type reaches it.
        Label_0165: {
            if (sampleMimeType != null) {
                switch (sampleMimeType) {
                    case "text/x-ssa":
                    case "application/x-subrip":
                    case "application/ttml+xml": {
                        n2 = 1;
                        break Label_0165;
                    }
                    case "application/x-quicktime-tx3g":
                    case "application/x-mp4-vtt":
                    case "application/vobsub":
                    case "application/pgs":
                    case "application/dvbsubs": {
                        n2 = 2;
                        break Label_0165;
                    }
                    case "text/vtt": {
                        n2 = 1;
                        break Label_0165;
                    }
                }
            }
            LogUtil.report(ep0.l("Unsupported MIME type: ", sampleMimeType));
            n2 = n;
        }
        return n2;
    }

    @Override
    public void r(final MediaExtractor mediaExtractor, final Object o) throws IOException {
        final AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor)o;
        // Same range-based setup as G, for a MediaExtractor; an IOException from setDataSource
        // goes to the caller.
        mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    @Override
    public String toString() {
        // Only kind 26 has its own text; every other kind falls back to Object.toString, the class
        // name and hash code.
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 26: {
                return "SharingStarted.Lazily";
            }
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public void x() {
        throw new UnsupportedOperationException();
    }

}
