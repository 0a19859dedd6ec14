package expo.modules.androidautofill;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iknowpc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import androidx.credentials.CreatePasswordRequest;
import androidx.credentials.CreatePasswordResponse;
import androidx.credentials.exceptions.CreateCredentialCancellationException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.provider.CallingAppInfo;
import androidx.credentials.provider.PendingIntentHandler;
import androidx.credentials.provider.ProviderCreateCredentialRequest;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;

import unnamed.AppIdentity;
import unnamed.AutofillState;
import unnamed.BaseActivity;
import unnamed.CancelClickListener;
import unnamed.ClosableHolder;
import unnamed.AutofillLog;
import unnamed.OdooPasswordStore;
import unnamed.OdooSession;
import unnamed.PendingSaveQueue;
import unnamed.RenderTarget;
import unnamed.SaveClickListener;
import unnamed.SaveTextWatcher;
import unnamed.ServerConfig;
import unnamed.SharedCredentialReader;
import unnamed.SignInRequiredException;
import unnamed.VaultFiles;
import unnamed.VaultItem;

/**
 * Save/update dialog for a credential.
 *
 * With the iknowpc.mode extra "credman_save" (Android 14+) the credential and its caller come
 * from a Credential Manager create request; otherwise they come from the intent extras.
 *
 * Save/Update card:
 *   - Header:       "Save password?" or "Update password?"
 *   - Site:         resolved origin (web domain or package label)
 *   - Username (editable, pre-filled from user input or existing match)
 *   - Name (editable, hint from target label)
 *   - Hint line:    shown for update mode
 *   - Save / Update button + Cancel
 */
public final class AutofillSaveActivity extends BaseActivity {

  /**
   * Same value as Activity.RESULT_CANCELED.
   */
  public static final int RESULT_CANCELED = 0;

  public String mode;
  public String password  = "";
  public RenderTarget target = null;

  // The saved credential whose username matches the entered one (null = new entry).
  public VaultItem selectedCredential = null;

  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  // ── Lifecycle ────────────────────────────────────────────────────────────

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.iknowpc_autofill_save);

    mode = getIntent().getStringExtra("iknowpc.mode");
    // With no mode extra, the activity uses the intent-extras save path.
    if (mode == null) mode = "save";

    Context appCtx = getApplicationContext();
    String username = getIntent().getStringExtra("iknowpc.username");
    if (username == null) username = "";
    password = getIntent().getStringExtra("iknowpc.password");
    if (password == null) password = "";

    RenderTarget resolvedTarget;

    // Both checks are required. Below Android 14, "credman_save" falls through to the
    // intent-extras path.
    if ("credman_save".equals(mode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      // Credential Manager create request: the caller's origin is resolved against the
      // privileged apps allowlist; other callers are identified by their package.
      ProviderCreateCredentialRequest request = null;
      CreatePasswordRequest passwordData = null;

      try {
        Intent src = getIntent();
        request = PendingIntentHandler.retrieveProviderCreateCredentialRequest(src);
      } catch (Exception e) {
        // Fall through to the no-request path
      }
      Object data = request != null ? request.getCallingRequest() : null;
      passwordData = (data instanceof CreatePasswordRequest) ? (CreatePasswordRequest) data : null;

      // A missing request and a non-password request both record the same message and end the
      // dialog.
      if (request == null) {
        // Cannot build safe target — fail closed.
        AutofillLog.record(appCtx, "credential manager save: no request", "ext");
        finishWithResult();
        return;
      }

      CallingAppInfo callingApp = request.getCallingAppInfo();
      if (passwordData != null) {
        // In this mode the request's username and password replace any values from the intent
        // extras.
        username = passwordData.getId();
        password = passwordData.getPassword();
      } else {
        AutofillLog.record(appCtx, "credential manager save: no request", "ext");
        finishWithResult();
        return;
      }

      String verifiedOrigin = null;
      try {
        // Load privileged_apps.json
        File autofillDir = new File(appCtx.getFilesDir(), "autofill");
        // The result of mkdirs is ignored. If the directory cannot be created, exists() is false
        // and the default is used.
        autofillDir.mkdirs();
        File privilegedFile = new File(autofillDir, "privileged_apps.json");
        String json;
        // A missing or empty file uses the built-in default allowlist. An unreadable file or
        // invalid JSON falls back to the same default below.
        if (privilegedFile.exists() && privilegedFile.length() > 0) {
          try {
            json = FilesKt.readText(privilegedFile, Charsets.UTF_8);
            // Rejects a file that is not valid JSON.
            new JSONObject(json);
          } catch (Exception e) {
            json = "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";
          }
        } else {
          json = "{\"apps\":[{\"type\":\"android\",\"info\":{\"package_name\":\"com.android.chrome\",\"signatures\":[{\"build\":\"release\",\"cert_fingerprint_sha256\":\"F0:FD:6C:5B:41:0F:25:CB:25:C3:B5:33:46:C8:97:2F:AE:30:F8:EE:74:11:DF:91:04:80:AD:6B:2D:60:DB:83\"},{\"build\":\"userdebug\",\"cert_fingerprint_sha256\":\"19:75:B2:F1:71:77:BC:89:A5:DF:F3:1F:9E:64:A6:CA:E2:81:A5:3D:C1:D1:D5:9B:1D:14:7F:E1:C8:2A:FA:00\"}]}}]}";
        }

        // Origin of the caller according to the allowlist, or null.
        verifiedOrigin = callingApp.getOrigin(json);
      } catch (Exception e) {
        // Treated as a package caller below.
      }

      // A null or thrown getOrigin result falls back to the package name, so only an allowlisted
      // caller gets a web target.
      if (verifiedOrigin != null) {
        // Verified origin: build a web target from the parsed origin.
        String parsed = AppIdentity.UriHosts.host(verifiedOrigin);
        // The scheme is null here, so createWebTarget adds https. The parsed origin is used when
        // parsing succeeds, otherwise the raw verified string.
        resolvedTarget = createWebTarget(null, parsed != null ? parsed : verifiedOrigin);
      } else {
        // Package caller: use the raw package name.
        resolvedTarget = createPackageTarget(callingApp.getPackageName());
      }

    } else if (getIntent().getBooleanExtra("iknowpc.is_web", false)) {
      // Web domain and scheme passed in the intent extras.
      String web_domain = getIntent().getStringExtra("iknowpc.web_domain");
      // A missing or empty domain leaves the target null, which closes the dialog.
      if (web_domain == null || web_domain.length() == 0) {
        resolvedTarget = null;
      } else {
        String web_scheme = getIntent().getStringExtra("iknowpc.web_scheme");
        resolvedTarget = createWebTarget(web_scheme, web_domain);
      }
    } else {
      // App package passed in the intent extras.
      String destPkg = getIntent().getStringExtra("iknowpc.package");
      if (destPkg == null || destPkg.length() == 0) {
        resolvedTarget = null;
      } else {
        resolvedTarget = createPackageTarget(destPkg);
      }
    }

    // Fails closed. With no target or an empty password the dialog never shows; in Credential
    // Manager mode this reports a user cancellation instead of a plain cancel.
    if (resolvedTarget == null || password.length() == 0) { finishWithResult(); return; }
    target = resolvedTarget;

    // Find existing credentials matching this origin so we can detect "update" mode.
    Iterable<?> credentials = (Iterable<?>) AutofillState.loadVault(appCtx).items;
    List<VaultItem> matches = new ArrayList<>();
    for (Object o : credentials) {
      VaultItem item = (VaultItem) o;
      // A non-null result from match counts as a match for this target.
      if (item.match((List) target.signatures) != null) {
        matches.add(item);
      }
    }
    // Default to the existing username if the field was blank and there is a single match.
    String prefilledUsername;
    // This uses the original username. If it is blank and exactly one saved credential matches,
    // that username is prefilled; with two matches the field stays empty.
    if (StringsKt.isBlank(username) && matches.size() == 1) {
      prefilledUsername = matches.get(0).username;
    } else {
      prefilledUsername = StringsKt.trim((CharSequence) username).toString();
    }
    selectedCredential = null;
    for (VaultItem match : matches) {
      // The comparison ignores case, so "Alice" selects a saved "alice". An empty prefill never
      // selects anything, and the first match wins.
      if (prefilledUsername.length() > 0 && match.username.equalsIgnoreCase(prefilledUsername)) {
        selectedCredential = match;
        break;
      }
    }

    final TextView title        = findViewById(R.id.iknowpc_save_title);
    final TextView subtitle     = findViewById(R.id.iknowpc_save_subtitle);
    final TextView siteView     = findViewById(R.id.iknowpc_save_site);
    final EditText etUsername   = findViewById(R.id.iknowpc_save_username);
    final EditText etName       = findViewById(R.id.iknowpc_save_name);
    final TextView hint         = findViewById(R.id.iknowpc_save_hint);
    final Button   saveBtn      = findViewById(R.id.iknowpc_save_button);

    siteView.setText((String) target.domain);
    etUsername.setText(prefilledUsername);
    etName.setHint((String) target.label);
    etName.setText(selectedCredential != null ? selectedCredential.name : "");

    // Show a hint if no username was supplied.
    if (StringsKt.isBlank(username)) {
      hint.setText(getString(R.string.iknowpc_autofill_no_username_hint));
      hint.setVisibility(android.view.View.VISIBLE);
      etUsername.requestFocus();
    }

    // Switch UI to "Update" when an existing credential's username matches what the user typed.
    updateSaveUi(this, etUsername, title, saveBtn, subtitle);
    etUsername.addTextChangedListener(new SaveTextWatcher(this, etUsername, title, saveBtn, subtitle));

    saveBtn.setOnClickListener(new SaveClickListener(saveBtn, this, etUsername, etName, 0));

    findViewById(R.id.iknowpc_save_cancel).setOnClickListener(new CancelClickListener(1, this));
  }

  public static void updateSaveUi(AutofillSaveActivity activity,
                                  final EditText etUsername,
                                  final TextView title,
                                  final Button saveBtn,
                                  final TextView subtitle) {
    boolean isUpdate = false;
    if (activity.selectedCredential != null) {
      String u = StringsKt.trim((CharSequence) etUsername.getText().toString()).toString();
      isUpdate = StringsKt.equals(u, activity.selectedCredential.username, true);
    }
    title.setText(activity.getString(isUpdate ? R.string.iknowpc_autofill_update_title
                                              : R.string.iknowpc_autofill_save_title));
    saveBtn.setText(activity.getString(isUpdate ? R.string.iknowpc_autofill_update
                                                : R.string.iknowpc_autofill_save));
    if (isUpdate) {
      subtitle.setText(activity.getString(R.string.iknowpc_autofill_update_hint, activity.selectedCredential.name));
      subtitle.setVisibility(android.view.View.VISIBLE);
    } else {
      subtitle.setVisibility(android.view.View.GONE);
    }
  }

  /**
   * Create a RenderTarget for a web domain+scheme.
   *
   * @param scheme Explicit scheme (null or empty defaults to https).
   * @param domain The domain (may include www. prefix, will be stripped).
   * @return RenderTarget with appropriate label, signatures, and origin.
   */
  public static RenderTarget createWebTarget(String scheme, String domain) {
    String host = StringsKt.removePrefix(domain, "www.");
    String originScheme = (scheme != null && scheme.length() > 0) ? scheme : "https";
    String origin = originScheme + "://" + host;
    java.util.List identities = AppIdentity.forWeb(scheme, domain);
    return new RenderTarget(host, host, origin, host, identities);
  }

  /**
   * Create a RenderTarget for an android app package.
   *
   * Looks up the application label from PackageManager, falling back to the raw package name.
   *
   * @param packageName Android package name.
   * @return RenderTarget with app label from PackageManager or fallback.
   */
  public RenderTarget createPackageTarget(String packageName) {
    String label;
    try {
      android.content.pm.PackageManager pm = getPackageManager();
      android.content.pm.ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
      label = pm.getApplicationLabel(info).toString();
    } catch (Exception e) {
      // Labels fall back from the PackageManager label to the raw package name.
      label = packageName;
    }
    String appUri = "androidapp://" + packageName;
    return new RenderTarget(label, packageName, appUri, label, AppIdentity.forPackage(packageName));
  }

  public void finishWithResult() {
    // In Credential Manager mode the cancellation is carried as an exception in the result intent
    // with RESULT_OK. Every other mode returns RESULT_CANCELED with no data.
    if ("credman_save".equals(mode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      // Report a user cancellation back to Credential Manager.
      Intent result = new Intent();
      CreateCredentialException userCanceled = new CreateCredentialCancellationException(null);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        PendingIntentHandler.setCreateCredentialException(result, userCanceled);
      } else {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(
            "androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE",
            userCanceled.getType());
        CharSequence msg = userCanceled.getErrorMessage();
        if (msg != null) {
          bundle.putCharSequence("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_MESSAGE", msg);
        }
        result.putExtra("android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION", bundle);
      }
      setResult(android.app.Activity.RESULT_OK, result);
    } else {
      setResult(RESULT_CANCELED);
    }
    finish();
  }

  /** Save (run off the main thread): the server, then the vault; offline, the queue. */
  public void saveLogin(Context appContext, String username, String title) throws org.json.JSONException {
    Context context = appContext;
    AutofillSaveActivity activity = this;
    ClosableHolder outcome = new ClosableHolder(0);
    try {
        ServerConfig credentials = SharedCredentialReader.read(context);
        OdooSession client;
        if (credentials == null) {
            AutofillLog.log(context, "no shared Odoo credentials (open the app and sign in)", "ext");
            client = null;
        } else {
            client = new OdooSession(context, credentials);
        }
        if (client == null) {
            String message = activity.getString(R.string.iknowpc_autofill_sign_in_first);
            throw new SignInRequiredException(Objects.requireNonNull(message));
        }
        OdooPasswordStore store = new OdooPasswordStore(2, client);
        RenderTarget target = activity.target;
        OdooPasswordStore.SaveResult saved = store.upsertCredential((String) target.domain, (String) target.displayName,
                (String) target.url, username, activity.password, title);
        String entryTitle;
        if (title == null) {
            VaultItem selected = activity.selectedCredential;
            if (selected != null) {
                entryTitle = selected.title;
            } else {
                entryTitle = null;
            }
            if (entryTitle == null) {
                entryTitle = (String) activity.target.displayName;
            }
        } else {
            entryTitle = title;
        }
        AutofillState.INSTANCE.upsertItem(context, saved.recordId, entryTitle, username,
                activity.password, (String) saved.recordName);
        AutofillLog.log(context, "save for " + activity.target.label + " "
                + (saved.created ? "created" : "updated")
                + " in Odoo (record " + saved.recordId + ")", "ext");
        outcome.value = "saved";
    } catch (Exception failure) {
        // Keep the credential for the app to save later
        PendingSaveQueue queue = PendingSaveQueue.INSTANCE;
        String domain = (String) activity.target.domain;
        String password = activity.password;
        double capturedAt = System.currentTimeMillis() / 1000.0;
        String siteUrl = (String) activity.target.url;
        boolean queued;
        synchronized (queue) {
            JSONArray stored;
            try {
                String raw = queue.load(context);
                stored = new JSONArray(raw);
            } catch (Exception readError) {
                stored = new JSONArray();
            }
            JSONArray kept = new JSONArray();
            int length = stored.length();
            for (int i = 0; i < length; i++) {
                JSONObject existing = stored.optJSONObject(i);
                if (existing != null && (!Objects.equals(existing.optString("domain"), domain)
                        || !Objects.equals(existing.optString("username"), username))) {
                    kept.put(existing);
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("domain", domain);
            entry.put("username", username);
            entry.put("password", password);
            if (title != null) {
                entry.put("title", title);
            }
            entry.put("capturedAt", capturedAt);
            entry.put("siteUrl", siteUrl);
            kept.put(entry);
            String serialized = kept.toString();
            queued = VaultFiles.write(context, "autofill_pending_saves.bin", serialized);
        }
        String label = (String) activity.target.label;
        String message = failure.getMessage();
        String queueState = queued ? "queued for the app" : "could not be queued";
        AutofillLog.log(context, "save for " + label + " failed (" + message + "); " + queueState,
                "ext");
        outcome.value = queued ? "queued" : "failed";
    }
    activity.mainHandler.post(() -> activity.onSaveOutcome(context, (String) outcome.value));
  }

  /** Back on the main thread with "saved", "queued" or "failed": answers the caller and closes. */
  public void onSaveOutcome(Context context, String outcome) {
    if ("failed".equals(outcome)) {
      finishWithResult();
      return;
    }
    if ("credman_save".equals(mode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      Intent result = new Intent();
      PendingIntentHandler.setCreateCredentialResponse(result, new CreatePasswordResponse());
      setResult(android.app.Activity.RESULT_OK, result);
    } else {
      setResult(android.app.Activity.RESULT_OK);
    }
    finish();
  }
}
