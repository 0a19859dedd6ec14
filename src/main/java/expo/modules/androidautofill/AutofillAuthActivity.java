/*
 * Unlocks a single vault record and returns it to an autofill or Credential Manager request.
 * onResume reads the mode, kind and record id from intent extras and finds the record in the vault
 * loaded by AutofillState. It then shows a biometric prompt whose answer goes to onUnlockResult.
 * When access is granted, onUnlockResult returns a password credential response for mode
 * "credman_password", or an autofill Dataset otherwise. A missing record or a denied unlock goes
 * through setCredentialResult instead. The handled flag limits this flow to one run per instance,
 * because onResume can run again whenever the activity returns to the foreground.
 */
package expo.modules.androidautofill;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.provider.PendingIntentHandler;

import com.iknowpc.R;

import java.util.List;

import unnamed.AppIdentity;
import unnamed.AutofillFiller;
import unnamed.AutofillIds;
import unnamed.AutofillLog;
import unnamed.VaultItem;

public final class AutofillAuthActivity extends unnamed.BaseActivity {

    /**
     * Same value as Activity.RESULT_CANCELED.
     */
    public static final int CANCELED_RESULT_CODE = 0;

    /**
     * Set on the first onResume so that later resumes do not reload the vault or prompt a second
     * time.
     */
    public boolean handled = false;

    /**
     * Reports a cancellation and finishes. For "credman_password" on API 34 or higher, the result
     * code is RESULT_OK and the cancellation travels as a GetCredentialCancellationException
     * inside the result intent. Every other case returns code 0. For example, mode "fill" gives
     * result code 0 with no data.
     */
    public final void setCredentialResult(String mode) {
        if (mode.equals("credman_password") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            android.content.Intent result = new android.content.Intent();
            // The null message means no message entry is written.
            GetCredentialException error = new GetCredentialCancellationException(null);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PendingIntentHandler.setGetCredentialException(result, error);
            } else {
                String type = error.getType();
                CharSequence message = error.getErrorMessage();
                android.os.Bundle errorBundle = new android.os.Bundle();
                errorBundle.putString("androidx.credentials.provider.extra.GET_CREDENTIAL_EXCEPTION_TYPE", type);
                if (message != null) {
                    errorBundle.putCharSequence("androidx.credentials.provider.extra.GET_CREDENTIAL_EXCEPTION_MESSAGE", message);
                }
                result.putExtra("android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION", errorBundle);
            }
            // The cancellation travels in the extra, not the result code.
            setResult(RESULT_OK, result);
        } else {
            setResult(CANCELED_RESULT_CODE);
        }
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume after the first returns here, so the prompt is shown at most once per
        // instance.
        if (handled) return;
        handled = true;
        android.content.Context appContext = getApplicationContext();

        String modeExtra = getIntent().getStringExtra("iknowpc.mode");
        String mode = modeExtra != null ? modeExtra : "fill";
        String kindExtra = getIntent().getStringExtra("iknowpc.kind");
        String kind = kindExtra != null ? kindExtra : "password";
        // Defaults to 0 when the extra is absent, and the lookup then searches for id 0.
        int recordId = getIntent().getIntExtra("iknowpc.record_id", 0);

        unnamed.Vault vault = unnamed.AutofillState.loadVault(appContext);
        VaultItem record = null;
        // Linear scan in which the first item with the id wins, so any later duplicate id is never
        // used.
        for (Object obj : (Iterable) vault.items) {
            if (((VaultItem) obj).id == recordId) { record = (VaultItem) obj; break; }
        }
        // A missing record is logged and answered as a cancellation, without showing a prompt.
        if (record == null) {
            unnamed.AutofillLog.log(appContext, "record " + recordId + " not in vault", "ext");
            setCredentialResult(mode);
            return;
        }

        // Effectively final copy, because record is reassigned in the loop and so cannot be
        // captured by the lambda.
        VaultItem fRecord = record;
        // Any kind other than "code" gets the fill wording.
        String bioMsg = !kind.equals("code")
                ? getString(R.string.iknowpc_autofill_unlock_fill, record.title)
                : getString(R.string.iknowpc_autofill_unlock_code, record.title);
        String subMsg = getString(R.string.iknowpc_autofill_unlock_title);
        unnamed.BiometricAuthenticator.showBiometricPrompt(this, subMsg, bioMsg, true, granted -> onUnlockResult(appContext, mode, kind, fRecord, granted));
    }

    /** The unlock's answer: fill, or the credential. */
    public final Object onUnlockResult(Context context, String mode, String fieldType, VaultItem record, Object granted) {
        // Runs as the prompt callback. The granted value is cast to Boolean, and a denied unlock
        // is logged and handed to setCredentialResult.
        AutofillAuthActivity autofillAuthActivity = this;
        int recordId = record.id;
        if (((Boolean) granted).booleanValue()) {
            Context applicationContext = autofillAuthActivity.getApplicationContext();
            if (mode.equals("credman_password")) {
                // Below API 34 there is no Credential Manager response to build, so the request is
                // cancelled.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    autofillAuthActivity.setResult(RESULT_CANCELED);
                } else {
                    String host = AppIdentity.UriHosts.host(record.url);
                    AutofillLog.log(applicationContext, "credential manager password for record " + recordId + " (" + (host != null ? host : "no host") + ")", "ext");
                    // Usage is recorded before the response is built, as soon as a credential is
                    // to be returned.
                    AutofillFiller.recordUsage(applicationContext, record);
                    Intent intent = new Intent();
                    // The credential is built from the record's username and password.
                    PasswordCredential result = new PasswordCredential(record.username, record.password);
                    GetCredentialResponse response = new GetCredentialResponse(result);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        PendingIntentHandler.setGetCredentialResponse(intent, response);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_TYPE", "android.credentials.TYPE_PASSWORD_CREDENTIAL");
                        bundle.putBundle("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_DATA", result.getData());
                        intent.putExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", bundle);
                    }
                    // The intent carries the password credential response.
                    autofillAuthActivity.setResult(RESULT_OK, intent);
                }
            } else {
                Intent intent = autofillAuthActivity.getIntent();
                // The autofill ids of the target fields come from intent extras. fieldType tells
                // buildDataset which of the three lists to fill.
                List usernameIds = AutofillIds.readIds(intent, "iknowpc.username_ids");
                List passwordIds = AutofillIds.readIds(intent, "iknowpc.password_ids");
                Dataset dataset = AutofillFiller.buildDataset(applicationContext, record, fieldType, usernameIds, passwordIds, AutofillIds.readIds(intent, "iknowpc.otp_ids"));
                // A null dataset means the record had nothing to fill for this kind, so the
                // request is cancelled.
                if (dataset == null) {
                    AutofillLog.log(applicationContext, fieldType + " fill failed: nothing to fill for record " + recordId, "ext");
                    autofillAuthActivity.setResult(RESULT_CANCELED);
                } else {
                    // Only password fills count as usage; code fills do not.
                    if (fieldType.equals("password")) {
                        AutofillFiller.recordUsage(applicationContext, record);
                    }
                    String host = AppIdentity.UriHosts.host(record.url);
                    AutofillLog.log(applicationContext, "filled " + fieldType + " for record " + recordId + " (" + (host != null ? host : "no host") + ")", "ext");
                    // The Dataset is returned under the framework's autofill authentication result
                    // key.
                    autofillAuthActivity.setResult(RESULT_OK, new Intent().putExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", dataset));
                }
            }
            // Granted paths finish here; the denied path finishes inside setCredentialResult.
            autofillAuthActivity.finish();
        } else {
            AutofillLog.log(context, "fill cancelled at unlock", "ext");
            autofillAuthActivity.setCredentialResult(mode);
        }
        // Returns Unit so the method fits the callback's Kotlin function type.
        return kotlin.Unit.INSTANCE;
    }
}

