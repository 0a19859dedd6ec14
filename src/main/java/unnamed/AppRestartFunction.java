/*
 * Two-argument callback whose action is chosen by kind. Kind 0 restarts the app through
 * RestartActivity, kind 1 resolves the promise and schedules ProcessExitTask, and any other kind
 * installs an APK from a file path. Only the second argument is read; the first is ignored. Work
 * that runs later is posted to the module's handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import expo.modules.apprestart.RestartActivity;
import expo.modules.kotlin.Promise;

import java.io.File;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function2;

public final class AppRestartFunction implements Function2 {
    public final int kind;
    public final RestartModule module;

    public AppRestartFunction(RestartModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PackageManager packageManager;
        Context applicationContext;
        Intent launchIntentForPackage;
        int i = this.kind;
        RestartModule restartModule = this.module;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0: {
                Promise promise = (Promise) obj2;
                // A restart needs a React context. If there is none, or there is no launch intent
                // for this package, the promise resolves false and no restart happens.
                Context context = restartModule.getAppContext().getReactContext();
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = null;
                }
                if (applicationContext != null && (packageManager = applicationContext.getPackageManager()) != null) {
                    launchIntentForPackage = packageManager.getLaunchIntentForPackage(applicationContext.getPackageName());
                } else {
                    launchIntentForPackage = null;
                }
                if (applicationContext != null && launchIntentForPackage != null) {
                    // NEW_TASK together with CLEAR_TASK starts the relaunched main activity in a
                    // fresh task and drops the current activity stack.
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Intent intent = new Intent(applicationContext, RestartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // RestartActivity gets the launch intent and this process's pid as extras
                    // under these keys, so the code that reads them has to use the same names.
                    intent.putExtra("expo.modules.apprestart.LAUNCH_INTENT", launchIntentForPackage);
                    intent.putExtra("expo.modules.apprestart.MAIN_PID", android.os.Process.myPid());
                    restartModule.handler.post(new RestartRunnable(restartModule, applicationContext, intent, promise, 0));
                } else {
                    promise.resolve(false);
                }
                return unit;
            }
            case 1: {
                Promise promise = (Promise) obj2;
                promise.resolve(true);
                // The promise resolves true first; ProcessExitTask is then posted to run 150 ms
                // later on the module handler.
                restartModule.handler.postDelayed(ProcessExitTask.INSTANCE, 150L);
                return unit;
            }
            default: {
                Promise promise = (Promise) obj2;
                String str = (String) (Object) promise;
                Context context = restartModule.getAppContext().getReactContext();
                if (context != null) {
                    Context appContext = context.getApplicationContext();
                    if (appContext != null) {
                        ApkSessionInstaller.installApk(appContext, new File(StringsKt.removePrefix(str, "file://")));
                        return unit;
                    }
                }
                // Reached when there is no React context or its application context is null.
                throw new IllegalStateException("No React context");
            }
        }
    }
}
