/*
 * Pairs a required name with an NsdServiceInfo and a mutable attempt counter that starts at zero.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

public final class NsdServiceEntry {
    public int attempts;
    public final String name;
    public final NsdServiceInfo serviceInfo;

    public NsdServiceEntry(String name, NsdServiceInfo nsdServiceInfo) {
        // A null name throws NullPointerException here.
        name.getClass();
        this.name = name;
        this.serviceInfo = nsdServiceInfo;
        this.attempts = 0;
    }
}
