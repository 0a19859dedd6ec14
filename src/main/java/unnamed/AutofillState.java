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
import java.nio.charset.Charset;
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
    public static final AutofillState INSTANCE = new AutofillState();

    /** Items that match no identity are listed by name, case aside. */
    static final Comparator<VaultItem> NAME_ORDER = Comparator.comparing(item -> item.name.toLowerCase());

    /**
     * Pairs the vault file's modification time with the Vault parsed from it. Readers copy the
     * reference once, so the time and the vault they see always come from the same Pair. Null
     * forces the next loadVault to parse the file again.
     */
    public static volatile Pair vaultCache;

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
                final String value = FilesKt.readText(file, Charsets.UTF_8);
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
        final Pair i = AutofillState.vaultCache;
        if (i != null) {
            final long longValue = ((Number)i.getFirst()).longValue();
            final Vault vault = (Vault)i.getSecond();
            if (longValue == a.lastModified()) {
                return vault;
            }
        }
        final long modified = a.lastModified();
        final String c = VaultFiles.read(context, "autofill_vault.bin");
        if (c == null) {
            return Vault.EMPTY;
        }
        Vault parseVault;
        try {
            parseVault = parseVault(c);
        }
        catch (Exception ex) {
            Log.w("ExampleAutofill", "vault decode failed: " + ex.getClass().getName());
            parseVault = Vault.EMPTY;
        }
        AutofillState.vaultCache = new Pair(modified, parseVault);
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
        final Comparator itemKeySelector = NAME_ORDER;
        if (list2.isEmpty()) {
            final List c0 = CollectionsKt.sortedWith((Iterable)list, itemKeySelector);
            return new Pair(CollectionsKt.emptyList(), c0);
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
        list3.sort(Comparator.comparing(p -> (ItemMatch) ((Pair) p).getSecond()).thenComparing(p -> (VaultItem) ((Pair) p).getFirst(), NAME_ORDER));
        final ArrayList list5 = new ArrayList(list3.size());
        for (final Object element : list3) {
            list5.add((VaultItem)((Pair)element).getFirst());
        }
        final List c2 = CollectionsKt.sortedWith(list4, itemKeySelector);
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
            final URLConnection openConnection = new URL(System.getProperty("iknowpc.privileged_apps.url", context.getString(R.string.iknowpc_privileged_apps_url))).openConnection();
            openConnection.getClass();
            final HttpURLConnection httpURLConnection = (HttpURLConnection)openConnection;
            // Connecting gives up after 6 s, and each read gives up after 8 s without data.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(8000);
            try {
                if (httpURLConnection.getResponseCode() != 200) {
                    return;
                }
                final InputStream inputStream = httpURLConnection.getInputStream();
                inputStream.getClass();
                final Charset utf_8 = Charsets.UTF_8;
                final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, utf_8);
                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                final String f;
                try {
                    f = TextStreamsKt.readText(bufferedReader);
                }
                catch (Throwable t) {
                    // Close the reader, keeping the original failure
                    CloseableKt.closeFinally(bufferedReader, t);
                    throw t;
                }
                bufferedReader.close();
                // Writes only a body that carries an "apps" array. A body without one leaves the file
                // stale, so the next call tries again.
                if (new JSONObject(f).optJSONArray("apps") != null) {
                    final File filesDir = context.getFilesDir();
                    final File dir = new File(filesDir, "autofill");
                    dir.mkdirs();
                    FilesKt.writeText(new File(dir, "privileged_apps.json"), f, Charsets.UTF_8);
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
