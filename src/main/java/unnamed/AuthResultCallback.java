package unnamed;

import android.content.Context;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.functions.Function1;

/**
 * The unlock prompt's answer: a success records the time of the check (last_verified_at, which
 * keeps the vault unlocked for five minutes) and answers true; an error answers false. A failed
 * attempt leaves the prompt open for another try.
 */
public final class AuthResultCallback extends BiometricPrompt.AuthenticationCallback {
    private final Context context;
    private final Function1 onResult;

    public AuthResultCallback(Context context, Function1 onResult) {
        this.context = context;
        this.onResult = onResult;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        context.getSharedPreferences("iknowpc_autofill", 0).edit()
                .putLong("last_verified_at", System.currentTimeMillis()).apply();
        AutofillLog.log(context, "local auth succeeded", "ext");
        onResult.invoke(Boolean.TRUE);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        AutofillLog.log(context, "local auth ended: " + errString + " (" + errorCode + ")", "ext");
        onResult.invoke(Boolean.FALSE);
    }
}
