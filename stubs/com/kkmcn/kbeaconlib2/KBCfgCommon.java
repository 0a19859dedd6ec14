// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2;

/** The common configuration read from a tag when it connects. */
public class KBCfgCommon {
    private final boolean supportBeep;

    KBCfgCommon(boolean supportBeep) {
        this.supportBeep = supportBeep;
    }

    public boolean isSupportBeep() {
        return supportBeep;
    }
}
