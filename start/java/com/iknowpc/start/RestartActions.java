package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import expo.modules.apprestart.ApkInstallReceiver;
import expo.modules.apprestart.RestartActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The system's part for AppRestart: install permission, an update APK, the installer's answers, the restart. */
public final class RestartActions {
  private RestartActions() {}

  /** The app's process id as the system gave it (Robolectric's process has pid 0). */
  public static String pid(Js js, String args) {
    ShadowProcess.setPid(Integer.parseInt(args.trim()));
    return "pid " + android.os.Process.myPid();
  }

  /** The user lets the app install apps (Settings, "Install unknown apps"). */
  public static String allowInstalls(Js js, String args) {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
    return "install unknown apps: allowed";
  }

  /** An update APK made for the run, at the given path: a zip with a manifest and a dex entry. */
  public static String makeApk(Js js, String path) throws IOException {
    File file = new File(path).getAbsoluteFile();
    file.getParentFile().mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
      zip.write(new byte[] {3, 0, 8, 0});
      zip.putNextEntry(new ZipEntry("classes.dex"));
      zip.write("dex\n035\0".getBytes("US-ASCII"));
    }
    return "apk " + path + " (" + file.length() + " bytes)";
  }

  /**
   * The package installer answers a committed session through the sender it was committed with:
   * {"session": id, "status": PackageInstaller.STATUS_*, "message": text}; status -1 (pending user
   * action) carries the installer's confirmation intent.
   */
  public static String status(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    Application app = RuntimeEnvironment.getApplication();
    int session = ((Number) a.get("session")).intValue();
    int status = ((Number) a.get("status")).intValue();
    PackageInstaller.SessionInfo info = app.getPackageManager().getPackageInstaller().getSessionInfo(session);
    Intent target = new Intent(app, ApkInstallReceiver.class).setPackage(app.getPackageName());
    PendingIntent sender = PendingIntent.getBroadcast(app, session, target, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    if (info == null || sender == null) {
      return "no session " + session + " committed";
    }
    Intent answer = new Intent()
        .putExtra(PackageInstaller.EXTRA_SESSION_ID, session)
        .putExtra(PackageInstaller.EXTRA_STATUS, status)
        .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, (String) a.get("message"));
    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
      answer.putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL")
          .putExtra(PackageInstaller.EXTRA_SESSION_ID, session));
    }
    sender.send(app, 0, answer);
    js.idle(20);
    Intent started = shadowOf(app).getNextStartedActivity();
    return "session " + session + " (" + info.getAppPackageName() + ") answered " + status
        + (started != null ? "; started " + started.getAction() : "");
  }

  /** Lets the given milliseconds pass on the main thread's clock; reports whether the app's process was ended. */
  public static String exited(Js js, String ms) {
    js.idle(10);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(ms.trim())));
    int pid = android.os.Process.myPid();
    return "process " + pid + (ShadowProcess.wasKilled(pid) ? " killed" : " running");
  }

  /**
   * The system runs RestartActivity, as restartApp started it, in its own process (another pid);
   * reports the old pid killed, the launch intent started and the exit of the restart process.
   */
  public static String relaunch(Js js, String args) {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = shadowOf(app).getNextStartedActivity();
    if (intent == null || !RestartActivity.class.getName().equals(intent.getComponent().getClassName())) {
      return "RestartActivity was not started";
    }
    int oldPid = intent.getIntExtra("expo.modules.apprestart.MAIN_PID", -1);
    ShadowProcess.setPid(oldPid + 1);
    Integer exit;
    try {
      exit = ProcessEnd.run(() -> Robolectric.buildActivity(RestartActivity.class, intent).create());
    } finally {
      ShadowProcess.setPid(oldPid);
    }
    Intent launched = shadowOf(app).getNextStartedActivity();
    return "old pid " + oldPid + (ShadowProcess.wasKilled(oldPid) ? " killed" : " alive") + "; started "
        + (launched != null ? launched.getComponent().getClassName() : "nothing") + "; process exit " + exit;
  }
}
