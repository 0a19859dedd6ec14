// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2;

/** Connection state of one tag. */
public enum KBConnState {
    Disconnected,
    Connecting,
    Connected
}
