/*
 * Gates an autofill action behind local authentication and reports the outcome to onResult as true
 * or false. When device credentials are allowed, a verification stored in the autofill shared
 * preferences less than five minutes ago skips the prompt. A device with no secure lock screen
 * passes, and the current time is stored. Otherwise a BiometricPrompt that accepts weak biometrics
 * or the device credential is shown, and AuthResultCallback delivers the result.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

public abstract class BiometricAuthenticator {
    /**
     * Weak biometrics or the device PIN, pattern or password. The same value is used to query
     * availability and to configure the prompt, so the two cannot drift apart.
     */
    private static final int BIOMETRIC_OR_DEVICE_CREDENTIAL =
            BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL;

    public static void showBiometricPrompt(FragmentActivity activity, String promptSubtitle, String cancelButtonText,
                                           boolean allowDeviceCredential, Function1 onResult) {
        Object system;
        KeyguardManager keyguardManager;
        Context applicationContext = activity.getApplicationContext();
        if (allowDeviceCredential) {
            // A missing key reads as 0, which the verifiedAt > 0 check treats as never verified.
            long verifiedAt = applicationContext.getSharedPreferences("iknowpc_autofill", 0).getLong("last_verified_at", 0L);
            boolean recent = false;
            Integer secondsAgo = null;
            if (verifiedAt > 0) {
                long elapsed = System.currentTimeMillis() - verifiedAt;
                // 300000 ms is five minutes. A negative elapsed time, as after the clock is set
                // back, does not count as recent. For example, a verification 120000 ms ago gives
                // secondsAgo 120 and skips the prompt.
                if (elapsed >= 0 && elapsed < 300000) {
                    recent = true;
                }
                if (recent) {
                    secondsAgo = Integer.valueOf((int) (elapsed / 1000));
                }
            }
            if (secondsAgo != null) {
                AutofillLog.log(applicationContext, "unlock skipped: verified " + secondsAgo + "s ago", "ext");
                onResult.invoke(Boolean.TRUE);
                return;
            }
        }
        system = applicationContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (system instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) system;
        } else {
            keyguardManager = null;
        }
        // A null KeyguardManager or a device without a secure lock counts as success. The
        // timestamp is refreshed, so later calls that allow device credentials skip the prompt for
        // the next five minutes.
        if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
            AutofillLog.log(applicationContext, "no screen lock set; allowing without local auth", "ext");
            applicationContext.getSharedPreferences("iknowpc_autofill", 0).edit()
                    .putLong("last_verified_at", System.currentTimeMillis()).apply();
            onResult.invoke(Boolean.TRUE);
            return;
        }
        // The status only feeds the log line; the prompt is shown whatever the status is.
        int status = BiometricManager.from(applicationContext).canAuthenticate(BIOMETRIC_OR_DEVICE_CREDENTIAL);
        String statusText = status != BiometricManager.BIOMETRIC_SUCCESS
                ? status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ? status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ? status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ? "status " + status : "no hardware" : "not enrolled"
                : "hardware unavailable" : "available";
        AutofillLog.log(applicationContext, "local auth: biometrics " + statusText + "; device credential fallback on", "ext");
        String cancelText = cancelButtonText;
        if (cancelText != null && cancelText.length() == 0) {
            cancelText = null;
        }
        // PromptInfo.Builder.build() checks the title, the authenticator combination and the
        // negative text (none with a device credential), as the prompt requires.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(promptSubtitle)
                .setAllowedAuthenticators(BIOMETRIC_OR_DEVICE_CREDENTIAL)
                .build();
        Executor mainExecutor = ContextCompat.getMainExecutor(activity);
        AuthResultCallback auth = new AuthResultCallback(applicationContext, onResult);
        // Any exception while creating or starting the prompt is logged and reported as false, so
        // onResult still gets an answer.
        try {
            new BiometricPrompt(activity, mainExecutor, auth).authenticate(promptInfo);
        } catch (Exception e) {
            AutofillLog.log(applicationContext, "local auth could not start: " + e.getMessage(), "ext");
            onResult.invoke(Boolean.FALSE);
        }
    }
}
