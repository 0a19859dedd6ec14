// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2.KBAdvPackage;

/** The Eddystone TLM advertisement (type 3); carries the battery voltage in mV. */
public class KBAdvPacketEddyTLM extends KBAdvPacketBase {
    private final Integer batteryLevel;

    public KBAdvPacketEddyTLM(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }
}
