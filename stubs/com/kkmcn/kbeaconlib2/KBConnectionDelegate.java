// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2;

/** Told of each connection state change; errorCode is 0, or why the link went down. */
public interface KBConnectionDelegate {
    void onConnStateChange(KBeacon beacon, KBConnState state, int errorCode);
}
