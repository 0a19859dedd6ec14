/*
 * Installs an APK file through a PackageInstaller session and, when it can, adds a dex metadata
 * file holding a baseline profile transcoded for this device. installApk calls extractDexMetadata,
 * which reads the profile assets out of the APK, transcodes them with DeviceProfileWriter and zips
 * the result. Any failure there leaves the session with the APK alone. The commit status goes to
 * ApkInstallReceiver, and sendInstallStatus forwards such statuses to JavaScript through the
 * shared jsContext box.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import androidx.profileinstaller.DeviceProfileWriter;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.util.RCTLog;

import expo.modules.apprestart.ApkInstallReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ApkSessionInstaller {
   /**
    * Read once per sendInstallStatus call into a local, so a concurrent reset to null cannot land
    * between the check and the use. While it is null, statuses are dropped, and its value must be
    * a RestartModule.
    */
   public static volatile ValueBox jsContext;

   /**
    * Returns a zip of primary.prof and primary.profm, or null in several cases: below Android 9,
    * when the APK lacks either profile asset, when its package name differs from this app's, when
    * the device refuses profile writes, or when transcoding fails or yields an empty file.
    */
   public static byte[] extractDexMetadata(Context context, File file) throws PackageManager.NameNotFoundException, IOException {
      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ZipFile apkZip = new ZipFile(file);
            byte[] profileMetadata = null;
            try {
               // The metadata is read only when the profile entry also exists, so a non-null
               // profileMetadata means both entries are present.
               if (apkZip.getEntry("assets/dexopt/baseline.prof") != null) {
                  ZipEntry metadataEntry = apkZip.getEntry("assets/dexopt/baseline.profm");
                  if (metadataEntry != null) {
                     InputStream metadataStream = apkZip.getInputStream(metadataEntry);
                     try {
                        // closeFinally closes the stream but rethrows the original exception; the
                        // same pattern guards the zip file and the other streams below.
                        profileMetadata = ByteStreamsKt.readBytes(metadataStream);
                     } catch (Throwable e) {
                        CloseableKt.closeFinally(metadataStream, e);
                        throw e;
                     }
                     metadataStream.close();
                  }
               }
            } catch (Throwable e) {
               CloseableKt.closeFinally(apkZip, e);
               throw e;
            }
            apkZip.close();
            if (profileMetadata == null) {
               return null;
            }

            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), 0);
            byte[] profile = null;
            if (archiveInfo != null) {
               ApplicationInfo applicationInfo = archiveInfo.applicationInfo;
               // Only an APK of this same package is transcoded; for any other package, profile
               // stays null and the method returns null.
               if (applicationInfo != null && Intrinsics.areEqual(applicationInfo.packageName, context.getPackageName())) {
                  // Pointing both source paths at the downloaded file makes
                  // getResourcesForApplication open that file's assets rather than those of the
                  // installed copy.
                  applicationInfo.sourceDir = file.getPath();
                  applicationInfo.publicSourceDir = file.getPath();
                  AssetManager assets = packageManager.getResourcesForApplication(applicationInfo).getAssets();
                  // The transcoded profile passes through a temporary file in the cache directory,
                  // which the finally block deletes whether or not the write succeeds.
                  File tempProfile = File.createTempFile("primary", ".prof", context.getCacheDir());

                  try {
                     // resultCode starts at -1, so the warning below prints -1 if the callback
                     // never stored a code.
                     IntBox resultCode = new IntBox();
                     resultCode.value = -1;
                     TranscodeCallback callback = new TranscodeCallback(4, resultCode);
                     // Runnable::run runs callbacks on the calling thread, so resultCode is
                     // settled by the time write returns. The asset paths are relative to assets/,
                     // matching the zip entries checked above.
                     DeviceProfileWriter transcoder = new DeviceProfileWriter(assets, Runnable::run, callback, "base.apk", "dexopt/baseline.prof", "dexopt/baseline.profm", tempProfile);
                     if (transcoder.deviceAllowsProfileInstallerAotWrites()) {
                        DeviceProfileWriter loaded = transcoder.read();
                        loaded.transcodeIfNeeded();
                        if (!loaded.write()) {
                           Log.w("ApkSessionInstaller", "Profile transcode failed (result " + resultCode.value + ")");
                        } else {
                           profile = FilesKt.readBytes(tempProfile);
                           // An empty output file is treated the same as a failed transcode.
                           if (profile.length == 0) {
                              profile = null;
                           }
                        }
                     }
                  } finally {
                     tempProfile.delete();
                  }
               }
            }

            if (profile == null) {
               return null;
            }

            // Pack the transcoded profile and its metadata into a dex metadata archive
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The archive is built in memory; its length is later added to the session size and
            // reported as dexMetadataBytes.
            ZipOutputStream zipOut = new ZipOutputStream(bytes);
            try {
               zipOut.putNextEntry(new ZipEntry("primary.prof"));
               zipOut.write(profile);
               zipOut.closeEntry();
               zipOut.putNextEntry(new ZipEntry("primary.profm"));
               zipOut.write(profileMetadata);
               zipOut.closeEntry();
            } catch (Throwable e) {
               CloseableKt.closeFinally(zipOut, e);
               throw e;
            }

            // Closing writes the zip's central directory; calling toByteArray before this would
            // return a truncated archive.
            zipOut.close();
            return bytes.toByteArray();
         }

         return null;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns once the session is committed, not once installation ends. The map holds sessionId,
    * whether dex metadata was added and its byte count, and the outcome arrives later at
    * ApkInstallReceiver.
    */
   public static Map installApk(Context context, File file) {
      try {
         byte[] dexMetadata = null;
         // A missing or zero-length file skips straight to the IllegalArgumentException below.
         if (file.isFile() && file.length() > 0L) {
            // On Android 8 and later the user must have allowed this app to install packages. The
            // check runs before any session exists, so nothing needs abandoning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
               throw new IllegalStateException("Install permission not granted yet");
            }

            // Only Exception is caught here: a profile problem falls back to a plain APK install,
            // while Errors still propagate.
            try {
               dexMetadata = extractDexMetadata(context, file);
            } catch (Exception e) {
               Log.w("ApkSessionInstaller", "No dex metadata, installing the APK alone: " + e.getMessage());
            }

            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Binding the session to this app's package name makes the platform reject an APK for
            // any other package.
            params.setAppPackageName(context.getPackageName());
            long length = file.length();
            // The declared size covers both files, e.g. a 40,000,000-byte APK plus 12,000 bytes of
            // metadata gives 40,012,000.
            params.setSize(length + (dexMetadata != null ? dexMetadata.length : 0));
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.O) {
               params.setInstallReason(PackageManager.INSTALL_REASON_USER);
            }

            // From here on, any Exception abandons the session before rethrowing, so a failed
            // attempt leaves no staged session behind.
            int sessionId = packageInstaller.createSession(params);
            try {
               PackageInstaller.Session session = packageInstaller.openSession(sessionId);
               try {
                  FileInputStream apkStream = new FileInputStream(file);
                  try {
                     writeSessionFile(session, "base.apk", file.length(), apkStream);
                  } catch (Throwable e) {
                     CloseableKt.closeFinally(apkStream, e);
                     throw e;
                  }
                  apkStream.close();

                  if (dexMetadata != null) {
                     // base.dm pairs by name with base.apk, which is how the platform matches dex
                     // metadata to its APK.
                     writeSessionFile(session, "base.dm", dexMetadata.length, new ByteArrayInputStream(dexMetadata));
                  }

                  Intent intent = new Intent(context, ApkInstallReceiver.class).setPackage(context.getPackageName());
                  // Using sessionId as the request code gives each session its own PendingIntent.
                  // On Android 12 and later a mutability flag is required, and the intent must be
                  // mutable so the installer can add status extras.
                  IntentSender intentSender = PendingIntent.getBroadcast(context, sessionId, intent,
                        (sdkInt >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
                  session.commit(intentSender);
               } catch (Throwable e) {
                  CloseableKt.closeFinally(session, e);
                  throw e;
               }
               session.close();
            } catch (Exception e) {
               try {
                  // Errors from abandoning are ignored so that the original failure is what
                  // propagates.
                  packageInstaller.abandonSession(sessionId);
               } catch (Exception ignored) {
               }
               throw e;
            }

            Log.i("ApkSessionInstaller", "Session " + sessionId + " committed (dex metadata: "
                  + (dexMetadata != null ? dexMetadata.length : 0) + " bytes)");
            Pair[] pairs = new Pair[3];
            pairs[0] = new Pair<>("sessionId", sessionId);
            pairs[1] = new Pair<>("dexMetadata", dexMetadata != null);
            pairs[2] = new Pair<>("dexMetadataBytes", dexMetadata != null ? dexMetadata.length : 0);
            return MapsKt.mapOf(pairs);
         }

         throw new IllegalArgumentException("APK not found: " + file.getPath());
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Sends one status as an onApkInstallStatus event with sessionId, status, code and message.
    * Nothing is sent while jsContext is null, and any failure in the cast or the send is logged
    * and swallowed.
    */
   public static void sendInstallStatus(String status, int sessionId, String message, int code) {
      try {
         ValueBox context = jsContext;
         if (context != null) {
            Pair[] pairs = new Pair[4];
            pairs[0] = new Pair<>("sessionId", sessionId);
            pairs[1] = new Pair<>("status", status);
            pairs[2] = new Pair<>("code", code);
            pairs[3] = new Pair<>("message", message);
            Map map = MapsKt.mapOf(pairs);
            ((RestartModule) context.value).sendEvent("onApkInstallStatus", map);
         }
      } catch (Exception e) {
         Log.w("ApkSessionInstaller", "Dropped install status (no JS runtime): " + e.getMessage());
      }
   }

   public static final void logWarning(ReactContext context, String message) {
      // The warning reaches the JS console only while a React instance is active, but it is always
      // written to the native log.
      if (context != null && context.hasActiveReactInstance()) {
         context.getJSModule(RCTLog.class).logIfNoNativeHook("warn", message);
      }

      FLog.w("ReactNative", message);
   }

   /**
    * Opens the named entry at offset 0 with the declared size, copies through a 64 KiB buffer and
    * calls fsync so the bytes are on disk before commit. The input stream stays the caller's to
    * close.
    */
   public static void writeSessionFile(PackageInstaller.Session session, String name, long size, InputStream input) throws IOException {
      OutputStream output = session.openWrite(name, 0L, size);
      try {
         ByteStreamsKt.copyTo(input, output, 64 * 1024);
         session.fsync(output);
      } catch (Throwable e) {
         CloseableKt.closeFinally(output, e);
         throw e;
      }

      output.close();
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so it never fails, and callers infer T as a runtime
      // exception, which lets checked throwables pass undeclared.
      throw (T) thrown;
   }
}
