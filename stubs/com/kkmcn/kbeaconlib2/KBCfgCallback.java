// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2;

/** Outcome of a command written to a connected tag. */
public interface KBCfgCallback {
    void onSuccess();

    void onError(String message, int errorCode);
}
