// Stand-in for the printer maker's device finder, which no registry serves: one found device.
package jp.co.brother.adev.devicefinder.lib;

public class DevSet {
    private final String ip;

    public DevSet(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
