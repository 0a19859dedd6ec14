/*
 * Keeps the autofill vault and the privileged-browser allowlist as files under filesDir/autofill,
 * and provides the reads and edits the autofill side needs. Reads go through loadVault. It decodes
 * the vault file with VaultFiles and parseVault and caches the result in vaultCache, keyed by the
 * file's modification time. The two writers, addPasskey and upsertItem, each re-read the stored
 * JSON, edit it, check that it still parses, write it back and clear the cache, so the next load
 * decodes the file again. partitionItems orders a vault's items with matching items first. The
 * allowlist is fetched from a configured URL at most once a day. A built-in list is used when the
 * file is missing, empty or unparseable.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.iknowpc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The autofill vault store (files under filesDir/autofill): the vault the module writes and the
 * service, the activities and the credential provider read, and the privileged-apps allowlist.
 */
public final class AutofillState {
    /**
     * The writers are synchronized instance methods, so they run one at a time only when they are
     * called on this shared instance.
     */
    public static final AutofillState INSTANCE = new AutofillState();

    /** Items that match no identity are listed by name, case aside. */
    static final Comparator<VaultItem> NAME_ORDER = Comparator.comparing(item -> item.name.toLowerCase());

    /**
     * Holds the pair (modification time, Vault). It is volatile so that a set or a clear on one
     * thread is seen by the others. It is replaced as a whole, so no thread sees a half-updated
     * pair.
     */
    public static volatile Pair vaultCache;

    /**
     * Returns the raw text rather than a parsed object, because the caller passes it to the
     * platform as the allowlist string. The built-in list is returned when the file is absent,
     * empty, or not a JSON object.
     */
    public static String readPrivilegedApps(final Context context) {
        final File dir = new File(context.getFilesDir(), "autofill");
        dir.mkdirs();
        final File file = new File(dir, "privileged_apps.json");
        if (file.exists() && file.length() > 0L) {
            try {
                final String value = FilesKt.readText(file, Charsets.UTF_8);
                // Only hand back content that parses as JSON
                new JSONObject(value);
                return value;
            }
            catch (Exception ex) {
                // A file that cannot be read or parsed gives the same built-in list as a missing
                // file.
                return "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";
            }
        }
        return "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";
    }

    /**
     * Example: a file written 23 hours ago (82,800,000 ms) is fresh, and one written 25 hours ago
     * is not. A missing file is never fresh, so a refresh will try to fetch it.
     */
    public static boolean isPrivilegedAppsFresh(final Context context) {
        final File dir = new File(context.getFilesDir(), "autofill");
        dir.mkdirs();
        final File file = new File(dir, "privileged_apps.json");
        // Fresh for one day after the last write
        return file.exists() && System.currentTimeMillis() - file.lastModified() < 86400000L;
    }

    /**
     * A missing vault file returns Vault.EMPTY without touching the cache.
     */
    public static Vault loadVault(final Context context) {
        final File vaultFile = VaultFiles.file(context, "autofill_vault.bin");
        if (!vaultFile.exists()) {
            return Vault.EMPTY;
        }
        // The cache is copied once into a local, so a clear on another thread cannot change it
        // during the check.
        final Pair cached = AutofillState.vaultCache;
        if (cached != null) {
            final long cachedModified = ((Number)cached.getFirst()).longValue();
            final Vault vault = (Vault)cached.getSecond();
            // A cache hit needs an exact match of the modification time. Both writers also clear
            // the cache, so a write that leaves the time unchanged still forces a reload.
            if (cachedModified == vaultFile.lastModified()) {
                return vault;
            }
        }
        // The time is taken before the read. If the file changes during the read, the cached entry
        // carries the older time and the next call reloads.
        final long modified = vaultFile.lastModified();
        final String text = VaultFiles.read(context, "autofill_vault.bin");
        // A null read returns EMPTY and is not cached, so the next call tries again.
        if (text == null) {
            return Vault.EMPTY;
        }
        Vault vault;
        try {
            vault = parseVault(text);
        }
        catch (Exception ex) {
            Log.w("ExampleAutofill", "vault decode failed: " + ex.getClass().getName());
            vault = Vault.EMPTY;
        }
        // A decode failure is cached as EMPTY under the file's time, so a broken file is not
        // parsed again until it changes. Only the exception's class is logged.
        AutofillState.vaultCache = new Pair(modified, vault);
        return vault;
    }

    /**
     * The parse is tolerant: missing arrays read as empty, entries that are not objects are
     * skipped, and empty optional strings become null.
     */
    public static Vault parseVault(final String json) throws JSONException {
        final JSONObject root = new JSONObject(json);
        final List items = new ArrayList();
        JSONArray itemArray;
        if ((itemArray = root.optJSONArray("items")) == null) {
            itemArray = new JSONArray();
        }
        for (int length = itemArray.length(), i = 0; i < length; ++i) {
            final JSONObject itemJson = itemArray.optJSONObject(i);
            if (itemJson != null) {
                final List uris = new ArrayList();
                final JSONArray uriArray = itemJson.optJSONArray("uris");
                if (uriArray != null) {
                    for (int length2 = uriArray.length(), j = 0; j < length2; ++j) {
                        final JSONObject uriJson = uriArray.optJSONObject(j);
                        if (uriJson != null) {
                            final String url = uriJson.optString("url", "");
                            url.getClass();
                            // A uri entry with no url is dropped; an empty match becomes null.
                            if (url.length() > 0) {
                                final String match = uriJson.optString("match", "");
                                uris.add(new VaultUri(url, match.length() == 0 ? null : match));
                            }
                        }
                    }
                }
                // An item without an id gets 0. Items keep their file order here and are sorted
                // only in partitionItems.
                final int id = itemJson.optInt("id", 0);
                final String name = itemJson.optString("name", "");
                name.getClass();
                final String username = itemJson.optString("username", "");
                username.getClass();
                final String password = itemJson.optString("password", "");
                password.getClass();
                final String urlText = itemJson.optString("url", "");
                final String itemUrl = urlText.length() == 0 ? null : urlText;
                final String totpText = itemJson.optString("totp", "");
                final String totp = totpText.length() == 0 ? null : totpText;
                final String partnerText = itemJson.optString("partner", "");
                final String partner = partnerText.length() == 0 ? null : partnerText;
                items.add(new VaultItem(id, name, username, password, itemUrl, totp, partner, uris));
            }
        }
        final List passkeys = new ArrayList();
        final JSONArray passkeyArray = root.optJSONArray("passkeys");
        if (passkeyArray != null) {
            for (int length3 = passkeyArray.length(), k = 0; k < length3; ++k) {
                final JSONObject passkeyJson = passkeyArray.optJSONObject(k);
                if (passkeyJson != null) {
                    final String credentialId = passkeyJson.optString("credentialId", "");
                    final String rpId = passkeyJson.optString("rpId", "");
                    credentialId.getClass();
                    // A passkey needs both a credential id and an rpId; if either is empty, the
                    // passkey is dropped.
                    if (credentialId.length() != 0) {
                        rpId.getClass();
                        if (rpId.length() != 0) {
                            final String userNameText = passkeyJson.optString("userName", "");
                            final String userName = userNameText.length() == 0 ? null : userNameText;
                            final String userHandleText = passkeyJson.optString("userHandle", "");
                            final String userHandle = userHandleText.length() == 0 ? null : userHandleText;
                            passkeys.add(new VaultPasskey(credentialId, rpId, userName, userHandle));
                        }
                    }
                }
            }
        }
        // version defaults to 1. updatedAt is null when the key is absent; a value that is present
        // but not numeric becomes NaN through optDouble.
        return new Vault(root.optInt("version", 1), root.has("updatedAt") ? Double.valueOf(root.optDouble("updatedAt")) : null, items, passkeys);
    }

    /**
     * Returns the pair (matched, unmatched). With no identities, every item is unmatched and
     * sorted by name. Otherwise matched items sort by their ItemMatch order, with ties broken by
     * name, and unmatched items sort by name. Example: with "Zed" and "alpha" matching equally and
     * "Beta" not matching, the result is ([alpha, Zed], [Beta]).
     */
    public static Pair partitionItems(final List items, final List identities) {
        items.getClass();
        final Comparator itemKeySelector = NAME_ORDER;
        if (identities.isEmpty()) {
            final List sorted = CollectionsKt.sortedWith((Iterable)items, itemKeySelector);
            return new Pair(CollectionsKt.emptyList(), sorted);
        }
        final ArrayList matched = new ArrayList();
        final ArrayList unmatched = new ArrayList();
        for (final Object element : items) {
            final VaultItem vaultItem = (VaultItem)element;
            final ItemMatch match = vaultItem.match(identities);
            if (match != null) {
                matched.add(new Pair(vaultItem, match));
            }
            else {
                unmatched.add(vaultItem);
            }
        }
        // Both sorts are stable, so items with the same match and name keep their vault order.
        matched.sort(Comparator.comparing(p -> (ItemMatch) ((Pair) p).getSecond()).thenComparing(p -> (VaultItem) ((Pair) p).getFirst(), NAME_ORDER));
        final ArrayList matchedItems = new ArrayList(matched.size());
        for (final Object element : matched) {
            matchedItems.add((VaultItem)((Pair)element).getFirst());
        }
        final List sortedUnmatched = CollectionsKt.sortedWith(unmatched, itemKeySelector);
        return new Pair(matchedItems, sortedUnmatched);
    }

    /**
     * Makes blocking network calls, so it must run off the main thread. While the stored list is
     * fresh it returns at once. Any failure, such as a network error, a non-200 status, a bad body
     * or a scheme that is not HTTP, is logged and leaves the old file in place. Because that file
     * stays stale, the next call tries again.
     */
    public static void refreshPrivilegedApps(final Context context) {
        final boolean fresh = isPrivilegedAppsFresh(context);
        try {
            if (fresh) {
                return;
            }
            // A system property, when set, overrides the URL taken from the string resources.
            final URLConnection connection = new URL(System.getProperty("iknowpc.privileged_apps.url", context.getString(R.string.iknowpc_privileged_apps_url))).openConnection();
            connection.getClass();
            final HttpURLConnection httpURLConnection = (HttpURLConnection)connection;
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(8000);
            try {
                // A non-200 response returns through the finally block, which still disconnects.
                if (httpURLConnection.getResponseCode() != 200) {
                    return;
                }
                final InputStream inputStream = httpURLConnection.getInputStream();
                inputStream.getClass();
                final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                final String body;
                try {
                    body = TextStreamsKt.readText(bufferedReader);
                }
                catch (Throwable t) {
                    // Close the reader, keeping the original failure
                    CloseableKt.closeFinally(bufferedReader, t);
                    throw t;
                }
                bufferedReader.close();
                // A body that is not a JSON object throws here and is logged below. An object
                // without an "apps" array is skipped without any log.
                if (new JSONObject(body).optJSONArray("apps") != null) {
                    final File filesDir = context.getFilesDir();
                    final File dir = new File(filesDir, "autofill");
                    dir.mkdirs();
                    // Writing the file updates its modification time, which starts a new one-day
                    // freshness window.
                    FilesKt.writeText(new File(dir, "privileged_apps.json"), body, Charsets.UTF_8);
                }
            }
            finally {
                httpURLConnection.disconnect();
            }
        }
        catch (Exception ex) {
            Log.w("ExampleAutofill", "privileged apps refresh failed: " + ex.getMessage());
        }
    }

    /**
     * Does nothing when no vault has been stored yet, so it never creates the vault. It appends
     * without looking for an existing entry with the same credential id, so two calls store two
     * entries.
     */
    public synchronized void addPasskey(final Context context, final VaultPasskey vaultPasskey) {
        context.getClass();
        final String stored = VaultFiles.read(context, "autofill_vault.bin");
        if (stored == null) {
            return;
        }
        final String updated;
        try {
            final JSONObject jsonObject = new JSONObject(stored);
            JSONArray optJSONArray;
            if ((optJSONArray = jsonObject.optJSONArray("passkeys")) == null) {
                optJSONArray = new JSONArray();
                jsonObject.put("passkeys", optJSONArray);
            }
            final JSONObject passkeyObject = new JSONObject();
            passkeyObject.put("credentialId", vaultPasskey.credentialId);
            passkeyObject.put("rpId", vaultPasskey.rpId);
            final String userName = vaultPasskey.userName;
            String userNameValue;
            if (userName == null) {
                userNameValue = "";
            }
            else {
                userNameValue = userName;
            }
            // A null userName or userHandle is stored as "", and parseVault reads "" back as null,
            // so null values survive a round trip.
            passkeyObject.put("userName", userNameValue);
            final String userHandle = vaultPasskey.userHandle;
            String userHandleValue;
            if (userHandle == null) {
                userHandleValue = "";
            }
            else {
                userHandleValue = userHandle;
            }
            passkeyObject.put("userHandle", userHandleValue);
            optJSONArray.put(passkeyObject);
            updated = jsonObject.toString();
            updated.getClass();
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("addPasskey failed: ");
            sb.append(ex.getClass().getName());
            Log.w("ExampleAutofill", sb.toString());
            return;
        }
        try {
            // Only text that parses as JSON is ever written to the vault file.
            new JSONObject(updated);
        }
        catch (Exception ex) {
            return;
        }
        try {
            // The cache is cleared only when VaultFiles reports a successful write.
            if (VaultFiles.write(context, "autofill_vault.bin", updated)) {
                AutofillState.vaultCache = null;
            }
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("addPasskey failed: ");
            sb.append(ex.getMessage());
            Log.w("ExampleAutofill", sb.toString());
        }
    }

    /**
     * Changes the password of each item with this id, and its username too when a non-empty one is
     * given; name, url and the other fields are kept. With no such item, it appends a new one with
     * empty uris, totp and partner. Example: with items [{id:7}], upsertItem(7,"n","","p2",u)
     * changes only item 7's password, to "p2". Like addPasskey, it does nothing when no vault is
     * stored.
     */
    public synchronized void upsertItem(final Context context, final int id, final String name, final String username, final String password, final String url) {
        context.getClass();
        name.getClass();
        username.getClass();
        password.getClass();
        final String stored = VaultFiles.read(context, "autofill_vault.bin");
        if (stored == null) {
            return;
        }
        final String updated;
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
                final JSONObject existing = jsonArray.optJSONObject(i);
                // The loop does not stop at the first hit, so every entry with this id is updated.
                // Entries without an id read as 0 and match id = 0.
                if (existing != null && existing.optInt("id") == id) {
                    existing.put("password", password);
                    // An empty username keeps the stored one, so a save that only changes the
                    // password does not erase it.
                    if (username.length() > 0) {
                        existing.put("username", username);
                    }
                    found = true;
                }
            }
            if (!found) {
                final JSONObject item = new JSONObject();
                item.put("id", id);
                item.put("name", name);
                item.put("username", username);
                item.put("password", password);
                // A null url leaves the key out, because org.json's put removes a key given a null
                // value. parseVault then reads it as no url.
                item.put("url", url);
                item.put("uris", new JSONArray());
                item.put("totp", "");
                item.put("partner", "");
                jsonArray.put(item);
            }
            updated = jsonObject.toString();
            updated.getClass();
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append("upsertItem failed: ");
            sb.append(ex.getClass().getName());
            Log.w("ExampleAutofill", sb.toString());
            return;
        }
        try {
            new JSONObject(updated);
        }
        catch (Exception ex) {
            return;
        }
        try {
            // As in addPasskey, the cache is cleared only after a write that succeeded.
            if (VaultFiles.write(context, "autofill_vault.bin", updated)) {
                AutofillState.vaultCache = null;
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
