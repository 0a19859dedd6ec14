// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2.KBAdvPackage;

/** The sensor advertisement (type 1); carries the battery voltage in mV. */
public class KBAdvPacketSensor extends KBAdvPacketBase {
    private final Integer batteryLevel;

    public KBAdvPacketSensor(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }
}
