// Stand-in for the label-printer SDK (lmprinter), which no registry serves: a way to reach one printer.
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.HashMap;

/** Wi-Fi channels take "host" or "host:port" (port 9100 when none is given). */
public class Channel {
    public enum ChannelType {
        Wifi, Bluetooth, BluetoothLowEnergy
    }

    public enum ExtraInfoKey {
        ModelName, SerialNumber, MACAddress, NodeName, BluetoothAlias, AdvertiseLocalName, IpAddress, Location,
        IsSecureConnectionSupported, isCommandSecurityEnabled
    }

    final ChannelType type;
    final String info;
    final BluetoothAdapter adapter;
    private final HashMap<ExtraInfoKey, String> extras;

    private Channel(ChannelType type, String info, BluetoothAdapter adapter, HashMap<ExtraInfoKey, String> extras) {
        this.type = type;
        this.info = info;
        this.adapter = adapter;
        this.extras = extras == null ? new HashMap<>() : extras;
    }

    public static Channel newWifiChannel(String ipAddress) {
        return new Channel(ChannelType.Wifi, ipAddress, null, null);
    }

    public static Channel newWifiChannel(String ipAddress, HashMap<ExtraInfoKey, String> extras) {
        return new Channel(ChannelType.Wifi, ipAddress, null, extras);
    }

    public static Channel newBluetoothChannel(String macAddress, BluetoothAdapter adapter) {
        return new Channel(ChannelType.Bluetooth, macAddress, adapter, null);
    }

    /**
     * The context is not kept in this stub, whereas the library's Bluetooth LE channel needs a
     * context to open its connection to the printer.
     */
    public static Channel newBluetoothLowEnergyChannel(String localName, Context context, BluetoothAdapter adapter) {
        return new Channel(ChannelType.BluetoothLowEnergy, localName, adapter, null);
    }

    public static Channel newBluetoothLowEnergyChannel(String localName, Context context, BluetoothAdapter adapter,
                                                       HashMap<ExtraInfoKey, String> extras) {
        return new Channel(ChannelType.BluetoothLowEnergy, localName, adapter, extras);
    }

    public String getChannelInfo() {
        return info;
    }

    public HashMap<ExtraInfoKey, String> getExtraInfo() {
        return extras;
    }
}
