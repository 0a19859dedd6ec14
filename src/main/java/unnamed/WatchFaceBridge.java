/*
 * Tracks the connection to paired watch nodes and pushes face thumbnails and an account name to
 * them through the Wearable capability, node, data and message clients. initialize stores the
 * application context, listens for capability changes and schedules refreshNodes on a
 * single-thread executor. refreshNodes blocks for node and capability lookups, then updateNodes
 * rewrites nodeIds and the paired, installed and reachable flags, posts a main-thread task when
 * they change, and sends any pending account. syncFaces turns face entries into cached JPEG
 * thumbnails named by a content hash, remembers them in SharedPreferences and sends new ones. All
 * state is static, and the file-based methods need initialize to have run first.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class WatchFaceBridge {
    /**
     * postEvent delivers directly only while this is non-null and ready is set.
     */
    public static volatile WatchBridgeModule bridgeListener;
    /**
     * Ids of nodes that report the watch app capability. sendToNodes messages each of them.
     * updateNodes swaps in a whole new set and never changes one in place.
     */
    public static volatile Set nodeIds;
    public static Context appContext;
    /**
     * Read under lock, together with bridgeListener, in postEvent.
     */
    public static boolean ready;
    public static volatile boolean paired;
    public static volatile boolean installed;
    public static volatile boolean reachable;
    /**
     * Guards the deliver-or-queue decision in postEvent so that an event is either queued or
     * posted, never both.
     */
    public static final Object lock = new Object();
    /**
     * Event name and params pairs that postEvent could not deliver at the time of the call.
     */
    public static final ArrayList pendingEvents = new ArrayList<>();
    public static final HashMap pendingRequests = new HashMap<>();
    /**
     * An account name whose send found no node. updateNodes sends it as soon as a refresh finds
     * the watch app installed.
     */
    public static String pendingAccount;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs refreshNodes jobs one at a time, off the calling thread, because refreshNodes blocks on
     * Tasks.await.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        // Starts empty, so sendToNodes returns false until the first refresh finds nodes.
        nodeIds = SetsKt.emptySet();
    }

    /**
     * force carries whether any connected node exists, and nodes holds the nodes that have the
     * watch app. paired is force or a non-empty capability, installed is a non-empty capability,
     * and reachable needs a nearby capable node. For example, force false with two capable nodes,
     * neither nearby, gives paired true, installed true and reachable false.
     */
    public static void updateNodes(boolean force, CapabilityInfo nodes) {
        // Snapshot of the flags before they are rewritten, used below to detect a change.
        ConnectionState before = new ConnectionState(paired, installed, reachable);
        Iterable iterable = nodes.getNodes();
        iterable.getClass();
        ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ids.add(((Node) iterator.next()).getId());
        }
        nodeIds = CollectionsKt.toSet(ids);
        boolean hasReady = true;
        boolean hasNodes = force;
        if (!force) {
            Collection collection = nodes.getNodes();
            collection.getClass();
            hasNodes = !collection.isEmpty();
        }
        paired = hasNodes;
        Collection collection = nodes.getNodes();
        collection.getClass();
        installed = !collection.isEmpty();
        Set nodeSet = nodes.getNodes();
        nodeSet.getClass();
        // reachable when at least one node is nearby
        l1: {
            l2: {
                if (!nodeSet.isEmpty()) {
                    Iterator nodeIterator = nodeSet.iterator();
                    do {
                        if (!nodeIterator.hasNext()) {
                            break l2;
                        }
                    } while (!((Node) nodeIterator.next()).isNearby());
                    break l1;
                }
            }
            hasReady = false;
        }
        reachable = hasReady;

        ConnectionState current = new ConnectionState(paired, installed, reachable);
        // The main-thread task is posted only when at least one of the three flags actually
        // changed.
        if (!before.equals(current)) {
            mainHandler.post(new MainThreadTask(12));
        }
        if (installed) {
            String account = pendingAccount;
            if (account != null) {
                // Cleared before the send, because a failing sendAccount stores the name here
                // again.
                pendingAccount = null;
                sendAccount(account);
            }
        }
    }

    /**
     * Returns at once once appContext is set, so only the first call registers the listener and
     * schedules the first refresh.
     */
    public static void initialize(ContextWrapper wrapper) {
        if (appContext != null) {
            return;
        }
        appContext = wrapper.getApplicationContext();
        Context applicationContext = wrapper.getApplicationContext();
        // The capability path "/iknowpc_wear_app" is matched under any node with the wildcard
        // host. The listener only hands off to the executor, since refreshNodes blocks.
        String path = "/".concat("iknowpc_wear_app");
        // Flag 0 is a literal path match. A change of the watch app's capability refreshes the nodes.
        Wearable.getCapabilityClient(applicationContext).addListener(
                info -> executor.execute(() -> refreshNodes(applicationContext)),
                Uri.parse("wear://*".concat(path)), CapabilityClient.FILTER_LITERAL);

        Context context = appContext;
        if (context != null) {
            // Initial refresh, so the flags and nodeIds are filled without waiting for a
            // capability change.
            executor.execute(() -> refreshNodes(context));
        }
    }

    /**
     * Asks for the connected nodes and the nodes with the watch app, and updates the flags from
     * them. Both awaits block the calling thread. Any exception silently drops the whole update.
     */
    public static void refreshNodes(Context context) {
        try {
            List list = Tasks.await(Wearable.getNodeClient(context).getConnectedNodes());
            CapabilityInfo capability = Tasks.await(Wearable.getCapabilityClient(context).getCapability("iknowpc_wear_app", CapabilityClient.FILTER_ALL));
            list.getClass();
            // Any connected node counts as paired, even one without the watch app. This becomes
            // the force argument of updateNodes.
            boolean hasNodes = !((Collection) list).isEmpty();
            capability.getClass();
            WatchFaceBridge.updateNodes(hasNodes, capability);
            return;
        } catch (Exception unused) {
            return;
        }
    }

    /**
     * The decision is made under lock, but the post to the main thread happens after the lock is
     * released. Undeliverable events are only queued here.
     */
    public static void postEvent(String event, Map params) {
        boolean deliver;
        synchronized (lock) {
            deliver = ready && bridgeListener != null;
            if (!deliver) {
                pendingEvents.add(new kotlin.Pair(event, params));
            }
        }
        if (deliver) {
            mainHandler.post(new EventDispatchTask(17, event, params));
        }
    }

    /**
     * Returns cacheDir/watch-faces and creates it if needed on every call, ignoring the result of
     * mkdirs. It throws NullPointerException if initialize has not stored a context.
     */
    public static File getFacesDir() {
        Context ctx = appContext;
        ctx.getClass();
        File cacheDir = ctx.getCacheDir();
        File file = new File(cacheDir, "watch-faces");
        file.mkdirs();
        return file;
    }

    public static Map getStatus() {
        // activated reports only whether initialize has stored a context. supported is always
        // true.
        return MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair("supported", Boolean.TRUE), new kotlin.Pair("activated", appContext != null), new kotlin.Pair("paired", paired), new kotlin.Pair("installed", installed), new kotlin.Pair("reachable", reachable)});
    }

    /** Unsigned hex form of the value, cut to its last 12 digits. */
    public static String hashToHex(long value) {
        String hex;
        long v = value;
        // Zero is special-cased, so the digit loop below always produces at least one digit.
        if (v == 0L) {
            hex = "0";
        } else if (v <= 0L) {
            int index = 64;
            char[] digits = new char[64];
            int numberOfTrailingZeros = Integer.numberOfTrailingZeros(16);
            do {
                index--;
                digits[index] = Character.forDigit((int) v & 15, 16);
                v >>>= numberOfTrailingZeros;
            } while (v != 0);
            hex = new String(digits, index, 64 - index);
        } else {
            hex = Long.toString(v, 16);
        }
        hex.getClass();
        int length = hex.length();
        // Keeps at most the last 12 characters, so -1 becomes twelve 'f's while "1a" stays "1a".
        return hex.substring(length - (12 > length ? length : 12));
    }

    /**
     * Each entry needs a String "id" and a String "uri". The method returns id to thumbnail key in
     * input order, or an empty map before initialize. Any exception escapes unchecked through
     * rethrow.
     */
    public static Map syncFaces(List faces) {
        try {
            faces.getClass();
            Context context = appContext;
            if (context == null) {
                return MapsKt.emptyMap();
            }
            context.getClass();
            SharedPreferences prefs = context.getSharedPreferences("watchBridge", 0);
            // faceMemo maps "id|source" to an object holding the source signature and the
            // thumbnail key made from it.
            String memoJson = prefs.getString("faceMemo", "{}");
            JSONObject faceMemo = new JSONObject(memoJson != null ? memoJson : "{}");
            Set emptySet = SetsKt.emptySet();
            // Thumbnail keys already pushed to the watch, so each key is sent only once.
            Set<String> existingRaw = prefs.getStringSet("facesSent", emptySet);
            Set existingSet = CollectionsKt.toMutableSet((Iterable) (existingRaw != null ? existingRaw : emptySet));
            LinkedHashMap result = new LinkedHashMap();
            for (Map face : (List<Map>) faces) {
                String id = (String) face.get("id");
                if (id == null) {
                    continue;
                }
                String uri = (String) face.get("uri");
                // Entries with no uri or an invalid id are skipped. A repeated id is also skipped,
                // so the first occurrence wins.
                if (uri == null || !isValidFaceId(id) || result.containsKey(id)) {
                    continue;
                }
                boolean isData = StringsKt.startsWith(uri, "data:", false);
                // FNV-1a 64-bit offset basis
                long hash = -3750763034362895579L;
                String key;
                resolve: {
                    String sig;
                    String source;
                    if (isData) {
                        int length = uri.length();
                        // A data URI is signed by its full length plus an FNV-1a hash of the UTF-8
                        // bytes of its first 4096 characters, giving a signature such as "d5000-"
                        // followed by 12 hex digits.
                        byte[] bytes = StringsKt.take(uri, 4096).getBytes(Charsets.UTF_8);
                        bytes.getClass();
                        long dataHash = -3750763034362895579L;
                        for (byte b : bytes) {
                            dataHash = (dataHash ^ b & 0xffL) * 1099511628211L;
                        }
                        sig = "d" + length + "-" + hashToHex(dataHash);
                        source = "data";
                    } else {
                        String path = Uri.parse(uri).getPath();
                        // Uses the URI path, or the raw string when it has none. A missing file
                        // gives a null key, so the face is left out of the result.
                        File file = new File(path == null ? uri : path);
                        if (!file.exists()) {
                            key = null;
                            break resolve;
                        }
                        source = file.getPath();
                        source.getClass();
                        // A file is signed by its size and its modification time in whole seconds,
                        // so a rewrite within the same second with the same size keeps the old
                        // signature.
                        sig = file.length() + "-" + file.lastModified() / 1000L;
                    }
                    String memoKey = id + "|" + source;
                    JSONObject memo = faceMemo.optJSONObject(memoKey);
                    // The memo is reused only when the signature matches and the thumbnail file it
                    // names still exists. Otherwise the image is decoded again.
                    if (memo != null && Intrinsics.areEqual(memo.optString("sig"), sig)
                            && new File(getFacesDir(), memo.optString("key") + ".jpg").exists()) {
                        // source unchanged and thumbnail still cached
                        key = memo.optString("key");
                    } else {
                        byte[] raw;
                        if (StringsKt.startsWith(uri, "data:", false)) {
                            // Decodes the text after the first comma as Base64 with the default
                            // flags (0).
                            raw = Base64.decode(StringsKt.substringAfter(uri, ",", uri), 0);
                        } else {
                            String path = Uri.parse(uri).getPath();
                            raw = FilesKt.readBytes(new File(path != null ? path : uri));
                        }
                        raw.getClass();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                        byte[] jpeg;
                        int min;
                        // An undecodable image, or one with a zero side, yields no JPEG. The key
                        // is then null and no memo entry is written.
                        if (bitmap != null && (min = Math.min(bitmap.getWidth(), bitmap.getHeight())) > 0) {
                            // centre square crop, scaled down to at most 112px
                            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2,
                                    (bitmap.getHeight() - min) / 2, min, min);
                            square.getClass();
                            if (min > 112) {
                                square = Bitmap.createScaledBitmap(square, 112, 112, true);
                            }
                            square.getClass();
                            ByteArrayOutputStream byteData = new ByteArrayOutputStream();
                            square.compress(Bitmap.CompressFormat.JPEG, 72, byteData);
                            jpeg = byteData.toByteArray();
                        } else {
                            jpeg = null;
                        }
                        if (jpeg == null) {
                            key = null;
                        } else {
                            // FNV-1a over the JPEG bytes, so the same thumbnail for the same id
                            // always gets the same key: the id, a dash and 12 hex digits.
                            for (int i = 0; i < jpeg.length; i++) {
                                hash = (hash ^ jpeg[i] & 0xffL) * 1099511628211L;
                            }
                            key = id + "-" + hashToHex(hash);
                            File file = new File(getFacesDir(), key.concat(".jpg"));
                            // Files are named by content hash, so an existing file of that name is
                            // left as it is and not written again.
                            if (!file.exists()) {
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    out.write(jpeg);
                                } catch (Throwable th) {
                                    // On a write failure the stream is closed, with the close
                                    // error attached, and the original throwable is rethrown.
                                    CloseableKt.closeFinally(out, th);
                                    throw th;
                                }
                                out.close();
                            }
                            // Stored so that the next sync with an unchanged signature skips
                            // decoding and re-encoding.
                            faceMemo.put(memoKey, new JSONObject().put("sig", sig).put("key", key));
                        }
                    }
                }
                if (key != null) {
                    result.put(id, key);
                    // Skipped when the key was sent before. The key is recorded only when sendFace
                    // reports that it started the upload.
                    if (!existingSet.contains(key) && sendFace(key)) {
                        existingSet.add(key);
                    }
                }
            }
            Collection values = result.values();
            values.getClass();
            // Keys produced by this call. Pruning never deletes these.
            Set keep = CollectionsKt.toSet((Iterable) values);
            File[] files = getFacesDir().listFiles();
            if (files != null) {
                ArrayList watchFaces = new ArrayList();
                for (File file : files) {
                    String name = file.getName();
                    name.getClass();
                    if (StringsKt.endsWith(name, ".jpg", false)) {
                        watchFaces.add(file);
                    }
                }
                // With more than 400 thumbnails, only the oldest (count minus 400) by modification
                // time are candidates. For example, 405 files make the 5 oldest candidates, and
                // any of them still in keep survive, so the folder can stay above 400.
                int maxFaces = 400;
                if (watchFaces.size() > maxFaces) {
                    // prune the oldest thumbnails that are no longer in use
                    for (File oldFile : (List<File>) CollectionsKt.take((Iterable) CollectionsKt.sortedWith(watchFaces, Comparator.comparingLong(File::lastModified)), watchFaces.size() - maxFaces)) {
                        oldFile.getClass();
                        String name = oldFile.getName();
                        name.getClass();
                        // The file name up to the first dot is the thumbnail key.
                        int index = StringsKt.indexOf(name, ".", 0, false);
                        if (index != -1) {
                            name = name.substring(0, index);
                        }
                        if (!keep.contains(name)) {
                            oldFile.delete();
                            existingSet.remove(name);
                            Context ctx = appContext;
                            ctx.getClass();
                            DataClient client = Wearable.getDataClient(ctx);
                            // The wildcard host removes the face data item from every node, not
                            // just one.
                            Uri uri = Uri.parse("wear://*/ikp/face/".concat(name));
                            if (uri != null) {
                                client.deleteDataItems(uri);
                                // Memo entries that pointed to the deleted key are dropped, so a
                                // later sync rebuilds that thumbnail instead of reusing a missing
                                // file.
                                Iterator keys = faceMemo.keys();
                                keys.getClass();
                                Iterable memoKeys = (Iterable) SequencesKt.toList(SequencesKt.asSequence(keys));
                                ArrayList removeKeys = new ArrayList();
                                for (Object memoKey : memoKeys) {
                                    JSONObject value = faceMemo.optJSONObject((String) memoKey);
                                    if (Intrinsics.areEqual(value != null ? value.optString("key") : null, name)) {
                                        removeKeys.add(memoKey);
                                    }
                                }
                                for (String removeKey : (ArrayList<String>) removeKeys) {
                                    faceMemo.remove(removeKey);
                                }
                                continue;
                            }
                            // Reached only when Uri.parse returns null.
                            throw new NullPointerException("uri must not be null");
                        }
                    }
                }
            }
            // Saves the memo and the sent keys. The sent set is cut to the last 800 entries in its
            // iteration order.
            prefs.edit().putString("faceMemo", faceMemo.toString())
                    .putStringSet("facesSent", CollectionsKt.toSet((Iterable) CollectionsKt.takeLast(CollectionsKt.toList(existingSet), 800))).apply();
            return result;
        } catch (Throwable th) {
            // Rethrows checked exceptions such as IOException or JSONException without wrapping
            // them.
            throw rethrow(th);
        }
    }

    /**
     * Returns true once putDataItem has been called. It does not wait for the watch to receive the
     * item. It returns false for a malformed key, a missing file or no context.
     */
    public static boolean sendFace(String key) {
        Context ctx = appContext;
        if (ctx != null) {
            // A limit of 0 keeps every part, so a key with more than one dash fails the two-part
            // check.
            List parts = StringsKt.split(key, new String[]{"-"}, false, 0);
            if (parts.size() == 2) {
                Object first = parts.get(0);
                first.getClass();
                if (isValidFaceId((String) first)) {
                    int length = ((String) parts.get(1)).length();
                    // The hash part must be 1 to 32 characters long.
                    if (1 <= length && length < 33) {
                        Object second = parts.get(1);
                        second.getClass();
                        CharSequence suffix = (CharSequence) second;
                        // suffix may only hold lowercase letters and digits
                        for (int i = 0; i < suffix.length(); i++) {
                            char charAt = suffix.charAt(i);
                            // '{' follows 'z' and ':' follows '9', so only a to z and 0 to 9 pass.
                            if (('a' > charAt || charAt >= '{') && ('0' > charAt || charAt >= ':')) {
                                return false;
                            }
                        }
                        File file = new File(getFacesDir(), key.concat(".jpg"));
                        if (!file.exists()) {
                            file = null;
                        }
                        if (file == null) {
                            return false;
                        }
                        // The data path is /ikp/face/ followed by the key, the same path that
                        // syncFaces deletes when it prunes a file.
                        PutDataMapRequest request = PutDataMapRequest.create("/ikp/face/".concat(key));
                        DataMap dataMap = request.getDataMap();
                        byte[] bytes = FilesKt.readBytes(file);
                        Asset asset = Asset.createFromBytes(bytes);
                        dataMap.putAsset("face", asset);
                        PutDataRequest putRequest = request.asPutDataRequest();
                        Wearable.getDataClient(ctx).putDataItem(putRequest);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the UTF-8 bytes of the name to /ikp/account. When no node is known, it stores the name
     * as pending, schedules a refresh and returns the installed flag as it stood before that
     * refresh.
     */
    public static boolean sendAccount(String name) {
        name.getClass();
        if (appContext == null) {
            return false;
        } else {
            byte[] bytes = name.getBytes(Charsets.UTF_8);
            bytes.getClass();
            if (!sendToNodes("/ikp/account", bytes)) {
                // retried once the watch app shows up
                pendingAccount = name;
                Context ctx = appContext;
                if (ctx != null) {
                    executor.execute(() -> refreshNodes(ctx));
                }
                return installed;
            }
            return true;
        }
    }

    /**
     * Returns true once a message has been started to every known node id. Delivery is not
     * awaited. It returns false with no context or no node ids.
     */
    public static boolean sendToNodes(String path, byte[] data) {
        Context ctx = appContext;
        if (ctx != null) {
            Set ids = nodeIds;
            if (!ids.isEmpty()) {
                Iterator iterator = ids.iterator();
                while (iterator.hasNext()) {
                    String node = (String) iterator.next();
                    Wearable.getMessageClient(ctx).sendMessage(node, path, data);
                }
                return true;
            }
        }
        return false;
    }

    /** A face id is one of 'p', 'c', 'u' followed by a positive number without leading zeros. */
    public static boolean isValidFaceId(String value) {
        Character first = (value.length() == 0) ? null : Character.valueOf(value.charAt(0));
        if (first != null) {
            char firstChar = first.charValue();
            // The part after the first letter must parse as an int. An overflowing value such as
            // "p99999999999" gives null and fails.
            String number = StringsKt.drop(value, 1);
            Integer parsed = StringsKt.toIntOrNull(number);
            if (parsed != null) {
                int num = parsed.intValue();
                // Printing the number back and comparing rejects forms that parse but differ, so
                // "p007" fails ("7" is not "007") and "u0" fails num > 0.
                if (StringsKt.contains("pcu", firstChar, false) && num > 0 && Intrinsics.areEqual(String.valueOf(num), StringsKt.drop(value, 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
