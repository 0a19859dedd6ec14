// Stand-in for the KBeacon SDK (com.kkmcn.kbeaconlib2), which no package registry serves. It talks
// to the tag stand-ins in devices.BeaconTags instead of a radio.
package com.kkmcn.kbeaconlib2;

import android.os.Handler;
import android.os.Looper;

import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketBase;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketSensor;

import devices.BeaconTags;

/** One tag as last heard, and the link to it. Callbacks come on the main looper. */
public class KBeacon {
    /** Why a link went down: timed out, or the tag refused the password. */
    public static final int ERROR_TIMEOUT = -3;
    public static final int ERROR_PASSWORD = -4;
    /** Why a command failed. */
    public static final int CMD_NOT_CONNECTED = 1;
    public static final int CMD_REFUSED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String mac;
    private int rssi;
    private Integer batteryPercent;
    private Integer batteryMv;
    private String name;
    private KBConnState state = KBConnState.Disconnected;
    private KBConnectionDelegate connDelegate;
    private KBCfgCommon commonCfg;
    private String model;
    private String version;

    KBeacon(BeaconTags.Tag tag) {
        this.mac = tag.mac;
        heard(tag);
    }

    /** Takes what the tag advertised in the latest scan. */
    void heard(BeaconTags.Tag tag) {
        rssi = tag.rssi;
        batteryPercent = tag.batteryPercent;
        batteryMv = tag.batteryMv;
        name = tag.name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public Integer getBatteryPercent() {
        return batteryPercent;
    }

    public String getName() {
        return name;
    }

    /** Type 1 is the sensor packet; a tag stand-in sends no other. */
    public KBAdvPacketBase getAdvPacketByType(int type) {
        return type == 1 && batteryMv != null ? new KBAdvPacketSensor(batteryMv) : null;
    }

    /** Model, version and the common configuration are read from the tag when it connects. */
    public String model() {
        return model;
    }

    public String version() {
        return version;
    }

    public KBCfgCommon getCommonCfg() {
        return commonCfg;
    }

    public KBConnState getState() {
        return state;
    }

    public boolean isConnected() {
        return state == KBConnState.Connected;
    }

    /** Connects with the tag's password; a tag that does not answer times out after timeoutMs. */
    public boolean connect(String password, int timeoutMs, KBConnectionDelegate delegate) {
        if (state != KBConnState.Disconnected) {
            return false;
        }
        connDelegate = delegate;
        changeState(KBConnState.Connecting, 0);
        BeaconTags.Tag tag = BeaconTags.find(mac);
        if (tag == null || !tag.answers) {
            Thread timer = new Thread(() -> {
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException ignored) {
                }
                handler.post(() -> {
                    if (state == KBConnState.Connecting) {
                        changeState(KBConnState.Disconnected, ERROR_TIMEOUT);
                    }
                });
            });
            timer.setDaemon(true);
            timer.start();
        } else {
            handler.post(() -> {
                if (state != KBConnState.Connecting) {
                    return;
                }
                if (tag.password.equals(password)) {
                    model = tag.model;
                    version = tag.version;
                    commonCfg = new KBCfgCommon(tag.canBeep);
                    changeState(KBConnState.Connected, 0);
                } else {
                    changeState(KBConnState.Disconnected, ERROR_PASSWORD);
                }
            });
        }
        return true;
    }

    public void disconnect() {
        if (state != KBConnState.Disconnected) {
            handler.post(() -> changeState(KBConnState.Disconnected, 0));
            state = KBConnState.Disconnected;
        }
    }

    /** Writes a new password; the tag takes it only with its current one. */
    public void modifyAdvPassword(String oldPassword, String newPassword, KBCfgCallback callback) {
        handler.post(() -> {
            BeaconTags.Tag tag = linkedTag(callback);
            if (tag == null) {
                return;
            }
            if (!tag.password.equals(oldPassword)) {
                callback.onError("The old password is not correct", CMD_REFUSED);
                return;
            }
            tag.password = newPassword;
            callback.onSuccess();
        });
    }

    /** Makes the tag beep: type is the tag's ring type, seconds how long. */
    public void SendBeep(int type, int seconds, KBCfgCallback callback) {
        handler.post(() -> {
            BeaconTags.Tag tag = linkedTag(callback);
            if (tag == null) {
                return;
            }
            if (!tag.canBeep) {
                callback.onError("The beacon cannot beep", CMD_REFUSED);
                return;
            }
            tag.beeps++;
            tag.lastBeepType = type;
            tag.lastBeepSeconds = seconds;
            callback.onSuccess();
        });
    }

    private BeaconTags.Tag linkedTag(KBCfgCallback callback) {
        BeaconTags.Tag tag = state == KBConnState.Connected ? BeaconTags.find(mac) : null;
        if (tag == null) {
            callback.onError("The beacon is not connected", CMD_NOT_CONNECTED);
        }
        return tag;
    }

    private void changeState(KBConnState newState, int errorCode) {
        state = newState;
        if (newState == KBConnState.Disconnected) {
            commonCfg = null;
        }
        KBConnectionDelegate delegate = connDelegate;
        if (delegate != null) {
            delegate.onConnStateChange(this, newState, errorCode);
        }
    }
}
