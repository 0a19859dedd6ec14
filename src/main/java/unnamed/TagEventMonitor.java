/*
 * Keeps a low-power Bluetooth LE scan registered with the system for iBeacon frames whose UUID is
 * in a stored list, and turns the delivered results into events. setWatchedUuids normalizes and
 * stores the list, then arm builds manufacturer-data filters and starts the scan against a
 * broadcast PendingIntent; stopMonitoring clears the state, cancels the jobs and stops the scan.
 * reportScanResults keeps only results with a stored UUID that BeaconUtils.recordHeard accepts
 * against the persisted heard map. It then either invokes the attached listener or appends to a
 * capped pending queue and schedules the report job. All state lives in the "ikp.tagEvents"
 * preferences, and the read-modify-write of heard and pending runs under LOCK.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import expo.modules.kbeacon.TagEventJobService;
import expo.modules.kbeacon.TagEventReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches for iBeacon tags with the stored UUIDs through a PendingIntent scan that keeps running in
 * the background. Heard tags go to the attached listener, or are queued and reported by a job.
 */
public abstract class TagEventMonitor {
    /**
     * Guards the read-modify-write of the heard map and the pending queue, so concurrent report
     * batches cannot overwrite each other's updates; the uuids write and the clear are also done
     * under it.
     */
    public static final Object LOCK = new Object();
    /**
     * Receives each new event directly, but only while listenerAttached is also true; otherwise
     * events are queued for the report job.
     */
    public static volatile ModuleDispatchFunction eventListener = null;
    public static volatile boolean listenerAttached;
    /**
     * Set to true when a batch was queued while the report job was already pending, instead of
     * scheduling it again.
     */
    public static volatile boolean reportJobPending;
    public static boolean started;

    /**
     * Arms the background scan for the stored UUIDs, unless it was armed for the same UUIDs
     * less than ten minutes ago and {@code force} is false.
     *
     * @return "monitoring", "needs_always", "denied", "off" or "unsupported"
     */
    public static String arm(Context context, boolean force) {
        // Below API 26 or without BLE hardware, or with no stored UUIDs, control falls through to
        // "unsupported" at the end.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            List<String> uuidsList = loadUuids(context);
            if (!uuidsList.isEmpty()) {
                // Returned when startScan throws SecurityException even though the permission
                // checks below passed.
                String permissionFailureReason = "denied";
                String permissionState;
                // && binds tighter than ||, so BLUETOOTH_SCAN is checked only on API 31+, and a
                // missing fine location means "denied" on any level.
                if (sdk >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    permissionState = "denied";
                } else if (sdk >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    permissionState = "needs_always";
                } else {
                    permissionState = "ok";
                }
                if (permissionState.equals("denied")) return "denied";
                if (permissionState.equals("needs_always")) return "needs_always";
                SharedPreferences prefs = context.getSharedPreferences("ikp.tagEvents", 0);
                // setWatchedUuids stores the list sorted and deduplicated, so the same set of
                // UUIDs always joins to the same string and the throttle comparison below works.
                String arg = String.join(",", uuidsList);
                // Throttle of 600000 ms (ten minutes): if the same list was armed at T, a call at
                // T+5 min returns "monitoring" without touching the scanner, while a call at T+11
                // min re-arms. After stopMonitoring clears armedUuids, the comparison fails and
                // the scan is always re-armed.
                if (!force && Intrinsics.areEqual(prefs.getString("armedUuids", null), arg) && System.currentTimeMillis() - prefs.getLong("armedAt", 0) < 600000) {
                    return "monitoring";
                }
                Object bluetoothService = context.getSystemService("bluetooth");
                BluetoothManager bluetoothManager = bluetoothService instanceof BluetoothManager ? (BluetoothManager) bluetoothService : null;
                // A missing adapter leaves the outer branch and yields "unsupported", while
                // Bluetooth being switched off gives a null scanner and yields "off".
                BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                if (adapter != null) {
                    BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
                    if (scanner != null) {
                        List<byte[]> parsedUuids = new ArrayList<>();
                        for (String uuid : uuidsList) {
                            // Strings that BeaconUtils.parseUuid cannot parse are skipped, so they
                            // never produce a filter.
                            byte[] uuid16 = BeaconUtils.parseUuid(uuid);
                            if (uuid16 != null) {
                                parsedUuids.add(uuid16);
                            }
                        }
                        // UUIDs that agree in their first 15 bytes give the same filter
                        HashSet<Object> seen = new HashSet<>();
                        ArrayList<byte[]> distinctUuids = new ArrayList<>();
                        for (byte[] uuid16 : parsedUuids) {
                            if (seen.add(ArraysKt.toList(Arrays.copyOf(uuid16, 15)))) {
                                distinctUuids.add(uuid16);
                            }
                        }
                        // The size hint only sets the list's initial capacity.
                        ArrayList<ManufacturerDataFilter> dataFilters = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctUuids, 10));
                        for (byte[] uuid16 : distinctUuids) {
                            // iBeacon prefix (0x02, 0x15) followed by the first 15 UUID bytes; the last byte is not matched
                            byte[] data = new byte[18];
                            byte[] mask = new byte[18];
                            for (int k = 0; k < 18; k++) {
                                mask[k] = -1;
                            }
                            data[0] = 2;
                            data[1] = 21;
                            System.arraycopy(uuid16, 0, data, 2, 15);
                            // Index 17 is zero in both data and mask, so whatever value sits there
                            // in the advertisement is accepted.
                            mask[17] = 0;
                            dataFilters.add(new ManufacturerDataFilter(data, mask));
                        }
                        List<ScanFilter> filters = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dataFilters, 10));
                        for (ManufacturerDataFilter dataFilter : dataFilters) {
                            // Company identifier 76 (0x004C) is the one iBeacon frames carry in
                            // their manufacturer-specific data, so only such frames with a
                            // matching prefix and UUID wake the PendingIntent.
                            filters.add(new ScanFilter.Builder().setManufacturerData(76, dataFilter.data, dataFilter.mask).build());
                        }
                        // Low power keeps the background scan cheap. ALL_MATCHES delivers every
                        // matching advertisement rather than only first-seen or lost events.
                        ScanSettings settings = new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                .build();
                        PendingIntent pi = createScanPendingIntent(context);
                        // Replace any scan still registered for the same PendingIntent
                        try { scanner.stopScan(pi); } catch (Throwable ignored) { }
                        try {
                            // For the PendingIntent overload a return of 0 means the scan was
                            // registered, and any other value is an error code.
                            int result = scanner.startScan(filters, settings, pi);
                            if (result == 0) {
                                // commit writes synchronously, so the throttle values are stored
                                // before the periodic job is scheduled and the method returns.
                                prefs.edit().putString("armedUuids", arg).putLong("armedAt", System.currentTimeMillis()).commit();
                                rearmPeriodicJob(context);
                                return "monitoring";
                            }
                            // A nonzero code is logged and ends in "off" below.
                            Log.w("TagEventMonitor", "startScan failed: " + result);
                        } catch (SecurityException e) {
                            Log.w("TagEventMonitor", "startScan refused: " + e.getMessage());
                            return permissionFailureReason;
                        } catch (Exception e) {
                            Log.w("TagEventMonitor", "startScan error: " + e.getMessage());
                        }
                        return "off";
                    }
                    return "off";
                }
            }
        }
        return "unsupported";
    }

    /**
     * Builds one event map per accepted result with uuid, major, minor, rssi and ts. The whole
     * batch shares one ts taken from a single clock read, stored as a double.
     */
    public static void reportScanResults(Context context, ArrayList<ScanResult> results) throws JSONException {
        Set<String> uuidSet = CollectionsKt.toSet(loadUuids(context));
        // No stored UUIDs, for example after stopMonitoring cleared the preferences, means the
        // batch is dropped without touching any state.
        if (uuidSet.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        ArrayList<Map<String, Object>> newMapList = new ArrayList<>();
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences("ikp.tagEvents", 0);
            // The heard map is read and written back inside the same LOCK block, so two batches
            // arriving together cannot lose each other's entries.
            LinkedHashMap<String, Long> heard = parseHeardMap(prefs.getString("heard", null));
            for (ScanResult scanResult : results) {
                ScanRecord scanRecord = scanResult.getScanRecord();
                byte[] msd = scanRecord != null ? scanRecord.getManufacturerSpecificData(76) : null;
                UuidRecord record = null;
                // iBeacon payload: 0x02 0x15, 16-byte UUID, major and minor as big-endian 16-bit values
                if (msd != null && msd.length >= 22) {
                    if ((msd[0] & 255) == 2 && (msd[1] & 255) == 21) {
                        // The & 255 masks undo byte sign extension. For example, msd[18] = 0x01
                        // and msd[19] = 0x80 give major (1 << 8) | 128 = 384, not a negative
                        // value.
                        record = new UuidRecord(BeaconUtils.formatUuid(2, msd), ((msd[18] & 255) << 8) | (msd[19] & 255), ((msd[20] & 255) << 8) | (msd[21] & 255));
                    }
                }
                // The UUID check is a plain string match, so the formatted UUID must have the same
                // form setWatchedUuids stored. recordHeard also receives the heard map and the
                // batch time.
                if (record == null || !uuidSet.contains(record.uuid) || !BeaconUtils.recordHeard(heard, record, now)) {
                    continue;
                }
                newMapList.add(MapsKt.mapOf(new Pair<>("uuid", record.uuid), new Pair<>("major", record.major), new Pair<>("minor", record.minor), new Pair<>("rssi", Integer.valueOf(scanResult.getRssi())), new Pair<>("ts", Double.valueOf((double) now))));
            }
            // The heard map is written back even when no event was produced, keeping whatever
            // recordHeard changed in it.
            prefs.edit().putString("heard", new JSONObject(heard).toString()).commit();
        }
        if (newMapList.isEmpty()) {
            return;
        }
        // Read into a local so a concurrent change of eventListener cannot swap listeners or null
        // it between the check and the loop.
        ModuleDispatchFunction dispatchFunction = eventListener;
        if (listenerAttached && dispatchFunction != null) {
            for (Map<String, Object> map : newMapList) {
                // Directly delivered events are tagged with background set to false.
                dispatchFunction.invoke(MapsKt.plus(map, new Pair<>("background", Boolean.FALSE)));
            }
            return;
        }
        // No listener: queue the events (last 50 kept) and let the report job deliver them
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences("ikp.tagEvents", 0);
            Object obj;
            try {
                obj = new JSONArray(prefs.getString("pending", "[]"));
            } catch (Throwable th) {
                obj = ResultKt.createFailure(th);
            }
            JSONArray array = new JSONArray();
            if (obj instanceof Result.Failure) {
                obj = array;
            }
            JSONArray json = (JSONArray) obj;
            for (Map<String, Object> map2 : newMapList) {
                json.put(new JSONObject(map2));
            }
            JSONArray array2 = new JSONArray();
            // Keeps only the newest 50 entries. For example, 48 queued plus 5 new gives 53, so
            // copying starts at index 3.
            for (int i2 = Math.max(0, json.length() - 50); i2 < json.length(); i2++) {
                array2.put(json.get(i2));
            }
            prefs.edit().putString("pending", array2.toString()).commit();
        }
        Object jsSystemService = context.getSystemService("jobscheduler");
        JobScheduler jobScheduler = jsSystemService instanceof JobScheduler ? (JobScheduler) jsSystemService : null;
        if (jobScheduler != null) {
            // 1854977 is the report job's id. If it is already pending it is not scheduled again,
            // and only the flag records that new events were queued.
            if (jobScheduler.getPendingJob(1854977) != null) {
                reportJobPending = true;
            } else {
                boolean api31 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
                int scheduleResult = scheduleReportJob(context, jobScheduler, api31);
                // On API 31+ a failed attempt with the API 31 options is retried once without
                // them, and the warning is logged only when every attempt failed.
                if (scheduleResult != JobScheduler.RESULT_SUCCESS && (!api31 || scheduleReportJob(context, jobScheduler, false) != JobScheduler.RESULT_SUCCESS)) {
                    Log.w("TagEventMonitor", "report job not scheduled");
                }
            }
        }
    }

    /** Reads the stored "heard" JSON object as a map of key to timestamp; invalid JSON gives an empty map. */
    public static LinkedHashMap<String, Long> parseHeardMap(String s) {
        LinkedHashMap<String, Long> map = new LinkedHashMap<>();
        Object parsed;
        try {
            // A null stored value parses as an empty object.
            parsed = new JSONObject(s == null ? "{}" : s);
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        JSONObject object = parsed instanceof Result.Failure ? null : (JSONObject) parsed;
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optLong yields 0 for a value that is not a number.
                map.put(key, object.optLong(key));
            }
        }
        return map;
    }

    /**
     * Each call uses the same request code 0, component and action, so arm and stopMonitoring get
     * matching PendingIntents and stopScan reaches the registered scan. FLAG_UPDATE_CURRENT reuses
     * the existing one.
     */
    public static PendingIntent createScanPendingIntent(Context context) {
        // API 31+ needs FLAG_MUTABLE so the system can add the scan results as extras.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, TagEventReceiver.class).setAction("expo.modules.kbeacon.TAG_EVENT_SCAN"), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Schedules the persisted periodic job (every 6 hours) that re-arms the scan, unless it is already pending. */
    public static void rearmPeriodicJob(Context context) {
        Object jobService = context.getSystemService("jobscheduler");
        JobScheduler scheduler = jobService instanceof JobScheduler ? (JobScheduler) jobService : null;
        if (scheduler != null) {
            // An already pending periodic job is left as it is, so its six-hour schedule is not
            // restarted each time the scan is armed.
            if (scheduler.getPendingJob(1854978) == null) {
                JobInfo jobInfo = (new JobInfo.Builder(1854978, new ComponentName(context, TagEventJobService.class))).setPeriodic(21600000L).setPersisted(true).build();
                Object scheduleResult;
                try {
                    scheduleResult = scheduler.schedule(jobInfo);
                } catch (Throwable th) {
                    scheduleResult = ResultKt.createFailure(th);
                }
                // Only a thrown exception is logged, while a failure code returned by schedule
                // passes without a message.
                Throwable th2 = scheduleResult instanceof Result.Failure ? ((Result.Failure) scheduleResult).exception : null;
                if (th2 != null) {
                    Log.w("TagEventMonitor", "rearm job not scheduled: " + th2.getMessage());
                }
            }
        }
    }

    /** Schedules the report job; returns the scheduler's result, or 0 if scheduling threw. */
    public static int scheduleReportJob(Context context, JobScheduler js, boolean expedited) {
        Object scheduleResult;
        try {
            // The report job runs only while some network is connected.
            JobInfo.Builder builder = (new JobInfo.Builder(1854977, new ComponentName(context, TagEventJobService.class))).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            if (expedited) {
                JobInfoApi31.configure(builder);
            }
            scheduleResult = Integer.valueOf(js.schedule(builder.build()));
        } catch (Throwable th) {
            scheduleResult = ResultKt.createFailure(th);
        }
        // 0 equals JobScheduler.RESULT_FAILURE, so the caller treats a thrown exception like a
        // refused schedule.
        return scheduleResult instanceof Result.Failure ? 0 : ((Number) scheduleResult).intValue();
    }

    /**
     * Stores the normalized, sorted and deduplicated UUIDs and arms the scan for them.
     * An empty list stops monitoring.
     */
    public static String setWatchedUuids(Context context, List<String> strList) {
        List<String> uuids = new ArrayList<>();
        Iterator<String> it = strList.iterator();
        while (it.hasNext()) {
            String uuidStr = it.next();
            // Inputs that cannot be parsed are dropped instead of failing the whole call; the rest
            // are reformatted into one normalized form.
            byte[] uuidHex = BeaconUtils.parseUuid(uuidStr);
            String uuid;
            if (uuidHex != null) {
                uuid = BeaconUtils.formatUuid(0, uuidHex);
            } else {
                uuid = null;
            }
            if (uuid != null) {
                uuids.add(uuid);
            }
        }
        // The set removes duplicates after normalization, so two spellings of one UUID leave one
        // entry, and sorting makes the stored string independent of input order.
        List<String> validUuids = CollectionsKt.toList(CollectionsKt.sorted(CollectionsKt.toMutableSet(uuids)));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return "unsupported";
        }
        // An empty valid list, including one where every input failed to parse, stops monitoring
        // and reports "unsupported" rather than "off".
        if (validUuids.isEmpty()) {
            stopMonitoring(context);
            return "unsupported";
        }
        synchronized (LOCK) {
            context.getSharedPreferences("ikp.tagEvents", 0).edit().putString("uuids", String.join(",", validUuids)).commit();
        }
        // force is false, so calling again with the same list within ten minutes does not restart
        // the scan.
        return arm(context, false);
    }

    /** Clears the stored state, cancels both jobs and stops the background scan. */
    public static void stopMonitoring(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ikp.tagEvents", 0);
        synchronized (LOCK) {
            // Clearing removes every key, including armedUuids and armedAt, so the next arm is
            // never throttled.
            prefs.edit().clear().commit();
        }
        Object jobService = context.getSystemService("jobscheduler");
        JobScheduler scheduler = jobService instanceof JobScheduler ? (JobScheduler) jobService : null;
        if (scheduler != null) {
            scheduler.cancel(1854978);
            scheduler.cancel(1854977);
        }
        // stopScan with a PendingIntent exists only from API 26, but the jobs above are cancelled
        // on any level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            Object bluetoothService = context.getSystemService("bluetooth");
            BluetoothManager bluetoothManager = bluetoothService instanceof BluetoothManager ? (BluetoothManager) bluetoothService : null;
            BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            if (adapter != null) {
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(createScanPendingIntent(context));
                }
            }
        } catch (Exception e) {
            Log.w("TagEventMonitor", "stopScan: " + e.getMessage());
        }
    }

    /**
     * Splits the stored comma list and drops empty parts, so "a,,b" gives [a, b], while a missing
     * key gives an empty list.
     */
    public static List<String> loadUuids(Context context) {
        String uuidsString = context.getSharedPreferences("ikp.tagEvents", 0).getString("uuids", null);
        List<String> parts = uuidsString != null ? StringsKt.split(uuidsString, new char[]{','}, false, 0) : null;
        if (parts != null) {
            List<String> uuids = new ArrayList<>();
            for (String str : parts) {
                if (str.length() > 0) {
                    uuids.add(str);
                }
            }
            return uuids;
        }
        return CollectionsKt.emptyList();
    }
}
