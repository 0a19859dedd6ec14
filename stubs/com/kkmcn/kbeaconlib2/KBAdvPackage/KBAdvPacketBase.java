// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves.
package com.kkmcn.kbeaconlib2.KBAdvPackage;

/** One kind of advertisement a tag sends. */
public class KBAdvPacketBase {
}
