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
    public static void showBiometricPrompt(FragmentActivity activity, String promptSubtitle, String cancelButtonText,
                                           boolean allowDeviceCredential, Function1 onResult) {
        Object system;
        KeyguardManager keyguardManager;
        Context applicationContext = activity.getApplicationContext();
        if (allowDeviceCredential) {
            long j = applicationContext.getSharedPreferences("iknowpc_autofill", 0).getLong("last_verified_at", 0L);
            boolean z = false;
            Integer valueOf = null;
            if (j > 0) {
                long currentTimeMillis = System.currentTimeMillis() - j;
                if (currentTimeMillis >= 0 && currentTimeMillis < 300000) {
                    z = true;
                }
                if (z) {
                    valueOf = Integer.valueOf((int) (currentTimeMillis / 1000));
                }
            }
            if (valueOf != null) {
                int intValue = valueOf.intValue();
                Object lock = LockHolder.LOCK;
                LockHolder.log(applicationContext, "unlock skipped: verified " + intValue + "s ago", "ext");
                onResult.invoke(Boolean.TRUE);
                return;
            }
        }
        system = applicationContext.getSystemService("keyguard");
        if (system instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) system;
        } else {
            keyguardManager = null;
        }
        if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
            Object lock = LockHolder.LOCK;
            LockHolder.log(applicationContext, "no screen lock set; allowing without local auth", "ext");
            applicationContext.getSharedPreferences("iknowpc_autofill", 0).edit()
                    .putLong("last_verified_at", System.currentTimeMillis()).apply();
            onResult.invoke(Boolean.TRUE);
            return;
        }
        int status = BiometricManager.from(applicationContext).canAuthenticate(33023);
        String statusText = status != 0
                ? status != 1 ? status != 11 ? status != 12 ? "status " + status : "no hardware" : "not enrolled"
                : "hardware unavailable" : "available";
        Object lock = LockHolder.LOCK;
        LockHolder.log(applicationContext, "local auth: biometrics " + statusText + "; device credential fallback on", "ext");
        String cancelText = cancelButtonText;
        if (cancelText != null && cancelText.length() == 0) {
            cancelText = null;
        }
        // PromptInfo.Builder.build() checks the title, the authenticator combination and the
        // negative text (none with a device credential), as the prompt requires.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(promptSubtitle)
                .setAllowedAuthenticators(33023)
                .build();
        Executor mainExecutor = ContextCompat.getMainExecutor(activity);
        AuthResultCallback auth = new AuthResultCallback(applicationContext, onResult);
        try {
            new BiometricPrompt(activity, mainExecutor, auth).authenticate(promptInfo);
        } catch (Exception e) {
            LockHolder.log(applicationContext, "local auth could not start: " + e.getMessage(), "ext");
            onResult.invoke(Boolean.FALSE);
        }
    }
}
