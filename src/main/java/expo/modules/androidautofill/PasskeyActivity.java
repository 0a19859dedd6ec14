/*
 * Serves credential-provider intents for passkeys, either creating one ("register") or signing in
 * with one (any other mode, default "assert"). onCreate reads the mode extra, pulls the request
 * out of the pending intent with PendingIntentHandler and checks it. Registration ends on a
 * confirm screen whose click listener does the creation. Sign-in shows a progress screen and hands
 * the request to a TranscodeTask on a new thread. showError and returnCancelResult are the exits,
 * and buildClientData works out the client data and origin for a given calling app.
 */
package expo.modules.androidautofill;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iknowpc.R;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.credentials.CreatePublicKeyCredentialRequest;
import androidx.credentials.GetPublicKeyCredentialOption;
import androidx.credentials.exceptions.CreateCredentialCancellationException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.provider.CallingAppInfo;
import androidx.credentials.provider.PendingIntentHandler;
import androidx.credentials.provider.ProviderCreateCredentialRequest;
import androidx.credentials.provider.ProviderGetCredentialRequest;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

import unnamed.AppSignatures;
import unnamed.AssetLinks;
import unnamed.AutofillState;
import unnamed.BaseActivity;
import unnamed.CreatePasskeyClickListener;
import unnamed.CredentialException;
import unnamed.Digests;
import unnamed.HexByteFormatter;
import unnamed.AutofillLog;
import unnamed.TranscodeTask;
import unnamed.TypeArgument;
import unnamed.VaultPasskey;

/** Shows the UI to sign in with (assert) or create (register) a passkey. */
public final class PasskeyActivity extends BaseActivity {

    /** Allowlist of privileged browsers used when the stored file is missing or invalid. */
    private static final String DEFAULT_PRIVILEGED_APPS = "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";

    /**
     * These views are null until onCreate assigns them, so showProgress and showError must only
     * run after that point.
     */
    public TextView title; public TextView body;
    public ProgressBar progress; public Button primary; public TextView cancelButton;
    /**
     * Bound to the main looper, so code on other threads can post UI work through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read again by returnCancelResult to decide whether the cancellation is reported as a create
     * or a get exception.
     */
    public String mode;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iknowpc_autofill_passkey);
        title = findViewById(R.id.iknowpc_passkey_title);
        body = findViewById(R.id.iknowpc_passkey_body);
        progress = findViewById(R.id.iknowpc_passkey_progress);
        primary = findViewById(R.id.iknowpc_passkey_primary);
        cancelButton = findViewById(R.id.iknowpc_passkey_cancel);

        final String eMode = getIntent().getStringExtra("iknowpc.mode");
        // Only the exact string "register" selects registration; a missing or unknown mode falls
        // through to the sign-in path.
        this.mode = eMode != null ? eMode : "assert";
        // Set before any early return, so even the error screens can send a cancellation back.
        cancelButton.setOnClickListener(v -> returnCancelResult());

        if ("register".equals(this.mode)) {
            final android.content.Context ctx = getApplicationContext();
            final Intent in = getIntent();
            final ProviderCreateCredentialRequest createRequest;
            {
                ProviderCreateCredentialRequest parsed = null;
                // Any parse failure is swallowed and leaves the request null, which the check
                // below turns into an error screen.
                try {
                    parsed = PendingIntentHandler.retrieveProviderCreateCredentialRequest(in);
                } catch (final Exception ignored) {
                }
                createRequest = parsed;
            }
            final Object callingRequest = createRequest != null ? createRequest.getCallingRequest() : null;
            // Only public-key create requests are handled; any other calling request type leaves
            // this null and ends on the same error.
            final CreatePublicKeyCredentialRequest publicKeyRequest = (callingRequest instanceof CreatePublicKeyCredentialRequest) ? (CreatePublicKeyCredentialRequest) callingRequest : null;
            if (createRequest == null || publicKeyRequest == null) {
                AutofillLog.log(ctx, "passkey registration: request missing", "ext");
                showError("The registration request could not be read.");
                return;
            }
            final CallingAppInfo callingApp = createRequest.getCallingAppInfo();

            // ---- Read the WebAuthn options the web page asked for. ----
            final String requestJson = publicKeyRequest.getRequestJson();
            JSONObject requestOptions;
            // Malformed JSON becomes an empty object, so every later opt lookup yields its default
            // and the empty-rpId check stops the flow.
            try {
                requestOptions = new JSONObject(requestJson);
            } catch (final Exception je) {
                requestOptions = new JSONObject();
            }
            final JSONObject rpJson = requestOptions.optJSONObject("rp");
            final JSONObject rp = rpJson != null ? rpJson : new JSONObject();
            final JSONObject userJson = requestOptions.optJSONObject("user");
            final JSONObject user = userJson != null ? userJson : new JSONObject();
            String rpId = rp.optString("id", "");
            if (rpId.length() == 0) {
                // No rp.id in the request: use the host of the calling browser's origin.
                final String ownOrigin;
                {
                    String tmp = null;
                    try {
                        final File dir = new File(ctx.getFilesDir(), "autofill");
                        dir.mkdirs();
                        final File file = new File(dir, "privileged_apps.json");
                        String allowlist;
                        // A missing or empty file, and (below) one that does not parse as JSON,
                        // all select the built-in allowlist.
                        if (file.exists() && file.length() > 0L) {
                            try {
                                allowlist = FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
                                // Falls back to the built-in list when the file is not valid JSON.
                                new JSONObject(allowlist);
                            } catch (final Exception invalid) {
                                allowlist = DEFAULT_PRIVILEGED_APPS;
                            }
                        } else {
                            allowlist = DEFAULT_PRIVILEGED_APPS;
                        }
                        // Any exception here, including the library rejecting a caller that is not
                        // on the allowlist, leaves ownOrigin null and rpId empty.
                        tmp = callingApp.getOrigin(allowlist);
                    } catch (final Exception ignored) {
                    }
                    ownOrigin = tmp;
                }
                if (ownOrigin != null) {
                    rpId = android.net.Uri.parse(ownOrigin).getHost();
                    // Uri.getHost returns null for an origin without a host, which is mapped to
                    // empty so the later check reports it.
                    if (rpId == null) rpId = "";
                } else {
                    rpId = "";
                }
            }
            final String createRpId = rpId;
            final String rpName = rp.optString("name", "");
            // An empty relying-party name is passed on as null rather than "".
            final String createRpName = rpName.length() != 0 ? rpName : null;
            final String createUserId = user.optString("id", "");
            String userName = user.optString("name", "");
            // When "name" is missing or empty, "displayName" is used; if both are empty the name
            // stays "".
            if (userName.length() == 0) userName = user.optString("displayName", "");
            final String createUserName = userName;
            final String createChallenge = requestOptions.optString("challenge", "");
            AutofillLog.log(ctx, "passkey registration requested for " + createRpId + " (" + callingApp.getPackageName() + ")", "ext");

            // Registration needs a relying party id, whether from rp.id or from the caller's
            // origin.
            if (createRpId.length() == 0) {
                showError("The site did not say which relying party this passkey is for.");
                return;
            }

            // Only ES256 (alg -7) can be created; an empty list accepts it.
            final JSONArray params = requestOptions.optJSONArray("pubKeyCredParams");
            // Example: [{alg:-257}] is rejected, [{alg:-257},{alg:-7}] is accepted. Entries
            // without "alg" read as 0 and never match.
            boolean acceptsEs256 = params == null || params.length() == 0;
            if (!acceptsEs256) {
                for (int i = 0, n = params.length(); i < n; i++) {
                    final JSONObject param = params.optJSONObject(i);
                    if (param != null && param.optInt("alg", 0) == -7) { acceptsEs256 = true; break; }
                }
            }
            if (!acceptsEs256) {
                AutofillLog.log(ctx, "passkey registration for " + createRpId + ": ES256 not accepted", "ext");
                showError("This site does not accept the passkey type iKnowPC can create (ES256).");
                return;
            }

            // Already have one for this account? Match vault passkeys of this rpId.
            final JSONArray excluded = requestOptions.optJSONArray("excludeCredentials");
            if (excluded != null) {
                final Set<Object> mine = new HashSet<>();
                // Collects the credential ids of vault passkeys whose rpId equals this request's
                // rpId, so ids stored for other sites are not counted.
                for (final Object o : AutofillState.loadVault(ctx).passkeys) {
                    final VaultPasskey passkey = (VaultPasskey) o;
                    if (passkey.rpId.equals(createRpId)) mine.add(passkey.credentialId);
                }
                for (int i = 0, n = excluded.length(); i < n; i++) {
                    final JSONObject descriptor = excluded.optJSONObject(i);
                    // Ids are compared as plain strings, so an excluded id matches only if it is
                    // encoded exactly as the stored credentialId. A non-object entry reads as "".
                    String excludedId = descriptor != null ? descriptor.optString("id", "") : null;
                    if (excludedId == null) excludedId = "";
                    // One match is enough to stop registration before the user is asked anything.
                    if (mine.contains(excludedId)) {
                        AutofillLog.log(ctx, "passkey registration for " + createRpId + ": excluded credential already in the vault", "ext");
                        showError("A passkey for this account already exists in iKnowPC.");
                        return;
                    }
                }
            }

            // ---- Passed the checks: ask the user to confirm. ----
            title.setText(getString(R.string.iknowpc_autofill_passkey_create_title));
            body.setText(getString(R.string.iknowpc_autofill_passkey_create_body, createRpId,
                    createUserName.length() == 0 ? createRpId : createUserName));
            this.progress.setVisibility(View.GONE);
            this.primary.setVisibility(View.VISIBLE);
            this.primary.setText(getString(R.string.iknowpc_autofill_passkey_create));
            // The listener captures the request and the parsed values. Nothing is created until
            // the user taps the button.
            this.primary.setOnClickListener(new CreatePasskeyClickListener(publicKeyRequest, createRequest, ctx, this,
                    createRpId, createChallenge, createUserName, createUserId, createRpName));
            // Returning here keeps the sign-in code below from running in register mode.
            return;
        }

        final Context ctx = getApplicationContext();
        final Intent in = getIntent();
        final ProviderGetCredentialRequest getRequest;
        {
            ProviderGetCredentialRequest parsed = null;
            try {
                parsed = PendingIntentHandler.retrieveProviderGetCredentialRequest(in);
            } catch (final Exception ignored) {
            }
            getRequest = parsed;
        }
        final GetPublicKeyCredentialOption publicKeyOption;
        if (getRequest != null) {
            final ArrayList<Object> publicKeyOptions = new ArrayList<>();
            // Keeps only public-key options; the first one is used and any others are ignored.
            for (final Object o : getRequest.getCredentialOptions()) {
                if (o instanceof GetPublicKeyCredentialOption) publicKeyOptions.add(o);
            }
            publicKeyOption = (GetPublicKeyCredentialOption) CollectionsKt.firstOrNull(publicKeyOptions);
        } else {
            publicKeyOption = null;
        }
        // The credential to use comes from the launching intent's extra, not from the request
        // JSON.
        final String credentialId = getIntent().getStringExtra("iknowpc.credential_id");
        if (getRequest == null || publicKeyOption == null || credentialId == null || credentialId.length() == 0) {
            AutofillLog.log(ctx, "passkey assert: request missing", "ext");
            showError("The sign-in request could not be read.");
            return;
        }
        final String authRequestJson = publicKeyOption.getRequestJson();
        JSONObject requestOptions;
        try {
            requestOptions = new JSONObject(authRequestJson);
        } catch (final Exception je) {
            requestOptions = new JSONObject();
        }
        String rpId = requestOptions.optString("rpId", "");
        // The intent's rp_id extra is used only when the request has no rpId; if both are missing
        // the value is "".
        if (rpId.length() == 0) rpId = getIntent().getStringExtra("iknowpc.rp_id");
        if (rpId == null) rpId = "";
        final String requestRpId = rpId;
        final String requestChallenge = requestOptions.optString("challenge", "");
        // The progress screen is shown before the worker starts, so the UI is ready for any later
        // update.
        showProgress(getString(R.string.iknowpc_autofill_passkey_signing_in, requestRpId));

        final byte[] requestHash = publicKeyOption.getClientDataHash();
        // The caller may give no clientDataHash; the log then reports 0B.
        final int hashLength = requestHash != null ? requestHash.length : 0;
        AutofillLog.log(ctx, "passkey assert for " + requestRpId + " from " + getRequest.getCallingAppInfo().getPackageName()
                + " (clientDataHash " + hashLength + "B)", "ext");
        // A plain thread keeps the work off the UI thread. The task gets this activity, the
        // request, the chosen option and the credential id.
        new Thread(new TranscodeTask(this, getRequest, requestRpId, requestChallenge, publicKeyOption, ctx, credentialId)).start();
    }

    public final void showProgress(final String text) {
        // The body is hidden and the primary button removed, so the only control left is the
        // cancel button.
        title.setText(text); body.setText(""); body.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE); primary.setVisibility(View.GONE);
    }

    public final void showError(final String message) {
        // Every error message is also written to the autofill log before it is shown.
        AutofillLog.log(getApplicationContext(), "passkey error: ".concat(message), "ext");
        title.setText(getString(R.string.iknowpc_autofill_passkey_error_title));
        body.setText(message); body.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE); primary.setVisibility(View.GONE);
        // Only the label changes to "close"; tapping it still returns a cancellation result
        // through returnCancelResult.
        cancelButton.setText(getString(R.string.iknowpc_autofill_close));
        cancelButton.setOnClickListener(v -> returnCancelResult());
    }

    /**
     * Builds the client data for the calling app: a privileged browser supplies its own origin,
     * any other app must be listed in the relying party's assetlinks.json.
     */
    public final TypeArgument buildClientData(final CallingAppInfo callingApp, final String rpId, final String type,
            final String challenge, final byte[] clientDataHash)
            throws IOException, NoSuchAlgorithmException, JSONException, CredentialException {
        final Context ctx = getApplicationContext();
        String appOrigin = null;
        String browserOrigin = null;
        try {
            // Unlike onCreate, this reads the allowlist through AutofillState.readPrivilegedApps,
            // not directly from the file.
            browserOrigin = callingApp.getOrigin(AutofillState.readPrivilegedApps(ctx));
        } catch (final IllegalStateException e) {
            AutofillLog.log(ctx, "passkey: " + callingApp.getPackageName() + " claims an origin but is not a trusted browser", "ext");
            throw new CredentialException(callingApp.getPackageName().concat(" is not a trusted browser."));
        } catch (final Exception ignored) {
        }
        if (browserOrigin != null) {
            AutofillLog.log(ctx, "passkey: browser origin ".concat(browserOrigin), "ext");
            // When the browser already hashed its own client data, that hash is returned unchanged
            // with no client data bytes.
            if (clientDataHash != null) {
                return new TypeArgument(null, clientDataHash, browserOrigin);
            }
            final JSONObject clientData = new JSONObject();
            clientData.put("type", type);
            clientData.put("challenge", challenge);
            clientData.put("origin", browserOrigin);
            final byte[] bytes = clientData.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            // Otherwise the JSON is built here and hashed with SHA-256, so the bytes and the hash
            // always match.
            return new TypeArgument(bytes, Digests.sha256(bytes), browserOrigin);
        }

        // Not a browser: the app's signing certificates must be listed in the site's assetlinks.json.
        final String packageName = callingApp.getPackageName();
        final Iterable<?> certificates = AppSignatures.certificates(ctx, packageName);
        // The default of 10 is only a starting capacity, used when the number of certificates is
        // not known.
        final ArrayList<String> fingerprints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(certificates, 10));
        for (final Object certificate : certificates) {
            // Each signing certificate is reduced to its SHA-256 digest, formatted by
            // HexByteFormatter and joined with no separator, giving one fingerprint string per
            // certificate.
            fingerprints.add(ArraysKt.joinToString(Digests.sha256((byte[]) certificate), "", "", "", -1, "...", new HexByteFormatter(0)));
        }
        boolean linked = false;
        if (!fingerprints.isEmpty()) {
            // The key ties a result to the rpId, the package and the full set of fingerprints,
            // e.g. "rp|pkg|fp1, fp2", so a re-signed app is checked again.
            final String cacheKey = rpId + "|" + packageName + "|" + String.join(", ", fingerprints);
            final HashMap cache = AssetLinks.cache;
            boolean cached = false;
            // The cache is static and shared across threads, so every access locks it. The lock is
            // released before the network check, so two threads can both check the same key.
            synchronized (cache) {
                final Pair pair = (Pair) cache.get(cacheKey);
                if (pair != null) {
                    final long checkedAt = ((Number) pair.getFirst()).longValue();
                    final boolean cachedLinked = (Boolean) pair.getSecond();
                    // Results are reused for an hour.
                    if (System.currentTimeMillis() - checkedAt < 3600000L) {
                        linked = cachedLinked;
                        cached = true;
                    }
                }
            }
            if (!cached) {
                try {
                    linked = AssetLinks.isLinked(rpId, packageName, fingerprints);
                } catch (final Exception e) {
                    // A failed lookup leaves linked false, and that false is cached below for the
                    // same hour as a real answer.
                    AutofillLog.log(ctx, "assetlinks for " + rpId + " failed: " + e.getMessage(), "ext");
                }
                synchronized (cache) {
                    cache.put(cacheKey, new Pair<>(System.currentTimeMillis(), linked));
                }
            }
        }
        // An app with no readable certificates never reaches the lookup, so linked stays false and
        // it is refused here.
        if (!linked) {
            AutofillLog.log(ctx, "passkey: " + packageName + " is not listed in " + rpId + "'s assetlinks.json", "ext");
            throw new CredentialException("The app " + packageName + " is not associated with " + rpId + ".");
        }
        // The origin uses only the first certificate. Its 32-byte SHA-256 becomes 43 URL-safe
        // Base64 characters without padding or line breaks.
        final byte[] firstCertificate = (byte[]) CollectionsKt.firstOrNull(AppSignatures.certificates(ctx, packageName));
        if (firstCertificate != null) {
            final String keyHash = Base64.encodeToString(Digests.sha256(firstCertificate),
                    Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            appOrigin = "android:apk-key-hash:".concat(keyHash);
        }
        if (appOrigin == null) {
            throw new CredentialException("The app's signing certificate could not be read.");
        }
        AutofillLog.log(ctx, "passkey: app origin for " + packageName + " verified via assetlinks", "ext");
        final JSONObject clientData = new JSONObject();
        clientData.put("type", type);
        clientData.put("challenge", challenge);
        clientData.put("origin", appOrigin);
        clientData.put("androidPackageName", packageName);
        final byte[] bytes = clientData.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // A hash supplied by the caller takes precedence; otherwise the hash is computed over the
        // JSON built here.
        return new TypeArgument(bytes, clientDataHash == null ? Digests.sha256(bytes) : clientDataHash, appOrigin);
    }

    /** Returns a user-cancelled result to the credential manager and finishes. */
    public final void returnCancelResult() {
        // The cancellation travels as an exception in the result extras; the result code itself is
        // RESULT_OK.
        final Intent out = new Intent();
        if ("register".equals(this.mode)) {
            final CreateCredentialException canceled = new CreateCredentialCancellationException(null);
            // On API 34 and later the library helper writes the exception. Older builds get an
            // equivalent bundle written by hand under the provider extra keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PendingIntentHandler.setCreateCredentialException(out, canceled);
            } else {
                final Bundle bundle = new Bundle();
                // The type string tells the credential manager which exception to rebuild. The
                // message is added only when it is non-null.
                bundle.putString("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE", canceled.getType());
                final CharSequence message = canceled.getErrorMessage();
                if (message != null) {
                    bundle.putCharSequence("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_MESSAGE", message);
                }
                out.putExtra("android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION", bundle);
            }
        } else {
            // Any mode other than "register" is reported as a cancelled get request.
            final GetCredentialException canceled = new GetCredentialCancellationException(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PendingIntentHandler.setGetCredentialException(out, canceled);
            } else {
                final Bundle bundle = new Bundle();
                bundle.putString("androidx.credentials.provider.extra.GET_CREDENTIAL_EXCEPTION_TYPE", canceled.getType());
                final CharSequence message = canceled.getErrorMessage();
                if (message != null) {
                    bundle.putCharSequence("androidx.credentials.provider.extra.GET_CREDENTIAL_EXCEPTION_MESSAGE", message);
                }
                out.putExtra("android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION", bundle);
            }
        }
        // finish() closes the activity right after the result is set, so the result is delivered
        // once.
        setResult(RESULT_OK, out);
        finish();
    }
}
