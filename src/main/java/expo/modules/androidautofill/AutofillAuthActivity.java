package expo.modules.androidautofill;

import com.iknowpc.R;

/**
 * Shows a biometric prompt before using the vault record named in the intent, and finishes with a
 * result when the record is missing.
 */
public final class AutofillAuthActivity extends unnamed.BaseActivity {

    public static final int CANCELED_RESULT_CODE = 0;

    public boolean handled = false;

    /**
     * Only "credman_password" on API 34+ answers RESULT_OK carrying a user-canceled exception;
     * every other mode gets result code 0. The activity always finishes.
     */
    public final void setCredentialResult(String str) {
        if (str.equals("credman_password") && android.os.Build.VERSION.SDK_INT >= 34) {
            android.content.Intent result = new android.content.Intent();
            unnamed.CredentialException error = new unnamed.CancelCredentialException("android.credentials.GetCredentialException.TYPE_USER_CANCELED", null);
            if (android.os.Build.VERSION.SDK_INT >= 34) {
                unnamed.CredentialHelper.setException(result, error);
            } else {
                String type = error.type;
                CharSequence message = error.message;
                int typeId = unnamed.CredentialException.TYPE_ID;
                android.os.Bundle errorBundle = new android.os.Bundle();
                errorBundle.putString("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE", type);
                if (message != null) {
                    errorBundle.putCharSequence("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_MESSAGE", message);
                }
                result.putExtra("android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION", errorBundle);
            }
            // -1 is RESULT_OK; the cancellation travels in the extra, not the result code.
            setResult(-1, result);
        } else {
            setResult(CANCELED_RESULT_CODE);
        }
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume runs again after the prompt closes; the flag keeps lookup and prompt to once
        // per instance.
        if (handled) return;
        handled = true;
        AutofillAuthActivity ctx = this;
        android.content.Context appContext = ctx.getApplicationContext();

        // Missing extras default to mode "fill", kind "password" and record id 0.
        String str = getIntent().getStringExtra("iknowpc.mode");
        String mode = str != null ? str : "fill";
        String str2 = getIntent().getStringExtra("iknowpc.kind");
        String kind = str2 != null ? str2 : "password";
        int recordId = getIntent().getIntExtra("iknowpc.record_id", 0);

        unnamed.VaultState vault = unnamed.AutofillState.getVault(appContext);
        unnamed.VaultRecord record = null;
        for (Object obj : (Iterable) vault.records) {
            if (((unnamed.VaultRecord) obj).id == recordId) { record = (unnamed.VaultRecord) obj; break; }
        }
        // An id with no vault record is logged and ends the activity through setCredentialResult.
        if (record == null) {
            unnamed.LockHolder.log(appContext, "record " + recordId + " not in vault", "ext");
            setCredentialResult(mode);
            return;
        }

        unnamed.VaultRecord fRecord = record;
        // Only kind "code" uses the code message; any other kind uses the fill message.
        String bioMsg = !kind.equals("code")
                ? getString(R.string.iknowpc_autofill_unlock_fill, record.label)
                : getString(R.string.iknowpc_autofill_unlock_code, record.label);
        String subMsg = getString(R.string.iknowpc_autofill_unlock_title);
        unnamed.BiometricAuthenticator.showBiometricPrompt(ctx, subMsg, bioMsg, true, new unnamed.UnlockCallback(appContext, ctx, mode, kind, fRecord, 0));
    }
}
