/*
 * Runs one of three module actions, chosen by the kind given at construction; each action receives
 * its arguments as an Object array. Kind 0 starts an app restart and kind 1 resolves the promise
 * and schedules a process exit. Any other kind installs an APK from a path. Restart and exit are
 * posted to the owner's handler, so they run later on that handler's thread rather than inside
 * invoke.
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
import kotlin.jvm.functions.Function1;

public final class AppRestartHandler implements Function1 {
    public final int kind;
    public final RestartModule owner;

    public AppRestartHandler(RestartModule owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 and 1 have their own branches; every other kind value goes to the APK install
        // branch.
        int i = this.kind;
        RestartModule restartModule = this.owner;
        switch (i) {
            case 0:
                Object[] argsArray = (Object[]) obj;
                argsArray.getClass();
                Promise promise = (Promise) argsArray[0];
                Context reactContext = restartModule.getAppContext().getReactContext();
                // The application context is used, so the intents do not depend on an activity. A
                // missing React context makes the promise resolve false instead of throwing.
                Context context = reactContext != null ? reactContext.getApplicationContext() : null;
                PackageManager packageManager = context != null ? context.getPackageManager() : null;
                Intent launchIntent =
                    packageManager != null ? packageManager.getLaunchIntentForPackage(context.getPackageName()) : null;
                // Without a launch intent for the app's own package there is nothing to relaunch,
                // so the promise resolves false and nothing is posted.
                if (context == null || launchIntent == null) {
                    promise.resolve(false);
                    return Unit.INSTANCE;
                } else {
                    // NEW_TASK together with CLEAR_TASK makes the relaunched entry activity start
                    // in a fresh task that replaces the existing one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Intent restartIntent = new Intent(context, RestartActivity.class);
                    restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The launch intent and the current process id are passed to RestartActivity
                    // as extras.
                    restartIntent.putExtra("expo.modules.apprestart.LAUNCH_INTENT", launchIntent);
                    restartIntent.putExtra("expo.modules.apprestart.MAIN_PID", android.os.Process.myPid());
                    // The promise is not settled here. It is passed to the posted runnable along
                    // with the context and the restart intent.
                    restartModule.handler.post(new RestartRunnable(restartModule, context, restartIntent, promise, 0));
                    return Unit.INSTANCE;
                }
            case 1:
                Object[] argsArray2 = (Object[]) obj;
                argsArray2.getClass();
                ((Promise) argsArray2[0]).resolve(true);
                // The caller gets true before the exit task is scheduled; that task runs 150 ms
                // later. This branch returns the boolean from postDelayed, not Unit.
                return restartModule.handler.postDelayed(ProcessExitTask.INSTANCE, 150L);
            default:
                Object[] argsArray3 = (Object[]) obj;
                argsArray3.getClass();
                String apkPath = (String) argsArray3[0];
                Context reactContext2 = restartModule.getAppContext().getReactContext();
                if (reactContext2 != null && (reactContext2 = reactContext2.getApplicationContext()) != null) {
                    File apkFile = new File(StringsKt.removePrefix(apkPath, "file://"));
                    return ApkSessionInstaller.installApk(reactContext2, apkFile);
                } else {
                    // Unlike kind 0, a missing context here throws instead of reporting failure
                    // through a promise.
                    throw new IllegalStateException("No React context");
                }
        }
    }
}
