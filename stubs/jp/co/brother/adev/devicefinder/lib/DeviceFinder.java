// Stand-in for the printer maker's device finder, which no registry serves. It broadcasts nothing:
// the devices are the addresses of the setting "printer.address" (comma-separated host[:port],
// default 127.0.0.1:9100, this machine).
package jp.co.brother.adev.devicefinder.lib;

import java.util.Vector;

public class DeviceFinder {
    public Vector<DevSet> discoverDevice(boolean wifiDirectMode) {
        Vector<DevSet> found = new Vector<>();
        for (String address : System.getProperty("printer.address", "127.0.0.1:9100").split(",")) {
            if (!address.trim().isEmpty()) {
                found.add(new DevSet(address.trim()));
            }
        }
        return found;
    }
}
