/*
 * Supplies the hooks that CredentialProviderBase uses to answer Credential Manager requests: how a
 * caller is identified, the title and counts on a create entry, and the extras that go into the
 * intents for the app's own screens. A caller counts as a web origin only when webDomainFor
 * resolves it against the privileged-apps allowlist that AutofillState reads from storage;
 * otherwise it is matched as an app by package name. Each extras builder returns a function that
 * fills the intent it is given. Every one of them sets the "iknowpc.mode" key, which lets the
 * receiving screen tell the requests apart.
 */
package expo.modules.androidautofill;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;

import androidx.credentials.provider.CallingAppInfo;
import androidx.credentials.provider.CreateEntry;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.AppIdentity;
import unnamed.AutofillState;
import unnamed.CredentialProviderBase;
import unnamed.VaultItem;
import unnamed.VaultPasskey;

/**
 * The app's credential provider (Android 14+): the vault's passwords and passkeys for Credential
 * Manager; the requests' logic is in [CredentialProviderBase].
 */
public final class IknowpcCredentialProviderService extends CredentialProviderBase {
    public static final int DEFAULT_FLAGS = 0;
    public static final int STABILITY = 0;

    /** The caller's web origin when it is a privileged browser of the allowlist; null for an app. */
    public String webDomainFor(CallingAppInfo caller) {
        if (caller == null) {
            return null;
        }
        try {
            // Any exception while resolving the origin, such as an allowlist that fails to parse,
            // is treated like having no origin. The caller then falls back to being matched by its
            // package.
            return caller.getOrigin(AutofillState.readPrivilegedApps(getApplicationContext()));
        } catch (Exception e) {
            return null;
        }
    }

    /** What the caller's logins are found by: the site of a browser's origin, else the app. */
    public List lookupKeysFor(CallingAppInfo caller) {
        String origin = webDomainFor(caller);
        if (origin != null) {
            return AppIdentity.forWeb(null, origin);
        }
        return caller == null ? java.util.Collections.emptyList() : AppIdentity.forPackage(caller.getPackageName());
    }

    public String entryTitle() {
        // The entry is titled with the app's own label as the package manager reports it.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public String entrySubtitle() {
        return null;
    }

    /** A create entry with the vault's counts per credential type. */
    public CreateEntry createEntry(String title, PendingIntent pendingIntent, Icon icon, String description, Map counts) {
        CreateEntry.Builder builder = new CreateEntry.Builder(title, pendingIntent).setIcon(icon).setDescription(description);
        // The map is keyed by credential-type strings. A type absent from the map leaves that
        // count unset on the entry rather than setting it to zero.
        Integer passwords = (Integer) counts.get("android.credentials.TYPE_PASSWORD_CREDENTIAL");
        Integer passkeys = (Integer) counts.get("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL");
        if (passwords != null) {
            builder.setPasswordCredentialCount(passwords);
        }
        if (passkeys != null) {
            builder.setPublicKeyCredentialCount(passkeys);
        }
        return builder.build();
    }

    /** The screen's mode: "register" (a passkey) or "credman_save" (a password). */
    public Function1<Intent, Unit> modeExtras(String mode) {
        return intent -> {
            // The same mode key is written by every builder in this class; only its value differs.
            intent.putExtra("iknowpc.mode", mode);
            return Unit.INSTANCE;
        };
    }

    /** A passkey entry. */
    public Function1<Intent, Unit> assertExtras(VaultPasskey passkey, String rpId) {
        return intent -> {
            intent.getClass();
            intent.putExtra("iknowpc.mode", "assert");
            // The credential id and rpId together let the screen find this exact passkey in the
            // vault.
            intent.putExtra("iknowpc.credential_id", passkey.credentialId);
            intent.putExtra("iknowpc.rp_id", rpId);
            return Unit.INSTANCE;
        };
    }

    /** The open-vault action. */
    public Function1<Intent, Unit> pickerExtras(CallingAppInfo caller) {
        return intent -> {
            String label;
            intent.getClass();
            intent.putExtra("iknowpc.mode", "credman_picker");
            intent.putExtra("iknowpc.kind", "password");
            String origin = webDomainFor(caller);
            if (origin != null) {
                String webHost = AppIdentity.UriHosts.host(origin);
                intent.putExtra("iknowpc.is_web", true);
                intent.putExtra("iknowpc.web_domain", webHost != null ? webHost : origin);
                intent.putExtra("iknowpc.web_scheme", webHost != null ? android.net.Uri.parse(origin).getScheme() : null);
            } else {
                // An app caller is identified by package name instead; the extra is null when
                // there is no caller.
                intent.putExtra("iknowpc.package", caller != null ? caller.getPackageName() : null);
            }
            // The label uses the full origin, scheme included, before the package name, so a
            // browser caller is shown by its site.
            if (origin != null) {
                label = origin;
            } else if (caller != null) {
                label = caller.getPackageName();
            } else {
                label = null;
            }
            intent.putExtra("iknowpc.label", label);
            return Unit.INSTANCE;
        };
    }

    /** A password entry. */
    public Function1<Intent, Unit> passwordExtras(VaultItem record) {
        return intent -> {
            intent.getClass();
            intent.putExtra("iknowpc.mode", "credman_password");
            // Only the record id goes into the intent, not the username or password.
            intent.putExtra("iknowpc.record_id", record.id);
            return Unit.INSTANCE;
        };
    }
}
