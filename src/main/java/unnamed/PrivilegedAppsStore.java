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

/**
 * Each instance holds a kind fixed at construction. Only S, getReturnType and toString branch on
 * it; every other method acts the same for all kinds.
 */
public final class PrivilegedAppsStore implements Transformer, DataSourceSetter, dm4, Lockable, BytesEncoder, ValueSink, Codec, FieldReader, ValueFactory, ObjectFactory, ValueTransform, IdProvider, Resettable {
    /**
     * Pairs the vault file's modification time with the Vault parsed from it. Readers copy the
     * reference once, so the time and the vault they see always come from the same Pair. Null
     * forces the next loadVault to parse the file again.
     */
    public static volatile Pair vaultCache;
    public static final PrivilegedAppsStore ONE;
    public static final PrivilegedAppsStore TWO;
    public static final PrivilegedAppsStore THREE;
    public static final PrivilegedAppsStore FOUR;
    public static final PrivilegedAppsStore SIX;
    public static final PrivilegedAppsStore EIGHT;
    public static final PrivilegedAppsStore NINE;
    public static final PrivilegedAppsStore TEN;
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
     * Builds a typeface from the paint's current one using style, weight and family, then applies
     * the variant. Subpixel and linear text are always switched on, even when the variation
     * settings are rejected.
     */
    public static final void applyFontSettings(final TextPaint textPaint, final int style, final int weight, final String fontFeatureSettings, final String fontVariationSettings, final String fontFamily, final AssetManager assetManager, final int variant) {
        final int fontDefault = FontDefaults.DEFAULT;
        Typeface a = FontUtils.create(textPaint.getTypeface(), style, weight, fontFamily, assetManager);
        a = FontUtils.withVariant(a, variant);
        textPaint.setFontFeatureSettings(fontFeatureSettings);
        textPaint.setTypeface(a);
        // Variation settings are applied only on API 26 and up. A rejected string is cleared and
        // logged, and the typeface and feature settings set above stay in place.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                VariableFontHelper.apply(textPaint, fontVariationSettings);
            }
            catch (IllegalArgumentException ex) {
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
     * Returns the cached privileged-apps list only if the file is non-empty and parses as a JSON
     * object. Otherwise it returns the built-in default. Creates the autofill directory as a side
     * effect.
     */
    public static String readPrivilegedApps(final Context context) {
        final File dir = new File(context.getFilesDir(), "autofill");
        dir.mkdirs();
        final File file = new File(dir, "privileged_apps.json");
        if (file.exists() && file.length() > 0L) {
            try {
                final String value = FileUtils.readText(file, a01.a);
                // Only hand back content that parses as JSON
                new JSONObject(value);
                return value;
            }
            catch (Exception ex) {
                // Both fallbacks return the same built-in list, so keep the two literals
                // identical.
                return "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";
            }
        }
        return "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";
    }

    /**
     * Inverse of typeToDescriptor. A single-letter code found in TypeCode gives a primitive, "V"
     * gives a primitive with a null code, and "[" recurses on the rest. An empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static TypeDescriptor2 parseTypeDescriptor(final String s) {
        final char first = s.charAt(0);
        final TypeCode[] values = TypeCode.values();
        final int length = values.length;
        int n = 0;
        TypeCode code;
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
        if (first != 'V') {
            if (first != '[') {
                if (first == 'L') {
                    StringSplitter.split(s, ';');
                }
                // Drops the first and last character, so "Ljava/lang/String;" gives
                // "java/lang/String".
                return new ClassDescriptor(s.substring(1, s.length() - 1));
            }
            return new ArrayDescriptor(parseTypeDescriptor(s.substring(1)));
        }
        return new PrimitiveDescriptor(null);
    }

    /**
     * An empty file still counts as fresh, although readPrivilegedApps ignores it. A modification
     * time in the future gives a negative age, which also counts as fresh.
     */
    public static boolean isPrivilegedAppsFresh(final Context context) {
        final File dir = new File(context.getFilesDir(), "autofill");
        dir.mkdirs();
        final File file = new File(dir, "privileged_apps.json");
        // Fresh for one day after the last write
        return file.exists() && System.currentTimeMillis() - file.lastModified() < 86400000L;
    }

    /**
     * A missing file or a failed read returns Vault.EMPTY without touching the cache. Otherwise
     * the result is reused for as long as the file's modification time matches the cached one.
     */
    public static Vault loadVault(final Context context) {
        final File a = VaultFiles.file(context, "autofill_vault.bin");
        if (!a.exists()) {
            return Vault.EMPTY;
        }
        final Pair i = PrivilegedAppsStore.vaultCache;
        if (i != null) {
            final long longValue = ((Number)i.getFirst()).longValue();
            final Vault vault = (Vault)i.getSecond();
            if (longValue == a.lastModified()) {
                return vault;
            }
        }
        final String c = VaultFiles.read(context, "autofill_vault.bin");
        if (c == null) {
            return Vault.EMPTY;
        }
        Vault parseVault;
        try {
            parseVault = parseVault(c);
        }
        catch (Exception ex) {
            LogHelper.log("vault decode failed: ", ex.getClass().getName(), "ExampleAutofill");
            parseVault = Vault.EMPTY;
        }
        PrivilegedAppsStore.vaultCache = new Pair(a.lastModified(), parseVault);
        return parseVault;
    }

    /**
     * Throws only when the top level is not a JSON object. Entries that are not objects are
     * skipped, and a missing array reads as empty.
     */
    public static Vault parseVault(final String s) throws JSONException {
        final JSONObject jsonObject = new JSONObject(s);
        final List list = new ArrayList();
        JSONArray optJSONArray;
        if ((optJSONArray = jsonObject.optJSONArray("items")) == null) {
            optJSONArray = new JSONArray();
        }
        for (int length = optJSONArray.length(), i = 0; i < length; ++i) {
            final JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                final List list2 = new ArrayList();
                final JSONArray optJSONArray2 = optJSONObject.optJSONArray("uris");
                if (optJSONArray2 != null) {
                    for (int length2 = optJSONArray2.length(), j = 0; j < length2; ++j) {
                        final JSONObject optJSONObject2 = optJSONArray2.optJSONObject(j);
                        if (optJSONObject2 != null) {
                            // URIs with an empty url are dropped. An empty match becomes null.
                            final String optString = optJSONObject2.optString("url", "");
                            optString.getClass();
                            if (optString.length() > 0) {
                                final String match = optJSONObject2.optString("match", "");
                                list2.add(new VaultUri(optString, match.length() == 0 ? null : match));
                            }
                        }
                    }
                }
                // A missing id reads as 0, and a missing name, username or password reads as "".
                // An empty url, totp or partner becomes null.
                final int optInt = optJSONObject.optInt("id", 0);
                final String optString2 = optJSONObject.optString("name", "");
                optString2.getClass();
                final String optString3 = optJSONObject.optString("username", "");
                optString3.getClass();
                final String optString4 = optJSONObject.optString("password", "");
                optString4.getClass();
                final String optString5 = optJSONObject.optString("url", "");
                final String optString6 = optString5.length() == 0 ? null : optString5;
                final String optString7 = optJSONObject.optString("totp", "");
                final String optString8 = optString7.length() == 0 ? null : optString7;
                final String optString9 = optJSONObject.optString("partner", "");
                final String optString10 = optString9.length() == 0 ? null : optString9;
                list.add(new VaultItem(optInt, optString2, optString3, optString4, optString6, optString8, optString10, list2));
            }
        }
        final List list3 = new ArrayList();
        final JSONArray optJSONArray3 = jsonObject.optJSONArray("passkeys");
        if (optJSONArray3 != null) {
            // A passkey is kept only when both credentialId and rpId are non-empty. An empty
            // userName or userHandle becomes null.
            for (int length3 = optJSONArray3.length(), k = 0; k < length3; ++k) {
                final JSONObject optJSONObject3 = optJSONArray3.optJSONObject(k);
                if (optJSONObject3 != null) {
                    final String optString11 = optJSONObject3.optString("credentialId", "");
                    final String optString12 = optJSONObject3.optString("rpId", "");
                    optString11.getClass();
                    if (optString11.length() != 0) {
                        optString12.getClass();
                        if (optString12.length() != 0) {
                            final String optString13 = optJSONObject3.optString("userName", "");
                            final String optString15 = optString13.length() == 0 ? null : optString13;
                            final String optString16 = optJSONObject3.optString("userHandle", "");
                            final String s2 = optString16.length() == 0 ? null : optString16;
                            list3.add(new VaultPasskey(optString11, optString12, optString15, s2));
                        }
                    }
                }
            }
        }
        // version defaults to 1. updatedAt is null only when the key is absent; a non-numeric
        // value yields NaN.
        return new Vault(jsonObject.optInt("version", 1), jsonObject.has("updatedAt") ? Double.valueOf(jsonObject.optDouble("updatedAt")) : null, list, list3);
    }

    /**
     * Returns a Pair. The first list holds the items that match list2, sorted by their match. The
     * second holds the rest, sorted by itemKeySelector. With an empty list2 nothing matches and
     * the first list is empty.
     */
    public static Pair partitionItems(final List list, final List list2) {
        list.getClass();
        final ItemKeySelector itemKeySelector = new ItemKeySelector(27);
        if (list2.isEmpty()) {
            final List c0 = CollectionUtils.sortedWith((Iterable)list, itemKeySelector);
            return new Pair(EmptyConstants.LIST, c0);
        }
        final ArrayList list3 = new ArrayList();
        final ArrayList list4 = new ArrayList();
        for (final Object element : list) {
            final VaultItem vaultItem = (VaultItem)element;
            final ItemMatch e = vaultItem.match(list2);
            if (e != null) {
                list3.add(new Pair(vaultItem, e));
            }
            else {
                list4.add(vaultItem);
            }
        }
        final ItemKeySelector itemKeySelector2 = new ItemKeySelector(28);
        ListSorter.sortWith(list3, new KeyComparator(6, new KeyComparator(5, itemKeySelector2)));
        final ArrayList list5 = new ArrayList(ListUtils.sizeOrDefault(list3, 10));
        for (final Object element : list3) {
            list5.add((VaultItem)((Pair)element).getFirst());
        }
        final List c2 = CollectionUtils.sortedWith(list4, itemKeySelector);
        return new Pair(list5, c2);
    }

    /**
     * Downloads the list at most once per freshness window. Every failure is logged and swallowed,
     * leaving any existing file untouched.
     */
    public static void refreshPrivilegedApps(final Context context) {
        final boolean fresh = isPrivilegedAppsFresh(context);
        try {
            if (fresh) {
                return;
            }
            final URLConnection openConnection = new URL("https://www.gstatic.com/gpm-passkeys-privileged-apps/apps.json").openConnection();
            openConnection.getClass();
            final HttpURLConnection httpURLConnection = (HttpURLConnection)openConnection;
            // Connecting gives up after 6 s, and each read gives up after 8 s without data.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(8000);
            if (httpURLConnection.getResponseCode() != 200) {
                return;
            }
            final InputStream inputStream = httpURLConnection.getInputStream();
            inputStream.getClass();
            final Charset utf_8 = a01.a;
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, utf_8);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            final String f;
            try {
                f = StreamText.readText(bufferedReader);
            }
            catch (Throwable t) {
                // Close the reader, keeping the original failure
                seb.h(bufferedReader, t);
                throw t;
            }
            bufferedReader.close();
            // Writes only a body that carries an "apps" array. A body without one leaves the file
            // stale, so the next call tries again.
            if (new JSONObject(f).optJSONArray("apps") != null) {
                final File filesDir = context.getFilesDir();
                final File dir = new File(filesDir, "autofill");
                dir.mkdirs();
                FileUtils.writeText(new File(dir, "privileged_apps.json"), f);
            }
        }
        catch (Exception ex) {
            LogHelper.log("privileged apps refresh failed: ", ex.getMessage(), "ExampleAutofill");
        }
    }

    /**
     * Example: an array of a class named java/lang/String gives "[Ljava/lang/String;". A primitive
     * with a null code gives "V".
     */
    public static String typeToDescriptor(final TypeDescriptor2 typeDescriptor2) {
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
        bg3.a();
        return null;
    }

    @Override
    public f69 D(final int n, final int n2) {
        throw new UnsupportedOperationException();
    }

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
     * Passes the offset and length so that only the asset's slice of the underlying file is read,
     * not the whole file.
     */
    @Override
    public void G(final MediaMetadataRetriever mediaMetadataRetriever, final Object o) {
        final AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor)o;
        mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    /**
     * Kind 3 maps an Object[] element by element and passes null through. All other kinds return
     * the argument unchanged.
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

    @Override
    public Object apply(final Object o) {
        return (byte[])o;
    }

    @Override
    public String b_3(final Node node) {
        return ((StringNode)node).value;
    }

    @Override
    public Value c(final Object o, final String s) {
        final String s2 = (String)o;
        return new StringValue(s, null, null, null, null, null, s2, null, null, 446);
    }

    /**
     * getRectSize leaves out the navigation bar. Outside multi-window mode, the bar's height is
     * added to the bottom edge if that reaches the real display height, otherwise to the right
     * edge if that reaches the real width. If neither holds, the rect is left as is.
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
            if (identifier > 0) {
                dimensionPixelSize = resources.getDimensionPixelSize(identifier);
            }
            else {
                dimensionPixelSize = 0;
            }
            // Extend the bounds over the navigation bar when it sits below or beside the window
            final int bottom = rect.bottom;
            // Example: bottom 2274 plus a 126 px bar equals a real height of 2400, so bottom
            // becomes 2400.
            if (bottom + dimensionPixelSize == point.y) {
                rect.bottom = bottom + dimensionPixelSize;
            }
            else {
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
     * Copies n2 bytes starting at offset n. A range past the end of the array throws
     * IndexOutOfBoundsException, and a negative n2 throws NegativeArraySizeException.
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
     * Accepts exactly the nine MIME types that l can build a decoder for and m classifies. Keep
     * the three methods in step.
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
     * Null or unsupported MIME types are reported and return null.
     */
    @Override
    public bt8 l(final he3 format) {
        final String sampleMimeType = format.n;
        final List initializationData = format.q;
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
                    // Reads two values from the first initialization-data entry. An empty list
                    // throws.
                    final ByteReader byteReader = new ByteReader((byte[])initializationData.get(0));
                    final int unsignedShort = byteReader.readUnsignedShort();
                    final int unsignedShort2 = byteReader.readUnsignedShort();
                    final Paint fillPaint = new Paint();
                    obj.b = fillPaint;
                    // SRC overwrites destination pixels, while DST_OVER draws beneath what is
                    // already there.
                    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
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

    @Override
    public void lock() {
    }

    /**
     * Returns 1 or 2 for the supported types. Null and unknown types are reported and return 0.
     */
    @Override
    public int m(final he3 format) {
        final String sampleMimeType = format.n;
        final int n = 0;
        int n2 = 0;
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

    /**
     * synchronized locks only this instance, so calls through different instances are not
     * serialized against each other. If there is no vault file, the passkey is not saved.
     */
    public synchronized void addPasskey(final Context context, final VaultPasskey vaultPasskey) {
        context.getClass();
        final String c = VaultFiles.read(context, "autofill_vault.bin");
        if (c == null) {
            return;
        }
        final String string;
        try {
            final JSONObject jsonObject = new JSONObject(c);
            JSONArray optJSONArray;
            if ((optJSONArray = jsonObject.optJSONArray("passkeys")) == null) {
                optJSONArray = new JSONArray();
                jsonObject.put("passkeys", optJSONArray);
            }
            final JSONObject passkeyObject = new JSONObject();
            passkeyObject.put("credentialId", vaultPasskey.credentialId);
            passkeyObject.put("rpId", vaultPasskey.rpId);
            final String c2 = vaultPasskey.userName;
            String s;
            if (c2 == null) {
                s = "";
            }
            else {
                s = c2;
            }
            // A null userName or userHandle is stored as "", which parseVault reads back as null.
            passkeyObject.put("userName", s);
            final String d = vaultPasskey.userHandle;
            String s2;
            if (d == null) {
                s2 = "";
            }
            else {
                s2 = d;
            }
            passkeyObject.put("userHandle", s2);
            optJSONArray.put(passkeyObject);
            string = jsonObject.toString();
            string.getClass();
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("addPasskey failed: ");
            sb.append(ex.getClass().getName());
            Log.w("ExampleAutofill", sb.toString());
            return;
        }
        try {
            new JSONObject(string);
        }
        catch (Exception ex) {
            return;
        }
        try {
            // Clearing the cache makes the next loadVault reread the file even if its modification
            // time did not change.
            if (VaultFiles.write(context, "autofill_vault.bin", string)) {
                PrivilegedAppsStore.vaultCache = null;
            }
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("addPasskey failed: ");
            sb.append(ex.getMessage());
            Log.w("ExampleAutofill", sb.toString());
        }
    }

    @Override
    public void r(final MediaExtractor mediaExtractor, final Object o) throws IOException {
        final AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor)o;
        mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    @Override
    public String toString() {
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

    /**
     * If there is no vault file, nothing is written. An existing entry gets the new password, and
     * its username only when the given one is non-empty; its name and url stay.
     */
    public synchronized void upsertItem(final Context context, final int n, final String name, final String username, final String password, final String url) {
        context.getClass();
        name.getClass();
        username.getClass();
        password.getClass();
        final String stored = VaultFiles.read(context, "autofill_vault.bin");
        if (stored == null) {
            return;
        }
        final String string;
        try {
            final JSONObject jsonObject = new JSONObject(stored);
            JSONArray jsonArray;
            if ((jsonArray = jsonObject.optJSONArray("items")) == null) {
                jsonArray = new JSONArray();
                jsonObject.put("items", jsonArray);
            }
            final int length = jsonArray.length();
            boolean found = false;
            for (int i = 0; i < length; ++i) {
                final JSONObject optJSONObject = jsonArray.optJSONObject(i);
                // The loop does not stop at the first hit, so every entry with this id is updated.
                // Entries without an id read as 0 and match n = 0.
                if (optJSONObject != null && optJSONObject.optInt("id") == n) {
                    optJSONObject.put("password", password);
                    if (username.length() > 0) {
                        optJSONObject.put("username", username);
                    }
                    found = true;
                }
            }
            if (!found) {
                // New entries get an empty uris array and empty totp and partner, which parseVault
                // reads back as null.
                final JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("id", n);
                jsonObject3.put("name", name);
                jsonObject3.put("username", username);
                jsonObject3.put("password", password);
                jsonObject3.put("url", url);
                jsonObject3.put("uris", new JSONArray());
                jsonObject3.put("totp", "");
                jsonObject3.put("partner", "");
                jsonArray.put(jsonObject3);
            }
            string = jsonObject.toString();
            string.getClass();
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("upsertItem failed: ");
            sb.append(ex.getClass().getName());
            Log.w("ExampleAutofill", sb.toString());
            return;
        }
        try {
            new JSONObject(string);
        }
        catch (Exception ex) {
            return;
        }
        try {
            if (VaultFiles.write(context, "autofill_vault.bin", string)) {
                PrivilegedAppsStore.vaultCache = null;
            }
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("upsertItem failed: ");
            sb.append(ex.getMessage());
            Log.w("ExampleAutofill", sb.toString());
        }
    }
}
