// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves. A scan
// hears the tag stand-ins in devices.BeaconTags instead of a radio.
package com.kkmcn.kbeaconlib2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import devices.BeaconTags;

/** Scans for tags and keeps each one heard, by address. Callbacks come on the main looper. */
public class KBeaconsMgr {
    public interface KBeaconMgrDelegate {
        void onBeaconDiscovered(KBeacon[] beacons);

        void onCentralBleStateChang(int state);

        void onScanFailed(int errorCode);
    }

    public static final int SCAN_ERROR_NO_PERMISSION = 1;
    public static final int SCAN_ERROR_BLE_NOT_ENABLE = 2;

    private static KBeaconsMgr shared;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, KBeacon> beacons = new HashMap<>();
    private KBeaconMgrDelegate delegate;
    private boolean scanning;

    private KBeaconsMgr(Context context) {
        this.context = context;
    }

    /** One manager per application; null on a phone without Bluetooth LE. */
    public static synchronized KBeaconsMgr sharedBeaconManager(Context context) {
        Context app = context.getApplicationContext();
        if (!app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return null;
        }
        if (shared == null || shared.context != app) {
            shared = new KBeaconsMgr(app);
        }
        return shared;
    }

    public KBeaconMgrDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(KBeaconMgrDelegate delegate) {
        this.delegate = delegate;
    }

    /** 0 when the scan started, else SCAN_ERROR_NO_PERMISSION or SCAN_ERROR_BLE_NOT_ENABLE. */
    public int startScanning() {
        String permission = Build.VERSION.SDK_INT >= 31
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return SCAN_ERROR_NO_PERMISSION;
        }
        if (!isBluetoothEnable()) {
            return SCAN_ERROR_BLE_NOT_ENABLE;
        }
        scanning = true;
        handler.post(this::hearTags);
        return 0;
    }

    public void stopScanning() {
        scanning = false;
    }

    /**
     * In this stub a scan reports the tags only once, when startScanning posts this method, and
     * never again until startScanning is called anew; the KBeacon SDK's radio scan instead keeps
     * reporting tags as their advertisements arrive until stopScanning.
     */
    private void hearTags() {
        if (!scanning) {
            return;
        }
        List<KBeacon> heard = new ArrayList<>();
        for (BeaconTags.Tag tag : BeaconTags.inRange()) {
            KBeacon beacon = beacons.get(tag.mac);
            if (beacon == null) {
                beacon = new KBeacon(tag);
                beacons.put(tag.mac, beacon);
            } else {
                beacon.heard(tag);
            }
            heard.add(beacon);
        }
        if (!heard.isEmpty() && delegate != null) {
            delegate.onBeaconDiscovered(heard.toArray(new KBeacon[0]));
        }
    }

    public KBeacon getBeacon(String mac) {
        return beacons.get(mac);
    }

    public HashMap<String, KBeacon> Beacons() {
        return beacons;
    }

    public boolean isBluetoothEnable() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }
}
