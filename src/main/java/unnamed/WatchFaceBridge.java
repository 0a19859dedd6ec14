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

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Static bridge between the app and the paired watch nodes: it tracks the connection flags, queues
 * events until a listener is ready, and syncs face thumbnails as data items.
 */
public abstract class WatchFaceBridge {
    public static volatile WatchBridgeModule bridgeListener;
    public static volatile Set nodeIds;
    public static Context appContext;
    public static boolean ready;
    public static volatile boolean paired;
    public static volatile boolean installed;
    public static volatile boolean reachable;
    public static final Object lock = new Object();
    /**
     * Events posted before ready and bridgeListener are both set wait here as (event, params)
     * pairs; lock guards the check and the add together.
     */
    public static final ArrayList pendingEvents = new ArrayList<>();
    public static final HashMap faceCache = new HashMap<>();
    /**
     * Account name whose send found no node; updateNodes sends it once a node is installed.
     */
    public static String pendingAccount;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so startup tasks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        nodeIds = EmptySet.INSTANCE;
    }

    /**
     * Rebuilds nodeIds and the three flags from the given nodes. force sets paired even with no
     * nodes. The main thread is notified only when the triple changes.
     */
    public static void updateNodes(boolean force, NamedEntrySet nodes) {
        // Taken before any flag is reassigned, so the comparison below sees the old state.
        ConnectionState before = new ConnectionState(paired, installed, reachable);
        Iterable iterable = nodes.getEntries();
        iterable.getClass();
        ArrayList ids = new ArrayList(CollectionUtils2.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ids.add(((WearNode) iterator.next()).id);
        }
        nodeIds = CollectionUtils.toSet(ids);
        boolean hasReady = true;
        boolean hasNodes = force;
        if (!force) {
            Collection collection = nodes.getEntries();
            collection.getClass();
            hasNodes = !collection.isEmpty();
        }
        paired = hasNodes;
        Collection collection = nodes.getEntries();
        collection.getClass();
        // installed is true whenever any node is known, regardless of force.
        installed = !collection.isEmpty();
        Set nodeSet = nodes.getEntries();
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
                    } while (!((WearNode) nodeIterator.next()).nearby);
                    break l1;
                }
            }
            // Reached for an empty set or when no node is nearby.
            hasReady = false;
        }
        reachable = hasReady;

        ConnectionState current = new ConnectionState(paired, installed, reachable);
        if (!before.equals(current)) {
            mainHandler.post(new MainThreadTask(12));
        }
        if (installed) {
            String account = pendingAccount;
            if (account != null) {
                // Cleared before sending, because a failed send stores the name again rather than
                // looping here.
                pendingAccount = null;
                sendAccount(account);
            }
        }
    }

    /**
     * Runs once; later calls return early because appContext is already set. Registers a
     * capability-change listener, then starts a startup task.
     */
    public static void initialize(ContextWrapper wrapper) {
        if (appContext != null) {
            return;
        }
        appContext = wrapper.getApplicationContext();
        Context applicationContext = wrapper.getApplicationContext();
        ApiClient client = new WearableClient(applicationContext, ClientSettings.DEFAULT, 0);
        CapabilityListener listener = new CapabilityListener();
        IntentFilter[] filters = new IntentFilter[1];
        IntentFilter filter = new IntentFilter("com.google.android.gms.wearable.CAPABILITY_CHANGED");
        filters[0] = filter;
        filter.addDataScheme("wear");
        filter.addDataAuthority("*", null);
        String path = "/".concat("iknowpc_wear_app");
        // Flag 0 is a literal path match.
        filter.addDataPath(path, 0);
        String listenerKey = "CapabilityListener:".concat(path);
        Looper looper = client.looper;
        Checks.checkNotNull(looper, "Looper must not be null");
        LazyHostKeyRepository repository = new LazyHostKeyRepository(looper, listener, listenerKey);
        CapabilityRegistration capabilityHandler = new CapabilityRegistration(listener, path);
        RegistrationBuilder builder = new RegistrationBuilder();
        builder.enabled = true;
        builder.listenerHolder = repository;
        builder.registerCall = new RegisterCall(capabilityHandler, repository, filters, 10);
        builder.unregisterCall = new UnregisterCall(6, capabilityHandler);
        builder.methodKey = 24013;
        client.register(builder.build());

        Context context = appContext;
        if (context != null) {
            executor.execute(new StartupTask(context, 3));
        }
    }

    /**
     * Delivery is posted to the main thread outside the lock, so the listener never runs while
     * lock is held.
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
     * Needs initialize first; with appContext null the getClass call throws a
     * NullPointerException.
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
        Boolean trueValue = Boolean.TRUE;
        kotlin.Pair pair = new kotlin.Pair("supported", trueValue);
        // "activated" just means initialize has run.
        boolean activated = appContext != null;
        Boolean activatedValue = activated;
        Boolean pairedValue = paired;
        Boolean installedValue = installed;
        Boolean reachableValue = reachable;
        return PairMapBuilder.mapOf(new kotlin.Pair[]{pair, new kotlin.Pair("activated", activatedValue), new kotlin.Pair("paired", pairedValue), new kotlin.Pair("installed", installedValue), new kotlin.Pair("reachable", reachableValue)});
    }

    /** Unsigned hex form of the value, cut to its last 12 digits. */
    public static String hashToHex(long value) {
        String hex;
        long v = value;
        // Values above zero use Long.toString. Negative values take the loop below, which prints
        // the unsigned two's-complement form.
        if (v == 0L) {
            hex = "0";
        } else if (v <= 0L) {
            int index = 64;
            char[] digits = new char[64];
            // This is 4, so each step shifts out one hex digit.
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
        // Keeps at most the last 12 digits. For example, -1 gives "ffffffffffffffff" and becomes
        // "ffffffffffff", while "abc" is kept whole.
        return hex.substring(length - (12 > length ? length : 12));
    }

    /**
     * Maps each valid face id to a thumbnail key "id-hash" and writes the JPEG under getFacesDir.
     * A memo keyed by "id|source" skips re-decoding when the source signature is unchanged.
     * Returns an empty map before initialize.
     */
    public static Map syncFaces(List faces) {
        try {
            faces.getClass();
            Context context = appContext;
            if (context == null) {
                return EmptyMap.INSTANCE;
            }
            context.getClass();
            SharedPreferences prefs = context.getSharedPreferences("watchBridge", 0);
            String memoJson = prefs.getString("faceMemo", "{}");
            JSONObject faceMemo = new JSONObject(memoJson != null ? memoJson : "{}");
            Set emptySet = EmptySet.INSTANCE;
            Set<String> existingRaw = prefs.getStringSet("facesSent", emptySet);
            Set existingSet = CollectionUtils.toMutableSet(existingRaw != null ? existingRaw : emptySet);
            LinkedHashMap result = new LinkedHashMap();
            for (Map face : (List<Map>) faces) {
                String id = (String) face.get("id");
                if (id == null) {
                    continue;
                }
                String uri = (String) face.get("uri");
                // A repeated id keeps its first entry. Entries with no uri or an invalid id are
                // dropped.
                if (uri == null || !isValidFaceId(id) || result.containsKey(id)) {
                    continue;
                }
                boolean isData = StringSearchKt.startsWith(uri, "data:", false);
                // FNV-1a 64-bit offset basis
                long hash = -3750763034362895579L;
                String key;
                resolve: {
                    String sig;
                    String source;
                    if (isData) {
                        int length = uri.length();
                        // Signature is the full length plus FNV-1a over only the first 4096
                        // characters, so a large data URI is not hashed in full.
                        byte[] bytes = StringUtils.take(4096, uri).getBytes(Charsets2.UTF_8);
                        bytes.getClass();
                        long dataHash = -3750763034362895579L;
                        for (byte b : bytes) {
                            // Masking with 0xff treats each byte as unsigned before the FNV prime
                            // multiply.
                            dataHash = (dataHash ^ b & 0xffL) * 1099511628211L;
                        }
                        sig = "d" + length + "-" + hashToHex(dataHash);
                        source = "data";
                    } else {
                        String path = Uri.parse(uri).getPath();
                        File file = new File(path == null ? uri : path);
                        if (!file.exists()) {
                            key = null;
                            break resolve;
                        }
                        source = file.getPath();
                        source.getClass();
                        // File signature is size and modification time in whole seconds, for
                        // example "2048-1234".
                        sig = file.length() + "-" + file.lastModified() / 1000L;
                    }
                    // Every data URI for one id shares the memo key "id|data".
                    String memoKey = HashUtils.concat3(id, "|", source);
                    JSONObject memo = faceMemo.optJSONObject(memoKey);
                    if (memo != null && Objects2.areEqual(memo.optString("sig"), sig)
                            && new File(getFacesDir(), HashUtils.concat(memo.optString("key"), ".jpg")).exists()) {
                        // source unchanged and thumbnail still cached
                        key = memo.optString("key");
                    } else {
                        byte[] raw;
                        if (StringSearchKt.startsWith(uri, "data:", false)) {
                            // Decodes what follows the first comma, or the whole uri if there is
                            // none.
                            raw = Base64.decode(StringUtils.substringAfter(uri, ",", uri), 0);
                        } else {
                            String path = Uri.parse(uri).getPath();
                            raw = FileReader.readBytes(new File(path != null ? path : uri));
                        }
                        raw.getClass();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                        byte[] jpeg;
                        int min;
                        // An undecodable or zero-sized image leaves key null, so the face is left
                        // out of the result and the memo is unchanged.
                        if (bitmap != null && (min = Math.min(bitmap.getWidth(), bitmap.getHeight())) > 0) {
                            // centre square crop, scaled down to at most 112px
                            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2,
                                    (bitmap.getHeight() - min) / 2, min, min);
                            square.getClass();
                            // Images of 112px or smaller keep their own size.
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
                            // hash starts from the offset basis for each face, so identical JPEG
                            // bytes for the same id always give the same key.
                            for (int i = 0; i < jpeg.length; i++) {
                                hash = (hash ^ jpeg[i] & 0xffL) * 1099511628211L;
                            }
                            key = HashUtils.concat3(id, "-", hashToHex(hash));
                            File file = new File(getFacesDir(), key.concat(".jpg"));
                            // An existing file is not rewritten, since its name already encodes
                            // this content hash.
                            if (!file.exists()) {
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    out.write(jpeg);
                                } catch (Throwable th) {
                                    CloseUtils.closeFinally(out, th);
                                    throw th;
                                }
                                out.close();
                            }
                            faceMemo.put(memoKey, new JSONObject().put("sig", sig).put("key", key));
                        }
                    }
                }
                if (key != null) {
                    result.put(id, key);
                    // A key joins facesSent only when sendFace queued it, so a failed send is
                    // retried on the next sync.
                    if (!existingSet.contains(key) && sendFace(key)) {
                        existingSet.add(key);
                    }
                }
            }
            Collection values = result.values();
            values.getClass();
            Set keep = CollectionUtils.toSet((Iterable) values);
            File[] files = getFacesDir().listFiles();
            if (files != null) {
                ArrayList watchFaces = new ArrayList();
                for (File file : files) {
                    String name = file.getName();
                    name.getClass();
                    if (StringSearchKt.endsWith(name, ".jpg", false)) {
                        watchFaces.add(file);
                    }
                }
                int maxFaces = 400;
                // Only the first (count - 400) files in comparator order are candidates. Those
                // still in use are kept, so the folder can stay above 400.
                if (watchFaces.size() > maxFaces) {
                    // prune the oldest thumbnails that are no longer in use
                    for (File oldFile : (List<File>) CollectionUtils.take((Iterable) CollectionUtils.sortedWith(watchFaces, new FileComparator(29)), watchFaces.size() - maxFaces)) {
                        oldFile.getClass();
                        String name = oldFile.getName();
                        name.getClass();
                        // Strips from the first dot, so "p1-abc.jpg" becomes "p1-abc".
                        int index = StringUtils.indexOf(name, 0, ".", 6);
                        if (index != -1) {
                            name = name.substring(0, index);
                        }
                        // A pruned thumbnail is also removed from facesSent, from the watch data
                        // items, and from every memo entry that points at it, so a later sync
                        // rebuilds it.
                        if (!keep.contains(name)) {
                            oldFile.delete();
                            existingSet.remove(name);
                            Context ctx = appContext;
                            ctx.getClass();
                            WearableClient client = new WearableClient(ctx, ClientSettings.DEFAULT, 1);
                            Uri uri = Uri.parse("wear://*/ikp/face/".concat(name));
                            DataApi dataApi = (DataApi) client.api;
                            dataApi.getClass();
                            if (uri != null) {
                                ApiManager tracker = client.manager;
                                DeleteDataItemsCall deleteCall = new DeleteDataItemsCall(dataApi, tracker, uri, 0);
                                tracker.queue.enqueue(0, deleteCall);
                                PendingResults.attach(deleteCall, ServiceCheck.CONVERTER);
                                Iterator keys = faceMemo.keys();
                                keys.getClass();
                                Iterable memoKeys = (Iterable) SequenceUtils.toList(SequenceUtils.asSequence(keys));
                                ArrayList removeKeys = new ArrayList();
                                for (Object memoKey : memoKeys) {
                                    JSONObject value = faceMemo.optJSONObject((String) memoKey);
                                    if (Objects2.areEqual(value != null ? value.optString("key") : null, name)) {
                                        removeKeys.add(memoKey);
                                    }
                                }
                                for (String removeKey : (ArrayList<String>) removeKeys) {
                                    faceMemo.remove(removeKey);
                                }
                                continue;
                            }
                            ErrorUtil.fail("uri must not be null");
                            return null;
                        }
                    }
                }
            }
            // Written asynchronously with apply. facesSent keeps at most 800 keys, taken from the
            // end of its iteration order.
            prefs.edit().putString("faceMemo", faceMemo.toString())
                    .putStringSet("facesSent", CollectionUtils.toSet((Iterable) CollectionUtils.takeLast(800, CollectionUtils.toList(existingSet)))).apply();
            return result;
        } catch (Throwable th) {
            // Checked IO and JSON exceptions pass through without being declared.
            throw rethrow(th);
        }
    }

    /**
     * Accepts only keys of the form "validId-suffix" whose JPEG exists. true means the data item
     * put was queued, not that a watch received it.
     */
    public static boolean sendFace(String key) {
        Context ctx = appContext;
        if (ctx != null) {
            // A key with more than one dash yields more than two parts and is rejected.
            List parts = StringUtils.split(key, new String[]{"-"}, 6);
            if (parts.size() == 2) {
                Object first = parts.get(0);
                first.getClass();
                if (isValidFaceId((String) first)) {
                    int length = ((String) parts.get(1)).length();
                    if (1 <= length && length < 33) {
                        Object second = parts.get(1);
                        second.getClass();
                        CharSequence suffix = (CharSequence) second;
                        // suffix may only hold lowercase letters and digits
                        for (int i = 0; i < suffix.length(); i++) {
                            char charAt = suffix.charAt(i);
                            // '{' follows 'z' and ':' follows '9', so only a-z and 0-9 pass.
                            // hashToHex output always fits this, at 1 to 12 characters.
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
                        DataMapRequest request = DataMapRequest.create("/ikp/face/".concat(key));
                        DataEntries dataMap = (DataEntries) request.dataMap;
                        byte[] bytes = FileReader.readBytes(file);
                        Asset asset = new Asset(bytes, null, null, null);
                        dataMap.entries.put("face", asset);
                        DataRequest putRequest = request.build();
                        WearableClient client = new WearableClient(ctx, ClientSettings.DEFAULT, 1);
                        ApiManager tracker = client.manager;
                        PutDataCall putCall = new PutDataCall((DataApi) client.api, tracker, putRequest);
                        tracker.queue.enqueue(0, putCall);
                        PendingResults.attach(putCall, FileIoHelper.CONVERTER);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when at least one known node was messaged. Otherwise the name is stored for
     * updateNodes, a startup task is queued, and installed is returned.
     */
    public static boolean sendAccount(String name) {
        name.getClass();
        if (appContext == null) {
            return false;
        } else {
            byte[] bytes = name.getBytes(Charsets2.UTF_8);
            bytes.getClass();
            if (!sendToNodes("/ikp/account", bytes)) {
                // retried once the watch app shows up
                pendingAccount = name;
                Context ctx = appContext;
                if (ctx != null) {
                    executor.execute(new StartupTask(ctx, 3));
                }
                return installed;
            }
            return true;
        }
    }

    /**
     * Sends one message per known node without checking results. false only before initialize or
     * when nodeIds is empty.
     */
    public static boolean sendToNodes(String path, byte[] data) {
        Context ctx = appContext;
        if (ctx != null) {
            Set ids = nodeIds;
            if (!ids.isEmpty()) {
                Iterator iterator = ids.iterator();
                while (iterator.hasNext()) {
                    String node = (String) iterator.next();
                    int flags = MessageClient.CLIENT_KEY;
                    ClientSettings options = ClientSettings.DEFAULT;
                    ApiSpec scope = MessageApiHolder.API;
                    MessageOptions policy = MessageOptions.DEFAULT;
                    new MessageClient(ctx, scope, policy, options).sendMessage(node, path, data);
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
            String number = StringUtils.drop(1, value);
            Integer parsed = StringParsing.toIntOrNull(number);
            if (parsed != null) {
                int num = parsed.intValue();
                // Comparing the reparsed number rejects leading zeros, so "p012" fails even though
                // it parses to 12.
                if (StringUtils.contains("pcu", firstChar) && num > 0 && Objects2.areEqual(String.valueOf(num), StringUtils.drop(1, value))) {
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
