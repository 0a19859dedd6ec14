/*
 * Runs one of several autofill-module functions, chosen by selector, against the host module's
 * React context. The cases store credential or vault JSON after validating it, and read or update
 * per-account notes in account_secrets.bin. Others manage the autofill log, report vault and
 * pending-save status, check whether this app's autofill or credential-provider service is
 * enabled, and open the matching settings screens. Access to account secrets is serialized on
 * AccountStore.INSTANCE, and log deletion and reading on AutofillLog.INSTANCE. Any Throwable is
 * rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.credentials.CredentialManager;
import android.net.Uri;
import android.os.Build;
import android.view.autofill.AutofillManager;

import java.io.File;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AutofillBridge implements Function1 {
    /**
     * Chooses the case in invoke; values from 16 up, and negative values, fall through to the
     * log-reading default.
     */
    public final int selector;
    /**
     * Supplies the React context and the settings-launch helper to every case.
     */
    public final AutofillModule host;

    public AutofillBridge(AutofillModule autofillModule, int i) {
        this.selector = i;
        this.host = autofillModule;
    }

    // Each selector value is a separate module function taking its arguments as an array.
    @Override
    public final Object invoke(Object obj) {
        try {
            int selector = this.selector;
            String string = null;
            // i is a 0/1 success flag that several cases turn into their boolean result; because
            // it starts at 0, skipped or failed steps report false. string holds the nullable
            // string result.
            int i = 0;
            switch (selector) {
                // Invalid JSON returns false and leaves autofill_credentials.bin untouched;
                // otherwise the result is whether VaultFiles.write succeeded.
                case 0: {
                    Object[] args = (Object[]) obj;
                    String data = (String) args[0];
                    Context context = this.host.getReactContext();
                    try {
                        new JSONObject(data);
                    } catch (Exception e) {
                        return false;
                    }
                    i = VaultFiles.write(context, "autofill_credentials.bin", data) ? 1 : 0;
                    return i != 0;
                }
                // Returns the notes stored under AccountStore.key for the account and passkey, or
                // null.
                case 1: {
                    Object[] args = (Object[]) obj;
                    String passkeyId = (String) args[0];
                    String accountId = (String) args[1];
                    AccountStore accountStore = AccountStore.INSTANCE;
                    Context context = this.host.getReactContext();
                    synchronized (accountStore) {
                        String stored = VaultFiles.read(context, "account_secrets.bin");
                        JSONObject json;
                        // A missing or unparsable file is treated as an empty object rather than
                        // as an error.
                        if (stored != null) {
                            try {
                                json = new JSONObject(stored);
                            } catch (Exception e) {
                                json = new JSONObject();
                            }
                        } else {
                            json = new JSONObject();
                        }
                        // The empty-string default folds an absent key and an empty stored value
                        // into the same null result.
                        String optString = json.optString(AccountStore.key(accountId, passkeyId), "");
                        if (optString.length() != 0) {
                            string = optString;
                        }
                    }
                    return string;
                }
                // The whole read-modify-write of account_secrets.bin runs inside the AccountStore
                // lock, so two concurrent updates cannot overwrite each other's entries.
                case 2: {
                    Object[] args = (Object[]) obj;
                    String passkeyId = (String) args[0];
                    String accountId = (String) args[1];
                    String notes = (String) args[2];
                    AccountStore accountStore = AccountStore.INSTANCE;
                    Context context = this.host.getReactContext();
                    synchronized (accountStore) {
                        // An empty passkeyId skips the update and returns false.
                        if (passkeyId.length() != 0) {
                            String stored = VaultFiles.read(context, "account_secrets.bin");
                            JSONObject json;
                            if (stored != null) {
                                try {
                                    json = new JSONObject(stored);
                                } catch (Exception e) {
                                    // A corrupt file is replaced by an empty object, so the write
                                    // below drops every entry the file held.
                                    json = new JSONObject();
                                }
                            } else {
                                json = new JSONObject();
                            }
                            // Non-empty notes are stored; null or empty notes remove the entry, so
                            // notes "" deletes the key and rewrites the file.
                            if (notes != null && notes.length() != 0) {
                                json.put(AccountStore.key(accountId, passkeyId), notes);
                            } else {
                                json.remove(AccountStore.key(accountId, passkeyId));
                            }
                            String data = json.toString();
                            i = VaultFiles.write(context, "account_secrets.bin", data) ? 1 : 0;
                        }
                    }
                    return i != 0;
                }
                // The labeled block lets invalid JSON jump past the write with i still 0, so the
                // case returns false.
                case 3: {
                    Object[] args = (Object[]) obj;
                    String vaultJson = (String) args[0];
                    Context context = this.host.getReactContext();
                    validated: {
                        try {
                            new JSONObject(vaultJson);
                        } catch (Exception e) {
                            break validated;
                        }
                        i = VaultFiles.write(context, "autofill_vault.bin", vaultJson) ? 1 : 0;
                        if (i != 0) {
                            // The cache is cleared only after a successful write; a failed write
                            // keeps the existing cache.
                            AutofillState.vaultCache = null;
                        }
                    }
                    if (i != 0) {
                        Context appContext = this.host.getReactContext();
                        // Stale privileged-apps data is refreshed on a daemon thread, so this call
                        // returns without waiting and the thread cannot keep the JVM alive.
                        if (!AutofillState.isPrivilegedAppsFresh(appContext)) {
                            Thread thread = new Thread(() -> AutofillState.refreshPrivilegedApps(appContext));
                            thread.setDaemon(true);
                            thread.start();
                        }
                    }
                    return i != 0;
                }
                // Forwards the message to AutofillLog.log tagged "app" and returns Unit.
                case 4: {
                    Object[] args = (Object[]) obj;
                    String message = (String) args[0];
                    AutofillLog.log(this.host.getReactContext(), message, "app");
                    return kotlin.Unit.INSTANCE;
                }
                // Deletes autofill_log.txt under the same lock that the default case reads under.
                // It returns false when the file was absent or could not be deleted.
                case 5: {
                    ((Object[]) obj).getClass();
                    Context context = this.host.getReactContext();
                    boolean deleted;
                    synchronized (AutofillLog.INSTANCE) {
                        File file = context.getFilesDir();
                        File dir = new File(file, "autofill");
                        dir.mkdirs();
                        deleted = new File(dir, "autofill_log.txt").delete();
                    }
                    return deleted;
                }
                // Removes autofill_credentials.bin without taking any lock.
                case 6: {
                    ((Object[]) obj).getClass();
                    File filesDir = this.host.getReactContext().getFilesDir();
                    File dir = new File(filesDir, "autofill");
                    dir.mkdirs();
                    // The delete result is ignored, and kotlin.Unit.INSTANCE is returned either
                    // way.
                    new File(dir, "autofill_credentials.bin").delete();
                    return kotlin.Unit.INSTANCE;
                }
                case 7: {
                    ((Object[]) obj).getClass();
                    // True exactly when SharedCredentialReader.read returns a non-null value.
                    return SharedCredentialReader.read(this.host.getReactContext()) != null;
                }
                // Builds a JSON status string with exists, plus bytes and modifiedAt when the
                // vault file is present, and pendingSaves.
                case 8: {
                    ((Object[]) obj).getClass();
                    Context ctx = this.host.getReactContext();
                    JSONObject status = new JSONObject();
                    File filesDir = ctx.getFilesDir();
                    File dir = new File(filesDir, "autofill");
                    dir.mkdirs();
                    File vaultFile = new File(dir, "autofill_vault.bin");
                    if (vaultFile.exists()) {
                        status.put("exists", true);
                        status.put("bytes", vaultFile.length());
                        // lastModified is in milliseconds, so dividing by 1000.0 gives fractional
                        // seconds; for example, 1500 ms becomes 1.5.
                        status.put("modifiedAt", vaultFile.lastModified() / 1000.0d);
                    } else {
                        status.put("exists", false);
                    }
                    PendingSaveQueue queue = PendingSaveQueue.INSTANCE;
                    int pendingSaves = 0;
                    // pendingSaves is the length of the queue's JSON array, so "[{},{}]" gives 2.
                    // Any load or parse failure leaves it at 0.
                    try {
                        String json = queue.load(ctx);
                        pendingSaves = new JSONArray(json).length();
                    } catch (Exception e) {
                    }
                    status.put("pendingSaves", pendingSaves);
                    return status.toString();
                }
                // Full vault reset: deletes the vault file, clears the cache, removes
                // last_verified_at from the iknowpc_autofill preferences and empties the
                // pending-save queue.
                case 9: {
                    ((Object[]) obj).getClass();
                    Context context = this.host.getReactContext();
                    File filesDir = context.getFilesDir();
                    File dir = new File(filesDir, "autofill");
                    dir.mkdirs();
                    new File(dir, "autofill_vault.bin").delete();
                    AutofillState.vaultCache = null;
                    // Mode 0 is Context.MODE_PRIVATE, and apply commits the removal
                    // asynchronously.
                    context.getSharedPreferences("iknowpc_autofill", 0).edit().remove("last_verified_at").apply();
                    PendingSaveQueue.INSTANCE.clear(context);
                    return kotlin.Unit.INSTANCE;
                }
                case 10: {
                    ((Object[]) obj).getClass();
                    AutofillManager manager = (AutofillManager) this.host.getReactContext().getSystemService(AutofillManager.class);
                    // False when no AutofillManager is available; otherwise, whether an autofill
                    // service of this app is enabled.
                    return Boolean.valueOf(manager != null ? manager.hasEnabledAutofillServices() : false);
                }
                case 11: {
                    ((Object[]) obj).getClass();
                    // Credential-provider queries need API 34. Older devices, a missing
                    // CredentialManager and an exception from the query all yield false.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        return false;
                    }
                    Context context = this.host.getReactContext();
                    CredentialManager cm = (CredentialManager) context.getSystemService(CredentialManager.class);
                    if (cm == null) {
                        return false;
                    }
                    try {
                        i = cm.isEnabledCredentialProviderService(new ComponentName(context, "expo.modules.androidautofill.IknowpcCredentialProviderService")) ? 1 : 0;
                    } catch (Exception e) {
                    }
                    return i != 0;
                }
                // Opens the system picker for the autofill service, pointed at this package; the
                // result comes from startSettingsActivity.
                case 12: {
                    ((Object[]) obj).getClass();
                    AutofillModule autofillModule = this.host;
                    Intent intent = new Intent("android.settings.REQUEST_SET_AUTOFILL_SERVICE", Uri.parse("package:" + autofillModule.getReactContext().getPackageName()));
                    return AutofillModule.startSettingsActivity(autofillModule, intent);
                }
                case 13: {
                    ((Object[]) obj).getClass();
                    AutofillModule autofillModule = this.host;
                    Context context = autofillModule.getReactContext();
                    Intent intent;
                    // API 34 and later open the credential provider settings; older versions fall
                    // back to the autofill-service picker that case 12 uses.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        intent = new Intent("android.settings.CREDENTIAL_PROVIDER", Uri.parse("package:" + context.getPackageName()));
                    } else {
                        intent = new Intent("android.settings.REQUEST_SET_AUTOFILL_SERVICE", Uri.parse("package:" + context.getPackageName()));
                    }
                    return AutofillModule.startSettingsActivity(autofillModule, intent);
                }
                case 14: {
                    ((Object[]) obj).getClass();
                    // Returns the pending-save text exactly as PendingSaveQueue.load gives it.
                    return PendingSaveQueue.INSTANCE.load(this.host.getReactContext());
                }
                case 15: {
                    ((Object[]) obj).getClass();
                    PendingSaveQueue.INSTANCE.clear(this.host.getReactContext());
                    return kotlin.Unit.INSTANCE;
                }
                // Returns the log text decoded as UTF-8, or "" when the file does not exist.
                default: {
                    ((Object[]) obj).getClass();
                    Context context = this.host.getReactContext();
                    synchronized (AutofillLog.INSTANCE) {
                        File file = context.getFilesDir();
                        File dir = new File(file, "autofill");
                        dir.mkdirs();
                        File logFile = new File(dir, "autofill_log.txt");
                        string = logFile.exists() ? kotlin.io.FilesKt.readText(logFile, kotlin.text.Charsets.UTF_8) : "";
                    }
                    return string;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
