/*
 * Plays the phone's side of the KBeacon jobs on Robolectric's shadows: the Bluetooth adapter,
 * permission grants, the tags in range, background scans, reboot broadcasts and scheduled jobs.
 * The tags action fills BeaconTags, and the tag action reads it back. The hear action builds an
 * iBeacon ScanResult and sends it to each armed PendingIntent scan. The boot action clears those
 * scans and broadcasts a restart. The state and runJob actions read, and then run, the jobs that
 * TagEventJobService handles, and each action returns a one-line description of what happened.
 */
package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import devices.BeaconTags;
import expo.modules.kbeacon.TagEventJobService;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import unnamed.BeaconUtils;

/** The system's and the tags' part of the KBeacon jobs: the phone's Bluetooth, the user's grants, radio, boot, jobs. */
public final class BeaconsActions {
  private BeaconsActions() {
  }

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** "@beacons.bluetooth on|off": a phone with Bluetooth LE, switched on or off. */
  public static String bluetooth(Js js, String args) {
    shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    BluetoothManager manager = (BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE);
    // Any argument other than "off", the empty one included, switches the adapter on.
    shadowOf(manager.getAdapter()).setEnabled(!args.trim().equals("off"));
    // Reads the state back from the adapter, so the reply shows what the shadow holds.
    return "bluetooth " + (manager.getAdapter().isEnabled() ? "on" : "off");
  }

  /** "@beacons.allow": the user grants scan, connect and location (always); or the permissions named. */
  public static String allow(Js js, String args) throws Exception {
    // With no arguments, all four Bluetooth and location permissions are granted; otherwise the
    // listed names are granted as given.
    String[] permissions = args.isEmpty()
        ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
        : StartCommand.args(args).toArray(new String[0]);
    shadowOf(app()).grantPermissions(permissions);
    return "granted " + String.join(", ", permissions);
  }

  /** "@beacons.tags [{mac, rssi, batteryPercent, batteryMv, name, password}, ...]": the tags in range. */
  @SuppressWarnings("unchecked")
  public static String tags(Js js, String args) throws Exception {
    List<BeaconTags.Tag> tags = new ArrayList<>();
    for (Object o : StartCommand.args(args)) {
      Map<String, Object> t = (Map<String, Object>) o;
      // A missing or non-numeric rssi becomes -60; missing battery values stay null.
      tags.add(new BeaconTags.Tag((String) t.get("mac"), number(t.get("rssi"), -60),
          (Integer) numberOrNull(t.get("batteryPercent")), (Integer) numberOrNull(t.get("batteryMv")),
          (String) t.get("name"), (String) t.getOrDefault("password", "0000000000000000")));
    }
    // Replaces the whole set of tags in range with this list.
    BeaconTags.set(tags);
    return tags.size() + " tag(s) in range";
  }

  /** "@beacons.tag MAC": what the tag holds now (its password, and how often it rang). */
  public static String tag(Js js, String args) {
    BeaconTags.Tag tag = BeaconTags.find(args.trim());
    // The last beep's type and duration are shown only once the tag has beeped.
    return tag == null ? "no tag " + args
        : "tag " + tag.mac + " password=" + tag.password + " beeps=" + tag.beeps
            + (tag.beeps > 0 ? " (type " + tag.lastBeepType + ", " + tag.lastBeepSeconds + " s)" : "");
  }

  /**
   * "@beacons.hear {uuid, major, minor, rssi}": an iBeacon tag is heard by the phone's background
   * scanner, which delivers the result to each PendingIntent scan whose filter matches.
   */
  public static String hear(Js js, String args) throws Exception {
    Map<String, Object> t = StartCommand.object(args);
    ScanResult result = iBeaconResult((String) t.get("uuid"), number(t.get("major"), 0),
        number(t.get("minor"), 0), number(t.get("rssi"), -60));
    int delivered = 0;
    for (ShadowBluetoothLeScanner.ScanParams scan : scanner().getActiveScans()) {
      PendingIntent pi = scan.pendingIntent();
      // A scan with no filters takes every result; with filters, one matching filter is enough, so
      // the loop ORs them.
      boolean matches = scan.scanFilters().isEmpty();
      for (android.bluetooth.le.ScanFilter filter : scan.scanFilters()) {
        matches |= filter.matches(result);
      }
      // Scans registered with a callback have no PendingIntent and are skipped.
      if (pi != null && matches) {
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(result);
        // The extras carry the result list and callback type that a system-delivered background
        // scan result has.
        Intent fill = new Intent()
            .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results)
            .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        pi.send(app(), 0, fill);
        delivered++;
      }
    }
    // Gives the receivers the sent intents reach time to run on the main looper before counting.
    js.idle(200);
    return "heard by " + delivered + " scan(s)";
  }

  /**
   * "@beacons.boot": the phone restarts (its scans are gone) and sends BOOT_COMPLETED;
   * "@beacons.boot replaced": the app was updated (MY_PACKAGE_REPLACED).
   */
  public static String boot(Js js, String args) {
    // Stopping every PendingIntent scan stands in for the reboot wiping the radio's scans.
    BluetoothLeScanner radio = scannerManager().getAdapter().getBluetoothLeScanner();
    for (ShadowBluetoothLeScanner.ScanParams scan : scanner().getActiveScans()) {
      if (scan.pendingIntent() != null) {
        radio.stopScan(scan.pendingIntent());
      }
    }
    // Taken after the scans are cleared and before the broadcast, so "after" shows only what the
    // app's receivers re-armed.
    String before = state(js, "");
    // Only the exact argument "replaced" sends MY_PACKAGE_REPLACED; anything else sends
    // BOOT_COMPLETED.
    String action = args.trim().equals("replaced") ? Intent.ACTION_MY_PACKAGE_REPLACED : Intent.ACTION_BOOT_COMPLETED;
    app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
    js.idle(200);
    return "before: " + before + "; after: " + state(js, "");
  }

  /** "@beacons.state": the background scans armed and the tag jobs pending. */
  public static String state(Js js, String args) {
    JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // A job counts as pending while JobScheduler still returns its JobInfo.
    return "scans armed: " + scanner().getActiveScans().size()
        + ", rearm job: " + (scheduler.getPendingJob(1854978) != null)
        + ", report job: " + (scheduler.getPendingJob(1854977) != null);
  }

  /** "@beacons.runJob ID": the scheduler runs the pending tag job (1854977 report, 1854978 re-arm). */
  public static String runJob(Js js, String args) {
    int id = Integer.parseInt(args.trim());
    JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    JobInfo info = scheduler.getPendingJob(id);
    if (info == null) {
      return "job " + id + " is not pending";
    }
    // A one-shot job leaves the scheduler once it runs, so it is cancelled here; a periodic job
    // stays pending.
    if (!info.isPeriodic()) {
      scheduler.cancel(id);
    }
    // A fresh service instance is created on each run.
    ServiceController<TagEventJobService> controller = Robolectric.buildService(TagEventJobService.class).create();
    TagEventJobService service = controller.get();
    // Only the job id matters here; the extras are empty bundles.
    JobParameters params = new JobParameters(null, null, id, new PersistableBundle(), new Bundle(), null, 0,
        false, false, false, null, null, null);
    // True means the service keeps working after onStartJob returns, and it ends by calling
    // jobFinished.
    boolean running = service.onStartJob(params);
    js.idle(20);
    // A set taskId means a headless task was started; otherwise a running job that still holds its
    // parameters is waiting for React.
    String task = service.taskId != null ? " (headless task " + service.taskId + ")"
        : running && service.jobParameters != null ? " (waiting for the React context)" : "";
    return "job " + id + (running ? " running" : " done") + task + ", finished: " + shadowOf(service).getIsJobFinished()
        + "; " + state(js, "");
  }

  /** The scan result of an iBeacon advertisement: Apple's id 76, then 0x02 0x15, UUID, major, minor, power. */
  public static ScanResult iBeaconResult(String uuid, int major, int minor, int rssi) {
    byte[] adv = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 21})
        .put(BeaconUtils.parseUuid(uuid)).putShort((short) major).putShort((short) minor).put((byte) -59).array();
    // ScanRecord.parseFromBytes is called through reflection instead of by name.
    ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
        ReflectionHelpers.ClassParameter.from(byte[].class, adv));
    // Every heard beacon comes from the same remote device address.
    BluetoothDevice device = scannerManager().getAdapter().getRemoteDevice("C3:00:00:00:00:01");
    return new ScanResult(device, record, rssi, System.nanoTime());
  }

  private static BluetoothManager scannerManager() {
    return (BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE);
  }

  private static ShadowBluetoothLeScanner scanner() {
    return shadowOf(scannerManager().getAdapter().getBluetoothLeScanner());
  }

  private static int number(Object value, int otherwise) {
    // Null, strings and any other non-Number values fall back to the given default; fractions are
    // truncated.
    return value instanceof Number ? ((Number) value).intValue() : otherwise;
  }

  private static Object numberOrNull(Object value) {
    // Returns a boxed Integer or null, which the caller casts to Integer.
    return value instanceof Number ? ((Number) value).intValue() : null;
  }
}
