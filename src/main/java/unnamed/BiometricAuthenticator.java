package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

public abstract class BiometricAuthenticator {
    public static InstanceCache instance;

    public static void showBiometricPrompt(FragmentHostActivity activity, String promptSubtitle, String cancelButtonText,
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
        int status = new AuthStatusChecker(new AuthEnvironment(applicationContext, 0)).checkStatus();
        String statusText = status != 0
                ? status != 1 ? status != 11 ? status != 12 ? TextConcat.join(status, "status ") : "no hardware" : "not enrolled"
                : "hardware unavailable" : "available";
        Object lock = LockHolder.LOCK;
        LockHolder.log(applicationContext, "local auth: biometrics " + statusText + "; device credential fallback on", "ext");
        String cancelText = cancelButtonText;
        if (cancelText != null && cancelText.length() == 0) {
            cancelText = null;
        }
        if (!TextUtils.isEmpty(promptSubtitle)) {
            if (AuthenticatorFlags.isSupportedCombination(33023)) {
                boolean c = AuthenticatorFlags.allowsDeviceCredential(33023);
                if (!TextUtils.isEmpty(null) || c) {
                    if (TextUtils.isEmpty(null) || !c) {
                        PromptDetails promptInfo = new PromptDetails(15, promptSubtitle, cancelText);
                        int i = PromptLauncher.MODE;
                        Executor mainExecutor = PermissionHelper.getMainExecutor(activity);
                        AuthResultCallback auth = new AuthResultCallback(applicationContext, onResult);
                        PromptLauncher launcher = new PromptLauncher(4);
                        if (mainExecutor != null) {
                            FragmentManagerRef supportFragmentManager = activity.getSupportFragmentManager();
                            PromptViewModel viewModel = (PromptViewModel) new ObjectHelper(activity).get(PromptViewModel.class);
                            launcher.fragmentManager = supportFragmentManager;
                            viewModel.executor = mainExecutor;
                            viewModel.callback = auth;
                            try {
                                launcher.authenticate(promptInfo);
                                return;
                            } catch (Exception e) {
                                LockHolder.log(applicationContext, "local auth could not start: " + e.getMessage(), "ext");
                                onResult.invoke(Boolean.FALSE);
                                return;
                            }
                        }
                        ArgumentErrors.fail("Executor must not be null.");
                        return;
                    }
                    ArgumentErrors.fail("Negative text must not be set if device credential authentication is allowed.");
                    return;
                }
                ArgumentErrors.fail("Negative text must be set and non-empty.");
                return;
            }
            StringBuilder sb = new StringBuilder("Authenticator combination is unsupported on API ");
            sb.append(Build.VERSION.SDK_INT);
            sb.append(": BIOMETRIC_WEAK | DEVICE_CREDENTIAL");
            ArgumentErrors.fail(sb.toString());
            return;
        }
        ArgumentErrors.fail("Title must be set and non-empty.");
    }

    public static synchronized TransportHolder getInstance(String transportName) {
        byte setFlags = (byte) ((byte) (0 | 1) | 2);
        if (setFlags == 3) {
            TransportKey key = new TransportKey(transportName, 1);
            TransportHolder holder;
            synchronized (BiometricAuthenticator.class) {
                if (instance == null) {
                    instance = new InstanceCache(3);
                }
                holder = (TransportHolder) instance.get(key);
            }
            return holder;
        }
        StringBuilder builder = new StringBuilder();
        if ((setFlags & 1) == 0) {
            builder.append(" enableFirelog");
        }
        if ((setFlags & 2) == 0) {
            builder.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
    }
}
