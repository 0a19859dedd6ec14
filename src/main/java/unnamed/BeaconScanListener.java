/*
 * Turns KBeacon scanner callbacks into events sent through the module. Each discovered beacon that
 * has a MAC becomes an "onAdvertisement" payload. Scan failures and Bluetooth state changes become
 * "onBluetoothState" payloads. When Bluetooth reports on while the module's scanning flag is set,
 * the scan is started again.
 */
package unnamed;

import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketBase;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketEddyTLM;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketSensor;
import com.kkmcn.kbeaconlib2.KBeacon;
import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class BeaconScanListener implements KBeaconsMgr.KBeaconMgrDelegate {

    public final BeaconModule module;

    public BeaconScanListener(BeaconModule module) {
        this.module = module;
    }

    @Override
    public final void onBeaconDiscovered(KBeacon[] beacons) {
        // One timestamp, in epoch milliseconds stored as a double, is shared by every beacon in
        // the same callback.
        double timestamp = System.currentTimeMillis();
        if (beacons == null) {
            return;
        }

        for (KBeacon beacon : beacons) {
            String mac = beacon.getMac();
            // Beacons without a MAC are skipped, so no event is sent for them.
            if (mac == null) {
                continue;
            }
            Map<String, Object> payload = MapsKt.mutableMapOf(
                    new Pair<>("mac", MacFormatter.format(mac)),
                    new Pair<>("rssi", beacon.getRssi()),
                    new Pair<>("ts", timestamp)
            );
            Number batteryPercent = beacon.getBatteryPercent();
            if (batteryPercent != null) {
                int percent = batteryPercent.intValue();
                // Only 0 to 100 inclusive is kept; for example, 101 or -1 leaves batteryPercent
                // out of the payload.
                if (percent >= 0 && 101 > percent) {
                    payload.put("batteryPercent", Integer.valueOf(percent));
                }
            }

            // Battery voltage comes from the sensor packet, falling back to the Eddystone TLM packet
            KBAdvPacketBase sensorPacket = beacon.getAdvPacketByType(1);
            KBAdvPacketSensor sensor = sensorPacket instanceof KBAdvPacketSensor ? (KBAdvPacketSensor) sensorPacket : null;
            KBAdvPacketBase eddyPacket = beacon.getAdvPacketByType(3);
            KBAdvPacketEddyTLM eddy = eddyPacket instanceof KBAdvPacketEddyTLM ? (KBAdvPacketEddyTLM) eddyPacket : null;

            // The sensor value wins even when a TLM packet also carries one. TLM is read only when
            // the sensor packet is absent or gives null.
            Integer batteryMv = sensor != null ? sensor.getBatteryLevel() : null;
            if (batteryMv == null && eddy != null) {
                batteryMv = eddy.getBatteryLevel();
            }
            // Zero or negative millivolt readings are dropped, so a reading of 0 leaves batteryMv
            // out.
            if (batteryMv != null && 0 < batteryMv.intValue()) {
                payload.put("batteryMv", batteryMv);
            }
            String name = beacon.getName();
            if (name != null) {
                // An empty name is treated like no name and left out of the payload.
                String trimmed = name.length() > 0 ? name : null;
                if (trimmed != null) {
                    payload.put("name", trimmed);
                }
            }
            this.module.sendEvent("onAdvertisement", payload);
        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        Map<String, Object> payload = MapsKt.mapOf(
                new Pair<>("state", "error"),
                new Pair<>("code", Integer.valueOf(errorCode))
        );
        this.module.sendEvent("onBluetoothState", payload);
    }

    @Override
    public final void onCentralBleStateChang(int state) {
        // 0 maps to "on", 1 to "off", and any other value to "unknown".
        String stateName = state != 0 ? state != 1 ? "unknown" : "off" : "on";
        Map<String, Object> payload = MapsKt.mapOf(new Pair<>("state", stateName));
        this.module.sendEvent("onBluetoothState", payload);
        // After an "on" event, scanning restarts only if the module still marks itself as
        // scanning.
        if (state == 0 && this.module.scanning) {
            this.module.beginScan();
        }
    }
}
